package folder;

import java.util.List;

import app.ui2.BaseView;

import com.music.player.simple.data.models.Folder;

/**
 * The folder tab: all folders (hidden ones included) and the recently played ones.
 */
public interface FolderView extends BaseView, FolderListener {
    void onFoldersLoaded(List<Folder> folders);

    void onRecentFoldersLoaded(List<Folder> folders);
}
