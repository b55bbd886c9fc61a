package mvp;

import java.util.List;

import app.ui2.BaseView;
import listener.PlaylistBase;

/**
 * The Songs tab as its presenter sees it.
 */
public interface SongsView extends BaseView, PlaylistBase {
	void onSongsLoaded(List songs);

	void updateLetterIndex();
}
