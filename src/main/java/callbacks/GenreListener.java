/*
 * Callbacks for a genre row tap and its more button.
 */
package callbacks;

import android.view.View;

import com.music.player.simple.data.models.Genre;

public interface GenreListener {
    void onGenreClick(Genre genre);

    void onMoreClick(View view, Genre genre, int position);
}
