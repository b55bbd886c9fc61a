// Stands in for the device's media store (content://media, not in Robolectric): in-memory SQLite tables with MediaStore's column names, filled from real audio files whose tags jaudiotagger reads when a file is scanned or inserted.
package device;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Answers content://media/&lt;volume&gt;/audio/{media[/id], genres[/id[/members]], playlists[/id[/members]], albumart/id}
 * with the caller's projection, selection and sort order.
 */
public class MediaStoreStandIn extends ContentProvider {

    public static final String AUTHORITY = "media";

    /**
     * Rows count as music by default wherever the file lies, and only these columns exist; a
     * device also sets is_music, is_ringtone, is_alarm and the like from folders such as Ringtones
     * or Alarms, and keeps many more columns.
     */
    private static final String[] AUDIO_COLUMNS = {
            "_id INTEGER PRIMARY KEY AUTOINCREMENT", "_data TEXT UNIQUE", "_display_name TEXT", "_size INTEGER",
            "mime_type TEXT", "title TEXT", "track INTEGER DEFAULT 0", "year INTEGER DEFAULT 0",
            "duration INTEGER DEFAULT 0", "date_added INTEGER", "date_modified INTEGER", "album_id INTEGER",
            "album TEXT", "artist_id INTEGER", "artist TEXT", "album_artist TEXT", "composer TEXT",
            "genre TEXT", "genre_id INTEGER", "bookmark INTEGER", "is_music INTEGER DEFAULT 1",
            "is_ringtone INTEGER DEFAULT 0", "is_notification INTEGER DEFAULT 0", "is_alarm INTEGER DEFAULT 0",
            "is_podcast INTEGER DEFAULT 0", "is_audiobook INTEGER DEFAULT 0", "is_pending INTEGER DEFAULT 0",
            "relative_path TEXT", "bucket_id INTEGER", "bucket_display_name TEXT", "volume_name TEXT DEFAULT 'external'",
            "owner_package_name TEXT"};

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        Logger.getLogger("org.jaudiotagger").setLevel(Level.OFF);
        // The database lives only in memory, so every row and id is lost with the provider, unlike
        // a device's media store, which keeps them on disk.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (" + TextUtils.join(", ", AUDIO_COLUMNS) + ")");
        // Albums and artists hold only an id and a name here, while a device's album and artist
        // lists also give fields such as numsongs and the album's artist.
        db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT UNIQUE)");
        db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY AUTOINCREMENT, artist TEXT UNIQUE)");
        db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
        db.execSQL("CREATE TABLE genre_members (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_id INTEGER, genre_id INTEGER)");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, _data TEXT,"
                + " date_added INTEGER, date_modified INTEGER)");
        db.execSQL("CREATE TABLE playlist_members (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_id INTEGER,"
                + " playlist_id INTEGER, play_order INTEGER)");
        return true;
    }

    /** What a uri names: a table, the row id it is limited to, and the parent id of members. */
    private static class Target {
        String table;
        Long id;
        String parentColumn;
        Long parentId;
    }

    private static Target match(Uri uri) {
        List<String> s = uri.getPathSegments();
        // s: <volume>, audio, kind, [id], [members]
        if (s.size() < 3 || !"audio".equals(s.get(1))) {
            return null;
        }
        Target t = new Target();
        String kind = s.get(2);
        if ("media".equals(kind)) {
            t.table = "audio";
            if (s.size() > 3) {
                t.id = Long.parseLong(s.get(3));
            }
        } else if ("genres".equals(kind) || "playlists".equals(kind)) {
            boolean genres = "genres".equals(kind);
            if (s.size() > 4 && "members".equals(s.get(4))) {
                t.table = genres ? "genre_members" : "playlist_members";
                t.parentColumn = genres ? "genre_id" : "playlist_id";
                t.parentId = Long.parseLong(s.get(3));
                if (s.size() > 5) {
                    t.id = Long.parseLong(s.get(5));
                }
            } else {
                t.table = genres ? "genres" : "playlists";
                if (s.size() > 3) {
                    t.id = Long.parseLong(s.get(3));
                }
            }
        } else if ("albumart".equals(kind)) {
            t.table = "albumart";
            if (s.size() > 3) {
                t.id = Long.parseLong(s.get(3));
            }
        } else if ("albums".equals(kind) || "artists".equals(kind)) {
            t.table = kind;
            if (s.size() > 3) {
                t.id = Long.parseLong(s.get(3));
            }
        } else {
            return null;
        }
        return t;
    }

    private static String where(Target t, String selection) {
        StringBuilder sb = new StringBuilder();
        if (t.id != null) {
            sb.append(t.table).append("._id=?");
        }
        if (t.parentId != null) {
            if (sb.length() > 0) sb.append(" AND ");
            sb.append(t.table).append(".").append(t.parentColumn).append("=?");
        }
        if (!TextUtils.isEmpty(selection)) {
            if (sb.length() > 0) sb.append(" AND ");
            sb.append("(").append(selection).append(")");
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    // The ids of the URI as the first values of where's placeholders, then the caller's own.
    private static String[] whereArgs(Target t, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        if (t.id != null) args.add(String.valueOf(t.id));
        if (t.parentId != null) args.add(String.valueOf(t.parentId));
        if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
        return args.toArray(new String[0]);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target t = match(uri);
        if (t == null || "albumart".equals(t.table)) {
            return null;
        }
        String from = t.table;
        if (t.parentColumn != null) {
            // members carry the audio columns as well, as on a device
            from = t.table + " LEFT JOIN audio ON audio._id = " + t.table + ".audio_id";
            if (projection == null) {
                // A null projection brings these five audio columns beside the member table's own,
                // where a device's member rows carry every audio column.
                projection = new String[]{t.table + ".*", "audio._data", "audio.title", "audio.artist", "audio.album", "audio.duration"};
            }
        }
        String cols = projection == null ? "*" : TextUtils.join(", ", projection);
        String sql = "SELECT " + cols + " FROM " + from;
        // Rows with is_pending set match like any other here, whereas a device leaves pending
        // items out of a query unless the caller asks for them.
        String w = where(t, selection);
        if (w != null) {
            sql += " WHERE " + w;
        }
        if (!TextUtils.isEmpty(sortOrder)) {
            sql += " ORDER BY " + sortOrder;
        }
        // No notification uri is set on the cursor, so observers of it hear of no changes, where a
        // device's cursor is tied to the queried uri.
        Cursor cursor = db.rawQuery(sql, whereArgs(t, selectionArgs));
        cursor.getCount();
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        Target t = match(uri);
        if (t != null && "audio".equals(t.table) && t.id != null) {
            Cursor c = db.rawQuery("SELECT mime_type FROM audio WHERE _id=?", new String[]{String.valueOf(t.id)});
            try {
                return c.moveToFirst() ? c.getString(0) : null;
            } finally {
                c.close();
            }
        }
        // Uris other than a single audio row give null here, where a device names directory types
        // such as vnd.android.cursor.dir/audio.
        return null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Target t = match(uri);
        if (t == null || "albumart".equals(t.table)) {
            return null;
        }
        ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
        long id;
        if ("audio".equals(t.table)) {
            id = insertAudio(v);
        } else {
            if (t.parentColumn != null) {
                v.put(t.parentColumn, t.parentId);
            }
            id = db.insertOrThrow(t.table, null, v);
        }
        Uri result = ContentUris.withAppendedId(uri, id);
        notifyChange(uri);
        return result;
    }

    /** Adds or refreshes the row of a file: tags first, then the caller's own values. */
    private long insertAudio(ContentValues given) {
        String path = given.getAsString("_data");
        if (path == null) {
            // a new file named by relative path and display name, as from API 29
            String relative = given.getAsString("relative_path");
            String name = given.getAsString("_display_name");
            File dir = new File(Environment.getExternalStorageDirectory(), relative == null ? Environment.DIRECTORY_MUSIC : relative);
            dir.mkdirs();
            path = new File(dir, name == null ? "audio_" + System.currentTimeMillis() : name).getPath();
        }
        ContentValues v = readFile(new File(path));
        v.putAll(given);
        v.put("_data", path);
        linkNames(v);
        long existing = findId(path);
        long id;
        if (existing > 0) {
            db.update("audio", v, "_id=?", new String[]{String.valueOf(existing)});
            id = existing;
        } else {
            id = db.insertOrThrow("audio", null, v);
        }
        linkGenre(id, v.getAsString("genre"));
        return id;
    }

    private long findId(String path) {
        Cursor c = db.rawQuery("SELECT _id FROM audio WHERE _data=?", new String[]{path});
        try {
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }

    /** Columns from the file itself and its tags. */
    static ContentValues readFile(File file) {
        ContentValues v = new ContentValues();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
        long now = System.currentTimeMillis() / 1000;
        v.put("_display_name", name);
        v.put("title", dot < 0 ? name : name.substring(0, dot));
        v.put("mime_type", mimeType(ext));
        v.put("date_added", now);
        v.put("date_modified", file.exists() ? file.lastModified() / 1000 : now);
        v.put("_size", file.length());
        File parent = file.getParentFile();
        if (parent != null) {
            v.put("bucket_display_name", parent.getName());
            v.put("bucket_id", parent.getPath().toLowerCase().hashCode());
            String root = Environment.getExternalStorageDirectory().getPath();
            if (parent.getPath().startsWith(root + "/")) {
                v.put("relative_path", parent.getPath().substring(root.length() + 1) + "/");
            }
        }
        if (!file.isFile() || file.length() == 0) {
            return v;
        }
        try {
            AudioFile audioFile = AudioFileIO.read(file);
            v.put("duration", Math.round(audioFile.getAudioHeader().getPreciseTrackLength() * 1000));
            Tag tag = audioFile.getTag();
            if (tag != null) {
                putTag(v, "title", tag, FieldKey.TITLE);
                putTag(v, "artist", tag, FieldKey.ARTIST);
                putTag(v, "album", tag, FieldKey.ALBUM);
                putTag(v, "album_artist", tag, FieldKey.ALBUM_ARTIST);
                putTag(v, "composer", tag, FieldKey.COMPOSER);
                putTag(v, "genre", tag, FieldKey.GENRE);
                v.put("track", leadingInt(tag.getFirst(FieldKey.TRACK)));
                v.put("year", leadingInt(tag.getFirst(FieldKey.YEAR)));
            }
        } catch (Throwable e) {
            // not readable as audio: the row keeps the file's own columns
        }
        return v;
    }

    private static void putTag(ContentValues v, String column, Tag tag, FieldKey key) {
        try {
            String value = tag.getFirst(key);
            if (!TextUtils.isEmpty(value)) {
                v.put(column, value.trim());
            }
        } catch (Exception ignored) {
            // field not held by this tag type
        }
    }

    private static int leadingInt(String s) {
        if (s == null) {
            return 0;
        }
        int n = 0;
        int i = 0;
        while (i < s.length() && Character.isDigit(s.charAt(i))) {
            n = n * 10 + (s.charAt(i++) - '0');
        }
        return n;
    }

    private static String mimeType(String ext) {
        switch (ext) {
            case "mp3": return "audio/mpeg";
            case "wav": return "audio/x-wav";
            case "ogg": case "oga": case "opus": return "audio/ogg";
            case "flac": return "audio/flac";
            case "m4a": case "m4b": case "aac": return "audio/mp4";
            default: return "audio/" + ext;
        }
    }

    /** album_id and artist_id per name, as the media store gives them. */
    private void linkNames(ContentValues v) {
        // Each album or artist name gets a single id here; on a device, same-named albums by
        // different album artists or in different folders get different ids.
        if (!v.containsKey("album_id")) {
            v.put("album_id", keyId("albums", "album", v.getAsString("album")));
        }
        if (!v.containsKey("artist_id")) {
            v.put("artist_id", keyId("artists", "artist", v.getAsString("artist")));
        }
    }

    private long keyId(String table, String column, String name) {
        String key = name == null ? "<unknown>" : name;
        Cursor c = db.rawQuery("SELECT _id FROM " + table + " WHERE " + column + "=?", new String[]{key});
        try {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {
            c.close();
        }
        ContentValues v = new ContentValues();
        v.put(column, key);
        return db.insertOrThrow(table, null, v);
    }

    private void linkGenre(long audioId, String genre) {
        db.delete("genre_members", "audio_id=?", new String[]{String.valueOf(audioId)});
        if (TextUtils.isEmpty(genre)) {
            return;
        }
        long genreId = keyId("genres", "name", genre);
        ContentValues v = new ContentValues();
        v.put("audio_id", audioId);
        v.put("genre_id", genreId);
        db.insertOrThrow("genre_members", null, v);
        ContentValues g = new ContentValues();
        g.put("genre_id", genreId);
        db.update("audio", g, "_id=?", new String[]{String.valueOf(audioId)});
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = match(uri);
        if (t == null || "albumart".equals(t.table)) {
            return 0;
        }
        int count = db.delete(t.table, where(t, selection), whereArgs(t, selectionArgs));
        if ("audio".equals(t.table)) {
            db.execSQL("DELETE FROM genre_members WHERE audio_id NOT IN (SELECT _id FROM audio)");
            db.execSQL("DELETE FROM playlist_members WHERE audio_id NOT IN (SELECT _id FROM audio)");
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target t = match(uri);
        if (t == null || "albumart".equals(t.table) || values == null || values.size() == 0) {
            return 0;
        }
        ContentValues v = new ContentValues(values);
        if ("audio".equals(t.table)) {
            // a new display name renames the file in its folder, as the media store does
            String newName = v.getAsString("_display_name");
            if (newName != null && !v.containsKey("_data") && t.id != null) {
                Cursor c = db.rawQuery("SELECT _data FROM audio WHERE _id=?", new String[]{String.valueOf(t.id)});
                try {
                    if (c.moveToFirst()) {
                        File old = new File(c.getString(0));
                        File target = new File(old.getParentFile(), newName);
                        if (!old.renameTo(target)) {
                            return 0;
                        }
                        v.put("_data", target.getPath());
                    }
                } finally {
                    c.close();
                }
            }
            if (v.containsKey("album") || v.containsKey("artist")) {
                v.remove("album_id");
                v.remove("artist_id");
                if (v.containsKey("album")) v.put("album_id", keyId("albums", "album", v.getAsString("album")));
                if (v.containsKey("artist")) v.put("artist_id", keyId("artists", "artist", v.getAsString("artist")));
            }
        }
        int count = db.update(t.table, v, where(t, selection), whereArgs(t, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    /**
     * MediaStore.createDeleteRequest / createWriteRequest: answers with a PendingIntent to show. The
     * stand-in's user agrees at once, so a delete request deletes the files and their rows here.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"create_delete_request".equals(method) && !"create_write_request".equals(method)
                && !"create_trash_request".equals(method) && !"create_favorite_request".equals(method)) {
            return super.call(method, arg, extras);
        }
        ClipData clip = extras == null ? null : (ClipData) extras.getParcelable("clip_data");
        // Write, trash and favorite requests change nothing here, where on a device the user's
        // consent grants write access, trashes the items or marks them as favorites.
        if ("create_delete_request".equals(method) && clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                Cursor c = query(uri, new String[]{"_data"}, null, null, null);
                if (c != null) {
                    while (c.moveToNext()) {
                        new File(c.getString(0)).delete();
                    }
                    c.close();
                }
                delete(uri, null, null);
            }
        }
        Bundle result = new Bundle();
        // The PendingIntent wraps an empty Intent, with no confirmation screen behind it as there
        // is on a device.
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    /** Files of audio rows open directly; albumart/&lt;album_id&gt; gives the embedded cover of a song of that album. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Target t = match(uri);
        if (t == null || t.id == null) {
            throw new FileNotFoundException(uri.toString());
        }
        if ("audio".equals(t.table)) {
            Cursor c = db.rawQuery("SELECT _data FROM audio WHERE _id=?", new String[]{String.valueOf(t.id)});
            try {
                if (c.moveToFirst()) {
                    return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
                }
            } finally {
                c.close();
            }
        } else if ("albumart".equals(t.table)) {
            Cursor c = db.rawQuery("SELECT _data FROM audio WHERE album_id=?", new String[]{String.valueOf(t.id)});
            try {
                while (c.moveToNext()) {
                    File cover = coverOf(new File(c.getString(0)), t.id);
                    if (cover != null) {
                        return ParcelFileDescriptor.open(cover, ParcelFileDescriptor.MODE_READ_ONLY);
                    }
                }
            } finally {
                c.close();
            }
        }
        throw new FileNotFoundException(uri.toString());
    }

    private File coverOf(File audio, long albumId) {
        try {
            Tag tag = AudioFileIO.read(audio).getTag();
            Artwork artwork = tag == null ? null : tag.getFirstArtwork();
            if (artwork == null || artwork.getBinaryData() == null) {
                return null;
            }
            // The embedded picture is written out at its own size and format, where a device hands
            // out a scaled thumbnail.
            File out = new File(getContext().getCacheDir(), "albumart_" + albumId);
            FileOutputStream os = new FileOutputStream(out);
            try {
                os.write(artwork.getBinaryData());
            } finally {
                os.close();
            }
            return out;
        } catch (Throwable e) {
            return null;
        }
    }

    private void notifyChange(Uri uri) {
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }
}
