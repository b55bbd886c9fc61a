/*
 * Loads one album's songs off the main thread, drops the excluded ones and hands the list to the
 * attached view on the main thread; a failed read shows an empty list. The presenter registers
 * with EventBus when it is built and unregisters in detachView. loadSongs remembers the album it
 * was given, so later sort, song-list and delete events reload that same album. Nothing is shown
 * while no view is attached.
 */
package albums;

import android.content.Context;

import com.music.player.simple.data.local.dao.GreenDAOHelper;
import com.music.player.simple.data.models.Album;
import com.music.player.simple.data.models.Song;
import com.utility.DebugLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.ui2.AttachableItem;

import data.DataManager;

import events.AppEvent;
import events.EventType;

import v3.SettingsPrefs;

/**
 * Loads the songs of one album in the album-details sort.
 */
public class AlbumDetailsPresenter extends AttachableItem {

    private final Context context;
    private final GreenDAOHelper daoHelper;
    /**
     * Last album passed to loadSongs, kept for event reloads; while it is null a reload does
     * nothing.
     */
    private Album album;

    public AlbumDetailsPresenter(Context context) {
        this.context = context;
        daoHelper = DataManager.getInstance().getDaoHelper();
        EventBus.getDefault().register(this);
    }

    public void attachView(AlbumDetailsView view) {
        attach(view);
    }

    public void detachView() {
        detach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the io thread; sort field and direction come from settings, a null list from the DAO
     * gives an empty result, and any exception goes to onError, which ends in showError.
     */
    private void emitSongs(Album album, ObservableEmitter<List<Song>> emitter) {
        try {
            List<Song> songs = daoHelper.getSongListInAlbum(album.getAlbumName(),
                    SettingsPrefs.getSongSortInAlbumBy(context),
                    SettingsPrefs.isSongSortInAlbumAscending(context));
            List<Song> result = new ArrayList<>();
            if (songs != null) {
                for (Song song : songs) {
                    // Filtering after the sorted read keeps the DAO's order for the songs that
                    // remain.
                    if (!song.getExclude()) result.add(song);
                }
            }
            emitter.onNext(result);
            emitter.onComplete();
        } catch (Exception e) {
            emitter.onError(e);
        }
    }

    private void showSongs(List<Song> songs) {
        // The view may have detached between subscribing and delivery, so the result is dropped
        // then.
        if (getOwner() != null) {
            ((AlbumDetailsView) getOwner()).showSongs(songs);
        }
    }

    private void showError(Throwable error) {
        DebugLog.loge(error.getMessage());
        showSongs(new ArrayList<>());
    }

    public void loadSongs(Album album) {
        this.album = album;
        // The album is stored before this check, so an event that arrives after a view attaches
        // can still load it.
        if (getOwner() == null || album == null) return;
        Observable.<List<Song>>create(emitter -> emitSongs(album, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showSongs, this::showError);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent event) {
        // Only these three event types reload; the reload uses the stored album and the current
        // sort settings.
        if (event.getType() == EventType.ALBUM_DETAIL_SORT
                || event.getType() == EventType.SONG_LIST_CHANGED
                || event.getType() == EventType.SONG_DELETED) {
            loadSongs(album);
        }
    }
}
