/*
 * Gathers the songs to add from the launch extras, tells the owning PlaylistView the title, then
 * lists the target playlists from the DAO in the SettingsPrefs sort. loadData must run before
 * addSongsToPlaylists, which writes join rows for the collected songs into each picked playlist.
 * createPlaylist saves a new empty playlist and lists the playlists again.
 */
package presenter;

import android.content.Context;
import android.os.Bundle;

import app.ui2.AttachableItem;

import com.music.player.simple.data.local.dao.GreenDAOHelper;
import com.music.player.simple.data.models.Folder;
import com.music.player.simple.data.models.JoinSongWithPlayList;
import com.music.player.simple.data.models.Playlist;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.data.models.sorts.SongSort;

import data.DataManager;
import playlists.HistoryRepository;
import playlists.MostPlayedSongs;
import v3.SettingsPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the songs named by the extras (SONG_ID, PLAYLIST_ID, ALBUM_NAME, ARTIST_NAME, FOLDER_ID
 * or GENRE_NAME) and adds them to the picked playlists.
 */
public class PlaylistPresenter extends AttachableItem {
    private Context context;
    private GreenDAOHelper daoHelper;
    private List<Song> songs = new ArrayList<>();

    public PlaylistPresenter(Context context) {
        this.context = context;
        this.daoHelper = DataManager.getInstance().getDbHelper();
    }

    public void attachView(PlaylistView view) {
        attach(view);
    }

    public void detachView() {
        detach();
    }

    public void loadData(Bundle extras) {
        String title = "";
        songs = new ArrayList<>();
        // Only the first key present is used, in the order SONG_ID, PLAYLIST_ID, ALBUM_NAME,
        // ARTIST_NAME, FOLDER_ID, GENRE_NAME. Null extras, or extras with none of the keys, leave
        // an empty song list and an empty title.
        if (extras != null) {
            if (extras.containsKey("SONG_ID")) {
                Song song = daoHelper.getSong(extras.getLong("SONG_ID"));
                // An unknown song id adds nothing and leaves the title empty.
                if (song != null) {
                    songs.add(song);
                    title = song.getTitle();
                }
            } else if (extras.containsKey("PLAYLIST_ID")) {
                long id = extras.getLong("PLAYLIST_ID");
                songs = getSongsOfPlaylist(id);
                title = getPlaylistTitle(id);
            } else if (extras.containsKey("ALBUM_NAME")) {
                title = extras.getString("ALBUM_NAME");
                songs = daoHelper.getAllSongInAlbum(title);
            } else if (extras.containsKey("ARTIST_NAME")) {
                title = extras.getString("ARTIST_NAME");
                songs = daoHelper.getAllSongInArtist(title);
            } else if (extras.containsKey("FOLDER_ID")) {
                long id = extras.getLong("FOLDER_ID");
                Folder folder = daoHelper.getFolder(id);
                // A missing folder keeps the empty title, but its songs are still read by id.
                if (folder != null)
                    title = folder.getName();
                songs = daoHelper.getAllSongInFolder(id);
            } else if (extras.containsKey("GENRE_NAME")) {
                title = extras.getString("GENRE_NAME");
                songs = daoHelper.getAllSongInGenre(title);
            }
        }
        // The DAO lookups may return null, so the field is normalised here for addSongsToPlaylists
        // to iterate.
        if (songs == null)
            songs = new ArrayList<>();
        // Without an owner, neither the title nor the playlists are shown.
        if (getOwner() != null) {
            ((PlaylistView) getOwner()).updateTitle(title);
            loadPlaylists();
        }
    }

    private List<Song> getSongsOfPlaylist(long id) {
        // Ids -1, -2 and -3 are served without a Playlist row. -1 reads the history by name
        // ascending, -2 reads it through HistoryRepository, and -3 reads the last-added songs
        // through MostPlayedSongs.
        if (id == -1L)
            return daoHelper.getSongListInHistory(SongSort.NAME, true);
        if (id == -2L)
            return HistoryRepository.getSongs(context);
        if (id == -3L)
            return MostPlayedSongs.getSongs(context);
        // Any other id uses the playlist's own sort type and direction; an unknown id gives no
        // songs.
        Playlist playlist = daoHelper.getPlaylist(id);
        if (playlist == null)
            return new ArrayList<>();
        return daoHelper.getSongListOfPlaylist(id, SongSort.getSongSort(playlist.getSortType()),
                playlist.getIsSortAsc() == 1);
    }

    private String getPlaylistTitle(long id) {
        Playlist playlist = daoHelper.getPlaylist(id);
        // An unknown id gives an empty title.
        return playlist == null ? "" : playlist.getShowedPlaylistName();
    }

    /**
     * Favourites and the user's playlists; the smart lists take no songs.
     */
    private void loadPlaylists() {
        List<Playlist> playlists = daoHelper.getPlaylistList(SettingsPrefs.getPlaylistSortBy(context),
                SettingsPrefs.isPlaylistSortAscending(context), false);
        if (getOwner() != null)
            ((PlaylistView) getOwner()).showPlaylists(playlists);
    }

    public boolean isPlaylistNameExist(String name) {
        return daoHelper.getPlaylistByName(name) != null;
    }

    public void createPlaylist(String name) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(name);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        // A new playlist starts in manual order, ascending, with created and modified set from the
        // clock.
        playlist.setSortType(SongSort.MANUAL.getType());
        playlist.setIsSortAsc(1);
        daoHelper.savePlayList(playlist);
        loadPlaylists();
    }

    /**
     * Songs go after each playlist's last position; a song already there is not added twice.
     */
    public void addSongsToPlaylists(List<Long> playlistIds) {
        if (playlistIds == null || playlistIds.isEmpty())
            return;
        List<JoinSongWithPlayList> joins = new ArrayList<>();
        for (Long playlistId : playlistIds) {
            // Numbering continues from the current highest position. For example, with a maximum
            // of 4 and three songs of which one is already in the playlist, the other two get 5
            // and 6.
            int pos = daoHelper.getMaxPosOfPlaylist(playlistId);
            for (Song song : songs) {
                if (daoHelper.isExistSongInPlayList(song.getId(), playlistId))
                    continue;
                joins.add(new JoinSongWithPlayList(null, song.getId(), playlistId, ++pos));
            }
        }
        // The joins for all playlists are saved in one call after the loops, and only then is the
        // view told.
        daoHelper.saveJoins(joins);
        if (getOwner() != null)
            ((PlaylistView) getOwner()).onAddSongsSuccess();
    }
}
