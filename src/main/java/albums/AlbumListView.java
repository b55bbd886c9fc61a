/*
 * View contract the album presenter drives: show albums, switch grid layout, react to sort
 * changes, refresh a cover.
 */
package albums;

import java.util.List;

import app.ui2.BaseView;

public interface AlbumListView extends BaseView, AlbumItemListener {
    void showAlbums(List albums);
    void setGridView(boolean value);
    void onSortChanged();
    void updateCover(String path);
}
