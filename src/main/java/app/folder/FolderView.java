/*
 * Callbacks the presenter uses to show folders and to report that an exclusion finished.
 */
package app.folder;

import java.util.List;

import app.ui2.BaseView;

import com.music.player.simple.data.models.Folder;

public interface FolderView extends BaseView {
    void showFolders(List<Folder> folders);

    void onFoldersExcluded();
}
