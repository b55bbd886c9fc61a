/*
 * Display contract for an artist's filtered, sorted songs, alongside base view and playlist
 * callbacks.
 */
package app.artist.songs;

import com.music.player.simple.data.models.Song;

import java.util.List;

import listener.PlaylistBase;
import app.ui2.BaseView;

public interface ArtistSongsView extends BaseView,PlaylistBase {
    void showSongs(List<Song> songs);
}
