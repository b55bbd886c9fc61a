package app.menu;

import android.content.ContentUris;
import android.net.Uri;

import com.music.player.simple.data.models.Album;
import com.music.player.simple.data.models.Artist;
import com.music.player.simple.data.models.Genre;
import com.music.player.simple.data.models.Song;
import com.utility.DebugLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class SongGrouper {

  /**
   * Creates a source that emits a {@link List} of {@link Album} built from the given
   * {@link List} of {@link Song}.
   *
   * @param items the {@link List} of {@link Song} to get the {@link Album} from
   */
  public static Observable createAlbums(List<Song> items) {
    return Observable.create(emitter -> emitAlbums(items, emitter));
  }

  /**
   * Creates a source that emits a {@link List} of {@link Artist} built from the given
   * {@link List} of {@link Song}.
   *
   * @param items the {@link List} of {@link Song} to get the {@link Artist} from
   */
  public static Observable createArtists(List<Song> items) {
    return Observable.create(emitter -> emitArtists(items, emitter));
  }

  /**
   * Creates a source that emits a {@link List} of {@link Genre} built from the given
   * {@link List} of {@link Song}.
   *
   * @param items the {@link List} of {@link Song} to get the {@link Genre} from
   */
  public static Observable createGenres(List<Song> items) {
    return Observable.create(emitter -> emitGenres(items, emitter));
  }

  /**
   * Tries to update the no of tracks of an {@link Album}.
   *
   * @param albumName the name of the album of the {@link Song} to add to the {@link Album}
   * @param albums    the list of available {@link Album}s
   * @param song      the {@link Song} to add to the {@link Album}
   * @return true if the {@link Album} with the given name was found and the {@link Song} was
   * correctly added to it, false otherwise.
   */
  public static boolean tryAddToAlbum(String albumName, List<Album> albums,
      Song song) {
    // A null or empty name, or an empty list, returns false at once. Otherwise only the first
    // Album with an exactly equal name is counted.
    if (albumName != null && !albumName.isEmpty() && !albums
        .isEmpty()) {
      for (Album album : albums) {
        // A failure on one Album is printed and the scan moves on to the next one.
        try {
          if (album != null) {
            String name = album.getAlbumName();
            if (name != null && name.equals(albumName)) {
              int tracks = album.getNoOfTracks();
              album.setNoOfTracks(tracks + 1);
              return true;
            }
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
    return false;
  }

  /**
   * Tries to update the no of tracks of a {@link Genre}.
   *
   * @param genreName the name of the genre of the {@link Song} to add to the {@link Genre}
   * @param genres    the list of available {@link Genre}s
   * @param song      the {@link Song} to add to the {@link Genre}
   * @return true if the {@link Genre} with the given name was found and the {@link Song} was
   * correctly added to it, false otherwise.
   */
  public static boolean tryAddToGenre(String genreName, List<Genre> genres,
      Song song) {
    // Genres are not null-checked, so every element and its name must be non-null. The match is
    // exact and case-sensitive.
    for (Genre genre : genres) {
      String name = genre.getGenreName();
      if (name.equals(genreName)) {
        int tracks = genre.getNoOfTracks();
        genre.setNoOfTracks(tracks + 1);
        return true;
      }
    }
    return false;
  }

  /**
   * Emits a {@link List} of {@link Album} from the given {@link List} of {@link Song}.
   *
   * @param items   the {@link List} of {@link Song} to get the {@link Album} from
   * @param emitter the emitter receiving the {@link Album} {@link List}
   */
  private static void emitAlbums(List<Song> items, ObservableEmitter emitter) {
    List<Album> albums = new ArrayList<>();
    if (items != null && !items.isEmpty()) {
      final Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
      for (Song song : items) {
        try {
          // An excluded song is skipped before any lookup. A null album name becomes the text
          // "null", so such songs share one Album. An empty name never matches in tryAddToAlbum,
          // so each such song adds its own Album.
          if (song.getExclude() || tryAddToAlbum(String.valueOf(song.albumName), albums, song)) {
            continue;
          }
          Uri uri = ContentUris.withAppendedId(artworkUri, song.albumId);
          albums.add(new Album(song.albumId, String.valueOf(song.albumName),
              String.valueOf(song.artistName), 1, uri));
        } catch (Exception ex) {
          DebugLog.loge(ex);
        }
      }
    }
    // One list is always emitted and then completed, empty for null or empty input. Per-song
    // exceptions are only logged.
    emitter.onNext(albums);
    emitter.onComplete();
  }

  /**
   * Emits a {@link List} of {@link Artist} from the given {@link List} of {@link Song}.
   *
   * @param items   the {@link List} of {@link Song} to get the {@link Artist} from
   * @param emitter the emitter receiving the {@link Artist} {@link List}
   */
  private static void emitArtists(List<Song> items, ObservableEmitter emitter) {
    List<Artist> artists = new ArrayList<>();
    if (items != null && !items.isEmpty()) {
      // Artists are keyed by their name text. The output follows HashMap order, not song order.
      // Artwork comes from the first song seen for each artist.
      HashMap<String, Artist> artistsByName = new HashMap<>(items.size());
      final Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
      for (Song song : items) {
        try {
          if (song.getExclude()) {
            continue;
          }
          String artistName = String.valueOf(song.artistName);
          Artist artist = artistsByName.get(artistName);
          if (artist == null) {
            Uri uri = ContentUris.withAppendedId(artworkUri, song.albumId);
            artist = new Artist(artistName, 0, 0, uri);
            artistsByName.put(artistName, artist);
          }
          // A new Artist starts at 0 tracks, so its first song brings it to 1.
          artist.setNoOfTracks(artist.getNoOfTracks() + 1);
          artist.addAlbum(String.valueOf(song.albumName));
        } catch (Exception ex) {
          DebugLog.loge(ex);
        }
      }
      artists.addAll(artistsByName.values());
    }
    emitter.onNext(artists);
    emitter.onComplete();
  }

  /**
   * Emits a {@link List} of {@link Genre} from the given {@link List} of {@link Song}.
   *
   * @param items   the {@link List} of {@link Song} to get the {@link Genre} from
   * @param emitter the emitter receiving the {@link Genre} {@link List}
   */
  private static void emitGenres(List<Song> items, ObservableEmitter emitter) {
    List<Genre> genres = new ArrayList<>();
    if (items != null && !items.isEmpty()) {
      final Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
      for (Song song : items) {
        try {
          if (song.getExclude()) {
            continue;
          }
          String genreName = song.genreName;
          // Blank genre names are dropped. The trim is only for this check, so " Rock" and "Rock"
          // become separate Genres.
          if (genreName != null && !genreName.trim().isEmpty()) {
            if (!tryAddToGenre(song.genreName, genres, song)) {
              Uri uri = ContentUris.withAppendedId(artworkUri, song.albumId);
              genres.add(new Genre(song.genreId, song.genreName, 1, uri));
            }
          }
        } catch (Exception ex) {
          DebugLog.loge(ex);
        }
      }
    }
    emitter.onNext(genres);
    emitter.onComplete();
  }
}
