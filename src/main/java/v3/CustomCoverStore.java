/*
 * Stores user-chosen cover images. Album, artist, genre and playlist covers are files in the app's
 * "custom_cover" folder, and a private SharedPreferences file maps a prefixed name key to each
 * file name. Song covers go through AppUtil instead and are gated on Song.getCphoto(). Saving
 * moves the given file in under a fresh timestamp name, records that name, and then deletes the
 * previous file. Removal drops the key and deletes the file. Lookup turns the stored name into an
 * absolute path, or null.
 */
package v3;

import android.content.Context;
import android.content.SharedPreferences;

import com.music.player.simple.data.models.Album;
import com.music.player.simple.data.models.Artist;
import com.music.player.simple.data.models.Genre;
import com.music.player.simple.data.models.Playlist;
import com.music.player.simple.data.models.Song;

import java.io.File;

import app.ui3.AppUtil;

public abstract class CustomCoverStore {

    /**
     * set cover for Song
     */
    public static boolean setSongCover(Context context, Song song, File coverFile) {
        // Song covers bypass the key and prefs store used by the other kinds and are handled
        // entirely by AppUtil.
        return AppUtil.saveCustomCover(context, song);
    }

    /**
     * set cover for Album
     */
    public static boolean setAlbumCover(Context context, Album album, File coverFile) {
        // The album must be non-null because albumKey dereferences it; only the getters check for
        // null. An album named "Rock" is stored under "al_Rock".
        return saveCover(context, albumKey(album), coverFile);
    }

    /**
     * set cover for Artist
     */
    public static boolean setArtistCover(Context context, Artist artist, File coverFile) {
        return saveCover(context, artistKey(artist), coverFile);
    }

    /**
     * set cover for Genre
     */
    public static boolean setGenreCover(Context context, Genre genre, File coverFile) {
        return saveCover(context, genreKey(genre), coverFile);
    }

    /**
     * set cover for Playlist
     */
    public static boolean setPlaylistCover(Context context, Playlist playlist, File coverFile) {
        return saveCover(context, playlistKey(playlist), coverFile);
    }

    /**
     * remove song cover
     *
     * @return true if the cover is exist and removed
     */
    public static boolean removeSongCover(Context context, Song song) {
        if (song == null)
            return false;

        // Returns true whenever the custom-photo flag is set, whatever deleteCustomCover does.
        if (song.getCphoto()) {
            AppUtil.deleteCustomCover(context, song);
            return true;
        } else
            return false;
    }

    /**
     * remove Album cover
     */
    public static boolean removeAlbumCover(Context context, Album album) {
        return removeCover(context, albumKey(album));
    }

    /**
     * remove Artist cover
     */
    public static boolean removeArtistCover(Context context, Artist artist) {
        return removeCover(context, artistKey(artist));
    }

    /**
     * remove Genre cover
     */
    public static boolean removeGenreCover(Context context, Genre genre) {
        return removeCover(context, genreKey(genre));
    }

    /**
     * remove Playlist cover
     */
    public static boolean removePlaylistCover(Context context, Playlist playlist) {
        return removeCover(context, playlistKey(playlist));
    }

    /**
     * get cover for Song
     */
    public static String getSongCoverPath(Context context, Song song) {
        if (song == null)
            return null;

        if (song.getCphoto()) {
            // Song covers are located by the song's cursor id, not by a preference key.
            return AppUtil.getCustomCoverAbsolutePath(context, song.getCursorId());
        } else
            return null;
    }

    /**
     * get cover for Album
     */
    public static String getAlbumCoverPath(Context context, Album album) {
        // A null album returns null before albumKey could dereference it.
        if (album == null)
            return null;

        return getCoverPath(context, albumKey(album));
    }

    /**
     * get cover for Artist
     */
    public static String getArtistCoverPath(Context context, Artist artist) {
        if (artist == null)
            return null;

        return getCoverPath(context, artistKey(artist));
    }

    /**
     * get cover for Genre
     */
    public static String getGenreCoverPath(Context context, Genre genre) {
        if (genre == null)
            return null;

        return getCoverPath(context, genreKey(genre));
    }

    /**
     * get cover for Playlist
     */
    public static String getPlaylistCoverPath(Context context, Playlist playlist) {
        if (playlist == null)
            return null;

        return getCoverPath(context, playlistKey(playlist));
    }

    private static boolean saveCover(Context context, String key, File coverFile) {
        try {
            // Covers live in the app-private files directory. The result of mkdir is not checked;
            // if the folder can't be created, renameTo fails below and false is returned.
            File outDir = new File(context.getFilesDir(), "custom_cover");
            outDir.mkdir();
            SharedPreferences sp = getCoverPrefs(context);
            // Each retry calls generateCoverName again and appends _1, _2 and so on until the name
            // is free. For example, if "a1700000000999" exists, the next try is that call's name
            // plus "_1".
            String outName = generateCoverName(null);
            File out = new File(outDir, outName);
            for (int i = 1; out.exists(); i++) {
                outName = generateCoverName(null) + "_" + i;
                out = new File(outDir, outName);
            }
            // renameTo moves the source file rather than copying it. On failure, the prefs and the
            // previous cover stay as they were.
            boolean r = coverFile.renameTo(out);
            if (r) {
                // delete old cover and replace it
                String oldCover = sp.getString(key, "");
                sp.edit()
                        .putString(key, outName)
                        .apply();
                // A blank stored name means there was no previous cover to delete.
                if (!oldCover.trim().isEmpty()) {
                    File oldFile = new File(outDir, oldCover);
                    oldFile.delete();
                }
            }
            return r;
        } catch (Exception ex) {
            return false;
        }
    }

    private static boolean removeCover(Context context, String key) {
        boolean removed = false;
        SharedPreferences sp = getCoverPrefs(context);
        String cover = sp.getString(key, "");
        // Only a non-blank entry counts as an existing cover. The return value tells the caller
        // whether anything was removed.
        if (!cover.trim().isEmpty()) {
            removed = true;
            sp.edit()
                    .remove(key)
                    .apply();
            File outDir = new File(context.getFilesDir(), "custom_cover");
            File coverFile = new File(outDir, cover);
            // The result of delete is ignored, so removal still reports true if the file was
            // already gone.
            coverFile.delete();
        }
        return removed;
    }

    private static String getCoverPath(Context context, String key) {
        String cover = getCoverPrefs(context).getString(key, "");
        // A missing or blank entry yields null. Otherwise the absolute path is built without
        // checking that the file exists.
        if (cover.trim().isEmpty())
            return null;
        else {
            File outDir = new File(context.getFilesDir(), "custom_cover");
            return new File(outDir, cover).getAbsolutePath();
        }
    }

    /**
     * Albums are keyed by name only, so two albums with the same name share one cover entry.
     */
    private static String albumKey(Album album) {
        return "al_" + album.getAlbumName();
    }

    private static String artistKey(Artist artist) {
        return "ar_" + artist.getArtistName();
    }

    private static String genreKey(Genre genre) {
        return "ge_" + genre.getGenreName();
    }

    private static String playlistKey(Playlist playlist) {
        return "pl_" + playlist.getPlaylistName();
    }

    private static SharedPreferences getCoverPrefs(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        return context.getSharedPreferences("all_custom_cover", 0);
    }

    // the song argument is ignored; the name is built from the current time in milliseconds
    public static String generateCoverName(Song song) {
        // For example, 1700000000999 ms gives "a1700000000999".
        return "a" + System.currentTimeMillis();
    }

}
