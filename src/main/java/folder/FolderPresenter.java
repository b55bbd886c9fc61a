/*
 * Feeds a FolderView the full folder list and the recently played folders from the database
 * helper. attachView attaches the view and subscribes to app events, and detachView undoes both. A
 * change to the song list reloads both lists, while a change to recently played reloads only the
 * recent one.
 */
package folder;

import android.content.Context;

import app.ui2.AttachableItem;

import com.music.player.simple.data.local.dao.GreenDAOHelper;
import com.music.player.simple.data.models.Folder;

import data.DataManager;
import events.AppEvent;
import events.EventType;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Loads the folder tab's lists. Every folder is listed, hidden ones too, so the row can show its
 * mark and offer to show it again.
 */
public class FolderPresenter extends AttachableItem {
    private Context context;
    private GreenDAOHelper daoHelper;

    public FolderPresenter(Context context) {
        this.context = context;
        this.daoHelper = DataManager.getInstance().getDbHelper();
    }

    /**
     * Registers only after attaching, so an event handled right away already finds the view.
     */
    public void attachView(FolderView view) {
        attach(view);
        EventBus.getDefault().register(this);
    }

    public void detachView() {
        detach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent event) {
        if (event.getType() == EventType.SONG_LIST_CHANGED
                || event.getType() == EventType.SONG_DELETED) {
            loadFolders();
            loadRecentFolders();
        } else if (event.getType() == EventType.RECENT_PLAYED_LIST_CHANGED) {
            loadRecentFolders();
        }
    }

    public void loadFolders() {
        // With no attached view nothing is read.
        if (getOwner() == null)
            return;
        // Read synchronously on the calling thread; events deliver on the main thread.
        List<Folder> folders = daoHelper.getFoldersList();
        ((FolderView) getOwner()).onFoldersLoaded(folders);
    }

    public void loadRecentFolders() {
        if (getOwner() == null)
            return;
        List<Folder> folders = daoHelper.getRecentlyFoldersList();
        ((FolderView) getOwner()).onRecentFoldersLoaded(folders);
    }
}
