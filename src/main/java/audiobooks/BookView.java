package audiobooks;

import java.util.List;

import app.ui2.BaseView;
import listener.PlaylistBase;

public interface BookView extends BaseView, PlaylistBase {
    void initData();

    /**
     * songs in the list order; books are the saved AudioBook rows (positions, order).
     */
    void showSongs(List songs, List books);
}
