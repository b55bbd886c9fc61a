/*
 * Reads the playlists in the sort chosen in settings, keeps the result in a field and pushes it to
 * the attached PlaylistView. createPlaylist saves a new playlist and refreshes. addSongToPlaylist
 * looks the name up first as a stored name, then among the cached list by shown name, so refresh
 * must have run for that fallback to find anything. A song is appended after the playlist's
 * highest position and never added twice.
 */
package app.ui;

import android.content.Context;

import com.music.player.simple.data.local.dao.GreenDAOHelper;
import com.music.player.simple.data.models.JoinSongWithPlayList;
import com.music.player.simple.data.models.Playlist;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.data.models.sorts.SongSort;

import java.util.ArrayList;
import java.util.List;

import app.ui2.AttachableItem;
import data.DataManager;
import v3.SettingsPrefs;

/**
 * Playlists for the player screen: lists them, creates one by name and adds a song to one by name.
 */
public class PlaylistPresenter extends AttachableItem {
    private Context context;
    private GreenDAOHelper database;
    /**
     * Raw list of Playlist objects; it starts empty, so before the first refresh the shown-name
     * lookup matches nothing.
     */
    private List playlists = new ArrayList();

    public PlaylistPresenter(Context context) {
        this.context = context;
        database = DataManager.getInstance().getDbHelper();
    }

    public void refresh() {
        playlists = database.getPlaylistList(SettingsPrefs.getPlaylistSortBy(context),
                SettingsPrefs.isPlaylistSortAscending(context), false);
        if (isAttached()) {
            ((PlaylistView) getOwner()).showPlaylists(playlists);
        }
    }

    public boolean isPlaylistExists(String name) {
        return database.getPlaylistByName(name) != null;
    }

    public void createPlaylist(String name) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(name);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        // New playlists start in manual order, ascending.
        playlist.setSortType(SongSort.MANUAL.getType());
        playlist.setIsSortAsc(1);
        database.savePlayList(playlist);
        refresh();
    }

    /**
     * The name is the stored name or, for the favourites list, the shown name.
     */
    public void addSongToPlaylist(Song song, String name) {
        if (song == null || song.getId() == null) {
            return;
        }
        Playlist playlist = database.getPlaylistByName(name);
        // Once a playlist is found the condition is false, so a stored-name hit skips this search
        // and otherwise the first shown-name match wins.
        for (Object item : playlists) {
            if (playlist == null && name.equals(((Playlist) item).getShowedPlaylistName())) {
                playlist = (Playlist) item;
            }
        }
        // An unknown name or a song already in the playlist ends the call without writing.
        if (playlist == null || database.isExistSongInPlayList(song.getId(), playlist.getId())) {
            return;
        }
        JoinSongWithPlayList join = new JoinSongWithPlayList();
        join.setPlaylistId(playlist.getId());
        join.setSongId(song.getId());
        // Appends one past the current highest position; with a highest position of 4 the song
        // gets 5.
        join.setPos(database.getMaxPosOfPlaylist(playlist.getId()) + 1);
        database.saveJoin(join);
    }
}
