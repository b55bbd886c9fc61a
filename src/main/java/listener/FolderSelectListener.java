package listener;

import com.music.player.simple.data.models.Folder;

/**
 * Row actions of FolderSelectAdapter: the add/remove button and the info tap.
 */
public interface FolderSelectListener {
	void onShow(int position, Folder folder);

	void onInfo(int position, Folder folder);
}
