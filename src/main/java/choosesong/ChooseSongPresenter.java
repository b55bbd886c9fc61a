/*
 * Drives a song picker that adds songs to one playlist or to the audio book list. After
 * attachView, loadExtras decides which target applies, shows its title and loads the sorted song
 * list. search filters that cached list into the view, and an event bus subscription reloads it
 * when the sort or the library changes. The last query is kept, so a reload reapplies the filter.
 * addSongsToPlaylist appends the selection after the current highest position, skipping songs
 * already present.
 */
package choosesong;

import android.content.Context;
import android.os.Bundle;

import app.ui2.AttachableItem;

import com.music.player.simple.R;
import com.music.player.simple.data.local.dao.GreenDAOHelper;
import com.music.player.simple.data.models.AudioBook;
import com.music.player.simple.data.models.JoinSongWithPlayList;
import com.music.player.simple.data.models.Playlist;
import com.music.player.simple.data.models.Song;
import com.utility.UtilsLib;

import data.DataManager;
import events.AppEvent;
import events.EventType;
import v3.SettingsPrefs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the library's songs to pick from and adds the picked ones to a playlist (extra
 * PLAYLIST_ID) or to the audio books (extra AUDIOBOOKS_ID = 1).
 */
public class ChooseSongPresenter extends AttachableItem {
    private Context context;
    private GreenDAOHelper daoHelper;
    /**
     * Stays -1 until a PLAYLIST_ID extra arrives; it is used as the playlist key whenever
     * audioBooks is false.
     */
    private long playlistId = -1;
    private boolean audioBooks;
    private List<Song> songs = new ArrayList<>();
    /**
     * Kept so that loadSongs can reapply the current filter after a reload.
     */
    private String query = "";

    public ChooseSongPresenter(Context context) {
        this.context = context;
        this.daoHelper = DataManager.getInstance().getDbHelper();
    }

    public void attachView(ChooseSongView view) {
        attach(view);
        // Registering after attach means an event always finds an owner, since search returns
        // early without one.
        EventBus.getDefault().register(this);
    }

    public void detachView() {
        detach();
        // Without this the bus would keep calling this presenter and reloading after the view is
        // gone.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent event) {
        if (event.getType() == EventType.ADD_SONG_TO_PLAYLIST_SORT
                || event.getType() == EventType.SONG_LIST_CHANGED) {
            loadSongs();
        }
    }

    public void loadExtras(Bundle extras) {
        if (extras != null) {
            playlistId = extras.getLong("PLAYLIST_ID", -1);
            // Any AUDIOBOOKS_ID other than 1, or none at all, means playlist mode.
            audioBooks = extras.getInt("AUDIOBOOKS_ID", 0) == 1;
        }
        // Without an owner the extras are still stored, but no title is shown and no songs are
        // loaded.
        if (getOwner() == null)
            return;
        if (audioBooks) {
            ((ChooseSongView) getOwner()).showTitle(context.getString(R.string.book_tab_title));
        } else {
            // A missing playlist leaves the title unset, but the songs still load.
            Playlist playlist = daoHelper.getPlaylist(playlistId);
            if (playlist != null)
                ((ChooseSongView) getOwner()).showTitle(playlist.getShowedPlaylistName());
        }
        loadSongs();
    }

    private void loadSongs() {
        // Sort key and direction are read from settings on every load, so an
        // ADD_SONG_TO_PLAYLIST_SORT event after a sort change reloads in the new order.
        songs = daoHelper.getSongList(SettingsPrefs.getAddSongToPlaylistSort(context),
                SettingsPrefs.isAddSongToPlaylistSortAscending(context));
        search(query);
    }

    /**
     * Matches the title or the artist, ignoring case and accents.
     */
    public void search(String q) {
        query = q == null ? "" : q;
        if (getOwner() == null)
            return;
        // The query and each field are lower-cased and passed through the same accent removal, so
        // they compare on equal terms; a blank query matches every song.
        String lowerCase = UtilsLib.removeAccents(query.trim().toLowerCase());
        List<Song> result = new ArrayList<>();
        for (Song song : songs) {
            String title = song.getTitle() == null ? "" : song.getTitle().toLowerCase();
            String artist = song.getArtistName() == null ? "" : song.getArtistName().toLowerCase();
            if (lowerCase.isEmpty() || UtilsLib.removeAccents(title).contains(lowerCase)
                    || UtilsLib.removeAccents(artist).contains(lowerCase)) {
                result.add(song);
            }
        }
        ((ChooseSongView) getOwner()).showSongs(result);
    }

    /**
     * New songs go after the last position; a song already in the playlist or among the
     * audio books is not added twice.
     */
    public void addSongsToPlaylist(List<Song> selected) {
        if (selected == null || selected.isEmpty())
            return;
        if (audioBooks) {
            // order starts at the current maximum and is pre-incremented, so with a maximum of 4,
            // three new books get 5, 6 and 7; skipped songs take no number.
            int order = daoHelper.getMaxPosOfAudioBook();
            List<AudioBook> books = new ArrayList<>();
            for (Song song : selected) {
                // Audio books are matched by cursorId, while playlist joins below use the song id.
                if (daoHelper.getAnAudioBook(song.getCursorId()) != null)
                    continue;
                books.add(new AudioBook(null, song.getCursorId(), ++order, 0L));
            }
            daoHelper.saveAudioBooks(books);
        } else {
            // Same numbering as for audio books: with a maximum position of 10, two new joins get
            // 11 and 12.
            int pos = daoHelper.getMaxPosOfPlaylist(playlistId);
            List<JoinSongWithPlayList> joins = new ArrayList<>();
            for (Song song : selected) {
                if (daoHelper.isExistSongInPlayList(song.getId(), playlistId))
                    continue;
                joins.add(new JoinSongWithPlayList(null, song.getId(), playlistId, ++pos));
            }
            daoHelper.saveJoins(joins);
        }
        // Success is reported even when every song was skipped and an empty list was saved.
        if (getOwner() != null)
            ((ChooseSongView) getOwner()).onAddSongsSuccess();
    }
}
