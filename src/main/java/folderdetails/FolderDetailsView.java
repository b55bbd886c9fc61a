package folderdetails;

import app.ui2.BaseView;

import com.music.player.simple.data.models.Folder;

import listener.PlaylistBase;

/**
 * The songs of one folder; the screen reads the songs of the folder it is handed.
 */
public interface FolderDetailsView extends BaseView, PlaylistBase {
    void onFolderLoaded(Folder folder);

    void onCopySuccess();
}
