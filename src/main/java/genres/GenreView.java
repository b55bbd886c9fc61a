/*
 * Genre screen contract: a raw genre list, an index refresh, and change notices keyed by genre
 * name.
 */
package genres;

import java.util.List;

import app.ui2.BaseView;
import callbacks.GenreListener;

public interface GenreView extends BaseView, GenreListener {
    void showGenres(List genres);

    void updateAlphabetIndex();

    void notifyGenreChanged(String genreName);
}
