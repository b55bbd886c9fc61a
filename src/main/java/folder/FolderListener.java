package folder;

import android.view.View;

import com.music.player.simple.data.models.Folder;

/**
 * Row taps of the folder lists: the row itself and its "more" button.
 */
public interface FolderListener {
    void onFolderClick(Folder folder);

    void onFolderMoreClick(View view, Folder folder, int position);
}
