package listener;

import android.view.View;

import com.music.player.simple.data.models.Song;

/**
 * Song row callbacks of the song adapters. The "more" button is reported as showSongMenu,
 * onSongMoreClick or onSongMenuClick depending on the list; each passes on to the next, so a
 * screen implements the one it uses.
 */
public interface PlaylistBase {
	void onSongClick(Song song, int position);

	default void showSongMenu(View view, Song song, int position) {
		onSongMoreClick(view, song, position);
	}

	default void onSongMoreClick(View view, Song song, int position) {
		onSongMenuClick(view, song, position);
	}

	default void onSongMenuClick(View view, Song song, int position) {
	}

	default void onOrderChanged() {
	}
}
