/*
 * Callbacks for clicking an album, with its position, and for opening its menu.
 */
package albums;

import android.view.View;

import com.music.player.simple.data.models.Album;

public interface AlbumItemListener {
    void onItemClick(View v, Album album, int pos);
    void onAlbumMenuClick(Album album);
}
