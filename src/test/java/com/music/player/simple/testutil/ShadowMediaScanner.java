package com.music.player.simple.testutil;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The device's media scanner: each scanned path goes into the media store stand-in (tags read
 * from the file), then the listener hears of it on another thread, as from the system.
 * Registered for every test in src/test/resources/robolectric.properties.
 */
@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {

    private static final ExecutorService SCANNER = Executors.newSingleThreadExecutor();

    @Implementation
    protected static void scanFile(final Context context, final String[] paths, String[] mimeTypes,
                                   final MediaScannerConnection.OnScanCompletedListener callback) {
        if (paths == null) {
            return;
        }
        SCANNER.execute(() -> {
            for (String path : paths) {
                Uri uri = null;
                if (new java.io.File(path).isFile()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, path);
                    uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (callback != null) {
                    callback.onScanCompleted(path, uri);
                }
            }
        });
    }
}
