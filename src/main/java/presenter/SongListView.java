package presenter;

import com.music.player.simple.data.models.Song;

import java.util.List;

import app.ui2.BaseView;
import listener.PlaylistBase;

/**
 * An empty list makes the screen close itself.
 */
public interface SongListView extends BaseView, PlaylistBase {
    void showSongs(List<Song> songs);
}
