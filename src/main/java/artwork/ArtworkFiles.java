package artwork;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * The album art file written by the tag editor, and the media store's album art rows.
 */
public class ArtworkFiles {
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    // On Android java.io.tmpdir is the app's cache folder.
    public static File getArtworkFile() {
        return new File(System.getProperty("java.io.tmpdir"), "tag_artwork.png");
    }

    public static void insertAlbumArt(Context context, long albumId, String path) {
        deleteAlbumArt(context, albumId);
        ContentValues values = new ContentValues();
        values.put("album_id", albumId);
        values.put("_data", path);
        context.getContentResolver().insert(ALBUM_ART_URI, values);
    }

    public static void deleteAlbumArt(Context context, long albumId) {
        context.getContentResolver().delete(ContentUris.withAppendedId(ALBUM_ART_URI, albumId), null, null);
    }
}
