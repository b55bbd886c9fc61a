/*
 * Lists one directory off the main thread and hands the result to the attached owner. loadFolder
 * builds an Observable whose body, readFolder, runs on the io scheduler. The list it emits is
 * delivered on the main thread to onFolderRead, which stores it as the current files and passes it
 * on only if the owner implements PathChangeListener. Errors are logged and leave the stored files
 * unchanged.
 */
package browser;

import android.content.Context;

import app.ui2.AttachableItem;
import app.ui2.BaseView;

import com.music.player.simple.data.local.dao.GreenDAOHelper;
import com.music.player.simple.data.models.FileInfo;
import com.utility.DebugLog;

import data.DataManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads one folder of the file system for the folder tree: its sub-folders, then the files that
 * are songs of the library. The result arrives later on the main thread.
 */
public class FileBrowserPresenter extends AttachableItem {
    private Context context;
    private GreenDAOHelper daoHelper;
    /**
     * The last list read; it starts empty and is replaced whole, not merged, by each completed
     * read.
     */
    private List<FileInfo> files = new ArrayList<>();

    public FileBrowserPresenter(Context context) {
        this.context = context;
        this.daoHelper = DataManager.getInstance().getDbHelper();
    }

    public void attachView(BaseView view) {
        attach(view);
    }

    public void detachView() {
        detach();
    }

    public List<FileInfo> getFiles() {
        return files;
    }

    /**
     * Each call starts an independent read and nothing cancels an earlier one, so two quick calls
     * can finish in either order and the later callback wins.
     */
    public void loadFolder(final String path) {
        Observable.<List<FileInfo>>create(e -> readFolder(path, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> onFolderRead(path, list),
                        throwable -> DebugLog.loge(throwable.getMessage()));
    }

    private void readFolder(String path, ObservableEmitter<List<FileInfo>> e) {
        List<FileInfo> folders = new ArrayList<>();
        List<FileInfo> songs = new ArrayList<>();
        // listFiles gives null when the path is not a readable directory; an empty list is then
        // emitted.
        File[] children = new File(path).listFiles();
        if (children != null) {
            // One case-insensitive sort serves both groups, so "b", "A", "c" come out as A, b, c.
            Arrays.sort(children, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
            for (File child : children) {
                if (child.isHidden())
                    continue;
                FileInfo info = new FileInfo(child.getAbsolutePath(), child.getName());
                if (child.isDirectory()) {
                    info.isDirectory = true;
                    folders.add(info);
                } else {
                    // A file is listed only when the library database has a song at exactly this
                    // absolute path; all other files are dropped.
                    info.song = daoHelper.getSongByPath(child.getAbsolutePath());
                    if (info.song != null)
                        songs.add(info);
                }
            }
        }
        // Folders come first, then songs, each group keeping the sorted order.
        folders.addAll(songs);
        e.onNext(folders);
        e.onComplete();
    }

    private void onFolderRead(String path, List<FileInfo> list) {
        files = list;
        if (getOwner() instanceof PathChangeListener)
            ((PathChangeListener) getOwner()).onPathChanged(path, list);
    }
}
