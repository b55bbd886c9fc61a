/*
 * Artist screen contract: a raw artist list plus a change notice keyed by artist name.
 */
package artist;

import java.util.List;

import app.ui2.BaseView;

public interface ArtistView extends BaseView, ArtistListener {
    void setArtists(List artists);

    void updateAlphabetVisibility();

    void notifyArtistChanged(String artistName);
}
