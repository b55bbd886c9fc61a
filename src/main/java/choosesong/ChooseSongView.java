package choosesong;

import java.util.List;

import app.ui2.BaseView;

import com.music.player.simple.data.models.Song;

/**
 * The song picker of a playlist or of the audio books.
 */
public interface ChooseSongView extends BaseView {
    void showTitle(String title);

    void showSongs(List<Song> songs);

    void onAddSongsSuccess();
}
