/*
 * Callbacks for opening an artist's menu or its details page.
 */
package artist;

import android.view.View;

import com.music.player.simple.data.models.Artist;

public interface ArtistListener {
    void showArtistMenu(View v, Artist artist, int position);

    void showArtistDetails(Artist artist);
}
