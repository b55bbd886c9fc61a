/*
 * Keeps song files and the device media store in step: deleting, renaming or retagging a file is
 * followed by deleting or updating its media store row, and lookups read ids, genres and genre
 * members from the store. Rows are found either by the file path in the DATA column or by the
 * song's cursor id appended to the external audio uri. A failing store call is caught and logged,
 * never thrown, so callers see null, an empty map or a plain result instead.
 */
package files;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.music.player.simple.data.models.Song;
import com.utility.DebugLog;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.util.HashMap;

/**
 * File operations on songs that keep the device's media store in step.
 */
public class FileUtils {

    private static final Uri AUDIO_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    /** Deletes the file and its media store row. */
    public static boolean deleteFile(Context context, String path) {
        File file = new File(path);
        // A file that is already gone counts as deleted, so its stale media store row is still
        // removed.
        boolean deleted = file.delete() || !file.exists();
        if (deleted) {
            try {
                // The row is matched by its DATA path; a delete that finds no row or fails leaves
                // the result true, since only the file decides it.
                context.getContentResolver().delete(AUDIO_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
        return deleted;
    }

    /** The media store row of the file under baseUri, or null. */
    public static Uri findContentUri(Context context, Uri baseUri, String path) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(baseUri, new String[]{MediaStore.MediaColumns._ID},
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
            // Only the first matching row is used; no row, a null cursor or a query error all
            // return null.
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(baseUri, cursor.getLong(0));
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** Genre id to genre name, from the media store. */
    public static HashMap<Long, String> getGenreMap(Context context) {
        HashMap<Long, String> map = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                // A genre whose name is null is still mapped, with a null value.
                map.put(cursor.getLong(0), cursor.getString(1));
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    /** Audio id to genreId for every member of the genre. */
    public static HashMap<Long, Long> getSongGenreMap(Context context, long genreId) {
        HashMap<Long, Long> map = new HashMap<>();
        Cursor cursor = null;
        try {
            // Reads the members of one genre from that genre's members uri on the "external"
            // volume.
            cursor = context.getContentResolver().query(MediaStore.Audio.Genres.Members.getContentUri("external", genreId),
                    new String[]{MediaStore.Audio.Genres.Members.AUDIO_ID}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                // Every key maps to the same genreId, so the maps of several genres can be merged
                // into one song-to-genre lookup.
                map.put(cursor.getLong(0), genreId);
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    /** Renames the song's file to name + extension in its folder and updates the song. */
    public static boolean renameFile(Context context, Song song, String name, String extension) {
        File file = new File(song.getData());
        // The extension is appended as given, so it must carry its dot: "Track" and ".mp3" give
        // "Track.mp3".
        String newName = name + extension;
        File target = new File(file.getParentFile(), newName);
        // Returns false without touching anything when the source is missing, the new name is
        // taken or renameTo fails; the song changes only after a real rename.
        if (!file.exists() || target.exists() || !file.renameTo(target)) {
            return false;
        }
        song.setData(target.getPath());
        song.setNameFile(newName);
        // The row is found by the song's cursor id, not by its old path, so it can be moved to the
        // new path.
        updateSongPath(context, song);
        return true;
    }

    public static void updateAlbumTag(Context context, Song song) {
        writeTag(context, song, FieldKey.ALBUM, song.getAlbumName());
    }

    public static void updateArtistTag(Context context, Song song) {
        writeTag(context, song, FieldKey.ARTIST, song.getArtistName());
    }

    // As in TagSaveTask, the file and its media store row are only rewritten below Android R.
    private static void writeTag(Context context, Song song, FieldKey key, String value) {
        // From Android R on, neither the file nor its media store row is touched here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return;
        }
        try {
            AudioFile audioFile = AudioFileIO.read(new File(song.getData()));
            // A file without a tag gets a default tag created, so the field can still be set.
            Tag tag = audioFile.getTagOrCreateAndSetDefault();
            tag.setField(key, value);
            audioFile.commit();
        } catch (Throwable e) {
            DebugLog.loge(e);
        }
        // Runs even when the tag write threw, so the store row takes the song's values either way.
        updateSongInMediaStore(context, song);
    }

    /** Writes the song's tags into its media store row. */
    public static void updateSongInMediaStore(Context context, Song song) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, song.getTitle());
        values.put(MediaStore.Audio.Media.ALBUM, song.getAlbumName());
        values.put(MediaStore.Audio.Media.ARTIST, song.getArtistName());
        values.put(MediaStore.Audio.Media.YEAR, song.getYear());
        values.put(MediaStore.Audio.Media.TRACK, song.getTrackNumber());
        update(context, song, values);
    }

    /** Writes the song's path into its media store row. */
    public static void updateSongPath(Context context, Song song) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, song.getData());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(song.getData()).getName());
        update(context, song, values);
    }

    private static void update(Context context, Song song, ContentValues values) {
        try {
            ContentResolver resolver = context.getContentResolver();
            // Targets the single row whose id is the song's cursor id; a missing row or a failure
            // changes nothing and is only logged.
            resolver.update(ContentUris.withAppendedId(AUDIO_URI, song.getCursorId()), values, null, null);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }
}
