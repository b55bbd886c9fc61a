/*
 * Reads the audio book songs, sorted per settings, together with the audio book rows in one io
 * call and gives both to the attached view on the main thread; a failed read shows two empty
 * lists. A saved order is copied, turned to ascending when the view is descending, and queued on
 * one shared background thread. Sort and list-change events reload.
 */
package audiobooks;

import android.content.Context;

import com.music.player.simple.data.local.dao.GreenDAOHelper;
import com.music.player.simple.data.models.AudioBook;
import com.music.player.simple.data.models.Song;
import com.utility.DebugLog;

import io.reactivex.Observable;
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

import v3.SettingsPrefs;

/**
 * Loads the audio book songs with their saved rows, and saves a dragged order.
 */
public class BookPresenter extends AttachableItem {

    /**
     * Single-threaded, so order saves run one at a time in the order they were submitted.
     */
    private static ExecutorService orderExecutor;

    private final Context context;
    private final GreenDAOHelper daoHelper;

    public BookPresenter(Context context) {
        this.context = context;
        daoHelper = DataManager.getInstance().getDaoHelper();
        EventBus.getDefault().register(this);
    }

    public void attachView(BookView view) {
        attach(view);
        loadSongs();
    }

    public void detachView() {
        detach();
        EventBus.getDefault().unregister(this);
    }

    public void loadSongs() {
        if (getOwner() == null) return;
        // Both reads share one callable, so the view always gets a matching pair of lists.
        Observable.fromCallable(() -> {
            List<Song> songs = daoHelper.getAllSongsInAudioBook(SettingsPrefs.getAudioBookSort(context),
                    SettingsPrefs.isAudioBookSortAscending(context));
            List<AudioBook> books = daoHelper.getAudioBooks();
            // Index 0 holds the songs and index 1 the audio book rows; the subscriber reads them
            // back by these positions.
            return new Object[]{songs, books};
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> showSongs((List) result[0], (List) result[1]),
                        e -> {
                            DebugLog.loge(e.getMessage());
                            showSongs(new ArrayList(), new ArrayList());
                        });
    }

    private void showSongs(List songs, List books) {
        if (getOwner() != null) {
            ((BookView) getOwner()).showSongs(songs, books);
        }
    }

    public void saveSongOrder(List<Song> songs) {
        // The copy keeps later changes to the caller's list out of the queued save.
        List<Song> copy = new ArrayList<>(songs);
        // A descending view is reversed, so the saved order runs ascending.
        if (!SettingsPrefs.isAudioBookSortAscending(context)) Collections.reverse(copy);
        // The executor is static, so saves from every presenter instance share it; it is created
        // on the first save.
        if (orderExecutor == null) {
            orderExecutor = Executors.newSingleThreadExecutor();
        }
        orderExecutor.submit(() -> daoHelper.saveSongOrderInAudioSong(copy));
    }

    /**
     * Registered from construction, so events also arrive before attach, but loadSongs does
     * nothing without a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent event) {
        if (event.getType() == EventType.AUDIO_BOOK_SORT
                || event.getType() == EventType.AUDIO_BOOK_LIST_CHANGED
                || event.getType() == EventType.SONG_LIST_CHANGED
                || event.getType() == EventType.SONG_DELETED) {
            loadSongs();
        }
    }
}
