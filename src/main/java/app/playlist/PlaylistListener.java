/*
 * Callbacks for clicking a playlist item at a position, and for showing a playlist.
 */
package app.playlist;

import android.view.View;

import com.music.player.simple.data.models.Playlist;

public interface PlaylistListener {
    void onPlaylistItemClick(View view, Playlist playlist, int pos);
    void showPlaylist(Playlist playlist);
}
