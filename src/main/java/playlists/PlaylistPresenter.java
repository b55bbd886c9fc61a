/*
 * Loads one playlist for a PlaylistDetailView, creates new playlists seeded with the songs of the
 * one currently loaded, and saves manual song order. Ids -1, -2 and -3 are built-in lists made in
 * memory with resource titles, while other ids are read through daoHelper. loadPlaylist records
 * the id and shows the playlist. createPlaylist saves a new record and copies songs into it on an
 * io thread. saveSongOrder queues its write on one executor shared by every presenter. EventBus
 * events reload the current playlist until detach unregisters the presenter.
 */
package playlists;

import android.content.Context;
import android.util.Log;

import com.music.player.simple.R;
import com.music.player.simple.data.local.dao.GreenDAOHelper;
import com.music.player.simple.data.models.JoinSongWithPlayList;
import com.music.player.simple.data.models.Playlist;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.data.models.sorts.SongSort;
import com.utility.DebugLog;

import playlists.HistoryRepository;

import playlists.MostPlayedSongs;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.ui2.AttachableItem;

import data.DataManager;

import events.AppEvent;
import events.EventType;

public class PlaylistPresenter extends AttachableItem {

    private Context context;
    private GreenDAOHelper daoHelper;
    private Playlist playlist;
    /**
     * Kept even when loadPlaylist runs while detached, so later events know which list to reload.
     */
    private long playlistId;

    /**
     * Writes one song order off the main thread; cancel only helps while the task still waits in
     * the queue, because run checks the flag once, before writing.
     */
    private class SongOrderSaver implements Runnable {

        private volatile boolean cancelled = false;
        private ArrayList songs;
        private long playlistId;
        private GreenDAOHelper daoHelper;

        public SongOrderSaver(ArrayList songs, long playlistId, GreenDAOHelper mSongRepository) {
            this.songs = songs;
            this.playlistId = playlistId;
            this.daoHelper = mSongRepository;
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            if (cancelled) return;
            try {
                daoHelper.saveSongOrderInPlaylist(songs, playlistId);
            } catch (Exception e) {
                // A failed save is logged and not retried.
                Log.d("music", "save order fail: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Most recent saver, kept so the next saveSongOrder can cancel it.
     */
    private SongOrderSaver orderSaver;
    /**
     * Static and single-threaded, so saves from all instances run one at a time in submission
     * order; it is created on the first save.
     */
    private static ExecutorService sortExecutor;

    public PlaylistPresenter(final Context context) {
        this.context = context;
        this.daoHelper = DataManager.getInstance().getDaoHelper();

        EventBus.getDefault().register(this);
    }

    private void copyCurrentSongsTo(final Playlist playlist) {
        Observable.create((e) -> copySongs(playlist, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onCopyDone((Boolean)result), e -> logError(e));
    }

    private void copySongs(final Playlist playlist, ObservableEmitter e) {
        // The source is the currently loaded playlist and the argument is only the destination;
        // with nothing loaded, no rows are written.
        if (this.playlist != null) {
            List<Song> songs;
            // Built-in ids read from history, HistoryRepository or MostPlayedSongs, while stored
            // playlists use their own saved sort type and direction.
            if (this.playlist.getId().longValue() == -1L) {
                songs = DataManager.getInstance().getDaoHelper().getSongListInHistory(SongSort.NAME, true);
            } else if (this.playlist.getId().longValue() == -2L) {
                songs = HistoryRepository.getSongs(context);
            } else if (this.playlist.getId().longValue() == -3L) {
                songs = (MostPlayedSongs.getSongs(context));
            } else {
                SongSort sort = SongSort.getSongSort(this.playlist.getSortType());
                boolean isAsc = this.playlist.getIsSortAsc() == 1;
                songs = DataManager.getInstance().getDaoHelper().getSongListOfPlaylist(this.playlist.getId(), sort, isAsc);
            }
            if (songs != null && !songs.isEmpty()) {
                // Positions start at 1 and follow the source order, so three songs get pos 1, 2
                // and 3.
                int order = 1;
                // Reads the destination's id after createPlaylist has saved it.
                long id = playlist.getId();
                List<JoinSongWithPlayList> joins = new ArrayList<>();
                for (Song song : songs) {
                    JoinSongWithPlayList join = new JoinSongWithPlayList();
                    join.setPlaylistId(id);
                    join.setSongId(song.getId());
                    join.setPos(order);
                    joins.add(join);
                    order++;
                }
                daoHelper.saveJoins(joins);
            }
        }
        // TRUE is emitted even when nothing was copied, so the view is notified in every case that
        // ends without an exception.
        e.onNext(Boolean.TRUE);
        e.onComplete();
    }

    private void onCopyDone(Boolean done) {
        if (getOwner() != null) {
            ((PlaylistDetailView)getOwner()).onSongsAdded();
        }
    }

    private static void logError(Throwable e) {
        DebugLog.loge(e.getMessage());
    }

    @Override
    public void detach() {
        super.detach();
        EventBus.getDefault().unregister(this);
    }

    public void loadPlaylist(long id) {
        this.playlistId = id;
        // Apart from recording the id, does nothing while detached.
        if (getOwner() != null) {
            if (id == -1 || id == -2 || id == -3) {
                if(id == -3) {
                    // Built-in entries are rebuilt on every load with a localized title and fixed
                    // values.
                    playlist = new Playlist(-3L, context.getString(R.string.s_recently_added), false, 0L, 0L, 0, 1);
                }

                if(id == -2) {
                    playlist = new Playlist(-2L, context.getString(R.string.s_most_played), false, 0L, 0L, 0, 1);
                }

                if(id == -1) {
                    playlist = new Playlist(-1L, context.getString(R.string.s_recently_played), false, 0L, 0L, 0, 1);
      
                }
                ((PlaylistDetailView) getOwner()).showPlaylist(playlist);
            }else {
                playlist = daoHelper.getPlaylist(id);
                // The view receives null when no stored playlist has this id.
                if (playlist != null)
                    playlist.resetSongList();
                ((PlaylistDetailView) getOwner()).showPlaylist(playlist);
            }
        }
    }

    public boolean playlistNameExists(String name) {
        return daoHelper.getPlaylistByName(name) != null;
    }

    public void createPlaylist(String name) {
        // New playlists start in MANUAL order, ascending, with both timestamps set to now.
        Playlist playList = new Playlist();
        playList.setPlaylistName(name);
        playList.setCreated(System.currentTimeMillis());
        playList.setModified(System.currentTimeMillis());
        playList.setSortType(SongSort.MANUAL.getType());
        playList.setIsSortAsc(1);
        daoHelper.savePlayList(playList);
        // Saving first is needed so the copied join rows can carry the new playlist's id.
        copyCurrentSongsTo(playList);
    }

    public void saveSongOrder(ArrayList mergeSongs2) {
        // Cancelling the previous saver skips it if it has not started yet, so quick successive
        // reorders need not write every interim order.
        if (orderSaver != null) {
            orderSaver.cancel();
        }
        // Copies the input so later changes by the caller do not reach the queued write.
        ArrayList mergeSongs = new ArrayList<>(mergeSongs2);
        // Requires loadPlaylist to have set playlist. A descending list is stored reversed, so a
        // shown C, B, A is saved as A, B, C.
        if (playlist.getIsSortAsc() != 1) Collections.reverse(mergeSongs);

        orderSaver = new SongOrderSaver(mergeSongs, playlistId, daoHelper);
        if (sortExecutor == null) {
            sortExecutor = Executors.newSingleThreadExecutor();
        }
        sortExecutor.submit(orderSaver);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent event) {
        // Branches are tried in order and only the first match reloads; for example,
        // RECENT_PLAYED_LIST_CHANGED while -2 is shown matches no branch. PLAYLIST_CHANGED reloads
        // when it names this playlist or carries id 101.
        if(event.getType() == EventType.RECENT_PLAYED_LIST_CHANGED && playlistId == -1) {
        	loadPlaylist(playlistId);
        }else if(event.getType() == EventType.MOSTPLAYED_LIST_UPDATED && playlistId == -2) {
        	loadPlaylist(playlistId);
        }else if(event.getType() == EventType.PLAYLIST_LIST_CHANGED && playlistId < 0) {
        	loadPlaylist(playlistId);
        }else if (event.getType() == EventType.SONG_LIST_CHANGED || event.getType() == EventType.SONG_DELETED) {
        	loadPlaylist(this.playlistId);
        }else if (event.getType() == EventType.PLAYLIST_CHANGED && 
        		(event.getPlaylistId() == playlistId || event.getPlaylistId() == 101L)) {
        	loadPlaylist(playlistId);
        }
    }
}
