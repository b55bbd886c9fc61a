/*
 * Presents the folder list to an attached FolderView and excludes folders on request. The
 * presenter subscribes to the default EventBus when built, reloads on song-list changes, and
 * unsubscribes in detach. With hide-song on, folders are filtered on an io thread and delivered on
 * the main thread. Every delivery checks that an owner is still attached.
 */
package app.folder;

import android.content.Context;

import data.DataManager;
import events.AppEvent;
import events.EventType;
import app.menu.ExcludedFolders;
import v3.SettingsPrefs;
import app.ui2.AttachableItem;

import com.music.player.simple.data.local.dao.GreenDAOHelper;
import com.music.player.simple.data.models.Folder;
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

public class FolderPresenter extends AttachableItem {
    private Context context;
    private GreenDAOHelper daoHelper;

    public FolderPresenter(Context context) {
        this.context = context;
        this.daoHelper = DataManager.getInstance().getGreenDAOHelper();
        // Registration lasts until detach, so a presenter that is never detached stays subscribed.
        EventBus.getDefault().register(this);
    }

    /**
     * Events are delivered on the main thread, so loadFolders can update the view directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent event) {
        if (event.getType() == EventType.SONG_LIST_CHANGED) {
            loadFolders();
        }
    }

    @Override
    public void detach() {
        super.detach();
        EventBus.getDefault().unregister(this);
    }

    public void excludeFolders(final List<Folder> folders) {
        // A null list is ignored. Otherwise each path is added to ExcludedFolders and marked in
        // the DAO off the main thread, and the view is told on the main thread.
        if (folders != null)
            Observable
                    .create(e -> saveExcludedFolders(folders, e))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aBoolean -> onExcludeSaved((Boolean) aBoolean),
                            e -> logExcludeError(e));
    }

    private void saveExcludedFolders(final List<Folder> folders, ObservableEmitter e) {
        for (Folder folder : folders)
            ExcludedFolders.addExcludedFolder(context, folder.getPath());
        daoHelper.excludeFolders(folders, true);
        // Emits a single true and never completes; only the first value triggers the view
        // callback.
        e.onNext(true);
    }

    private void onExcludeSaved(Boolean aBoolean) {
        if (getOwner() != null)
            ((FolderView) getOwner()).onFoldersExcluded();
    }

    private static void logExcludeError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    public void filterFolders(final List<Folder> folders) {
        // Filtering runs on an io thread. Errors are only logged, and the view keeps its previous
        // list.
        Observable.create(e -> collectLongSongFolders(folders, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newValue -> updateView((List<Folder>) newValue),
                        e -> logIncludeError(e));
    }

    // keeps only folders holding at least one song longer than the hide-song duration
    private void collectLongSongFolders(List<Folder> folders, ObservableEmitter e) {
        List<Folder> longSongFolders = new ArrayList<>();
        for (Folder folder : folders) {
            for (Song song : folder.getSongList()) {
                // Strictly greater: with a threshold of 30, songs of 20 and 45 keep the folder,
                // but songs of 20 and 30 drop it. A folder with no songs is always dropped.
                if (song.getDuration() > SettingsPrefs.getDurationHideSong(context)) {
                    longSongFolders.add(folder);
                    // Stops after the first long song so the folder is added once.
                    break;
                }
            }
        }
        e.onNext(longSongFolders);
        e.onComplete();
    }

    private void updateView(List<Folder> folders) {
        // The owner may have detached while the background work ran, so the result is then
        // discarded.
        if (getOwner() != null)
            ((FolderView) getOwner()).showFolders(folders);
    }

    private static void logIncludeError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

     public void loadFolders() {
        // Without an attached view there is nothing to show, so not even the DAO is read.
        if (getOwner() == null)
            return;
        List<Folder> folders = daoHelper.getIncludeFolder();
        // Only with hide-song on does the list take the asynchronous filter path; otherwise it is
        // shown at once.
        if (SettingsPrefs.isHideSongOn(context))
            filterFolders(folders);
        else
            ((FolderView) getOwner()).showFolders(folders);
    }
}
