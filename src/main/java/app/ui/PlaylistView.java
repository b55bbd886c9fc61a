package app.ui;

import java.util.List;

import app.ui2.BaseView;

/**
 * Receives the playlists the player screen offers in its "add to playlist" menu.
 */
public interface PlaylistView extends BaseView {

    void showPlaylists(List playlists);
}
