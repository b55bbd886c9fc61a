/*
 * Waits for the media scanner to report the path given at construction, then starts a fresh
 * query-based scan on the scanner; reports for other paths are only logged.
 */
package app.menu;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.utility.DebugLog;

class ScanCompletionListener implements MediaScannerConnection.OnScanCompletedListener {

    final MusicScanner scanner;
    final String targetPath;

    ScanCompletionListener(MusicScanner musicScanner, String str) {
        this.scanner = musicScanner;
        this.targetPath = str;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        DebugLog.logd("onScanCompleted:\n" + path + " uri: " + uri);
        if (path.equals(targetPath)) {
            scanner.startScan();
        }
    }
}
