/*
 * View contract that receives a loaded playlist and a notice once songs have been copied into a
 * new playlist.
 */
package playlists;

import com.music.player.simple.data.models.Playlist;

import app.ui2.BaseView;

import listener.PlaylistBase;

public interface PlaylistDetailView extends BaseView, PlaylistBase {
    void showPlaylist(final Playlist playlist);
    void onSongsAdded();
}
