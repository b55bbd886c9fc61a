/*
 * Shows the DAO's excluded folders in the owning ExcludeFoldersView and takes chosen folders out
 * of exclusion. attachView registers for EventBus so that a SONG_LIST_CHANGED event reloads the
 * list, and detachView unregisters. The two calls must therefore come in pairs.
 */
package presenter;

import android.content.Context;

import app.menu.ExcludedFolders;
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
 * Lists the hidden folders and shows folders again; the mirror of app.folder.FolderPresenter.
 */
public class ExcludeFoldersPresenter extends AttachableItem {
    private Context context;
    private GreenDAOHelper daoHelper;

    public ExcludeFoldersPresenter(Context context) {
        this.context = context;
        this.daoHelper = DataManager.getInstance().getDbHelper();
    }

    public void attachView(ExcludeFoldersView view) {
        attach(view);
        EventBus.getDefault().register(this);
    }

    public void detachView() {
        detach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent event) {
        if (event.getType() == EventType.SONG_LIST_CHANGED) {
            loadFolders();
        }
    }

    public void loadFolders() {
        // Without an owner there is nowhere to show the list, so nothing is read.
        if (getOwner() == null)
            return;
        ((ExcludeFoldersView) getOwner()).showFolders(daoHelper.getExcludeFolder());
    }

    /**
     * Each path leaves ExcludedFolders before the DAO marks the folders' songs shown again.
     */
    public void addFolders(List<Folder> folders) {
        // A null list does nothing, and the view is not told.
        if (folders == null)
            return;
        for (Folder folder : folders)
            ExcludedFolders.removeExcludedFolder(context, folder.getPath());
        daoHelper.excludeFolders(folders, false);
        // The view is told only after the DAO call returns.
        if (getOwner() != null)
            ((ExcludeFoldersView) getOwner()).onFoldersAdded();
    }
}
