package presenter;

import java.util.List;

import app.ui2.BaseView;

import com.music.player.simple.data.models.Playlist;

/**
 * The playlist picker that songs of a song, album, artist, genre, folder or playlist go to.
 */
public interface PlaylistView extends BaseView {
    void updateTitle(String title);

    void onAddSongsSuccess();

    void showPlaylists(List<Playlist> playlists);
}
