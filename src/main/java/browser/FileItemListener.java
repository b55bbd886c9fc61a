package browser;

import android.view.View;

import com.music.player.simple.data.models.FileInfo;

/**
 * Taps on a folder or file row of the folder tree.
 */
public interface FileItemListener {
    void onFileClick(View view, FileInfo info, int position);

    void onFileMoreClick(View view, FileInfo info, int position);
}
