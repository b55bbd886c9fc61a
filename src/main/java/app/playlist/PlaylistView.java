/*
 * Defines the view the presenter drives: it shows a list of playlists or refreshes one playlist's
 * cover by id.
 */
package app.playlist;

import java.util.List;

import app.ui2.BaseView;

import com.music.player.simple.data.models.Playlist;

public interface PlaylistView extends BaseView, PlaylistListener {


    void showPlaylistCover(final long playId);

    void showPlaylists(final List<Playlist> playlists);
}
