/*
 * Makes sure the app holds the audio read permission and then starts a MusicScanner, which posts
 * SONG_LIST_CHANGED when the scan returns. A StartActivity must be attached first. attach also
 * makes this instance the static current one, which the headless RequestFragment uses to route the
 * permission answer back, and release clears both. A granted answer leads to a scan and a refused
 * one to the activity's denial callback.
 */
package home;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.music.player.simple.data.models.Song;
import com.music.player.simple.ui.main.StartActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.menu.MusicScanner;
import app.ui3.AppUtil;
import events.AppEvent;
import events.EventType;

/**
 * Asks for the audio (storage) permission and, once it is held, scans the device's music into
 * the library.
 */
public class PermissionHelper implements MusicScanner.ScanCallback {
    private static final String TAG = "permissionRequest";
    /**
     * This is static so a RequestFragment recreated by the fragment manager can still reach the
     * helper of the attached screen.
     */
    private static PermissionHelper current;

    private final Context context;
    private StartActivity activity;
    private MusicScanner scanner;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    public void attach(StartActivity activity) {
        this.activity = activity;
        current = this;
    }

    public void release() {
        activity = null;
        if (current == this) {
            current = null;
        }
    }

    public void requestPermissions() {
        if (activity == null) {
            return;
        }
        if (AppUtil.hasAudioPermission(context)) {
            onPermissionGranted();
            return;
        }
        // Android 13 (TIRAMISU) and later ask for READ_MEDIA_AUDIO; older releases ask for
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(TAG);
        // The fragment is found by tag and added only once. Committing now attaches it before
        // requestPermissions is called on it.
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        fragment.requestPermissions(new String[]{permission}, 1);
    }

    private void onPermissionResult(boolean granted) {
        // A refusal that arrives after release has no screen to tell and is dropped.
        if (granted) {
            onPermissionGranted();
        } else if (activity != null) {
            activity.onStoragePermissionDenied();
        }
    }

    private void onPermissionGranted() {
        // A scan still running is not restarted, so repeated grants do not start overlapping
        // scans.
        if (scanner != null && scanner.isScanning()) {
            return;
        }
        scanner = new MusicScanner(context, this);
        scanner.startScan();
    }

    @Override
    public void onFileFound(String path) {
    }

    @Override
    public void onScanResult(List<Song> songs) {
        EventBus.getDefault().post(new AppEvent(EventType.SONG_LIST_CHANGED));
    }

    @Override
    public void onScanStarted() {
    }

    /**
     * Receives the permission answer for the helper of the running main screen.
     */
    public static class RequestFragment extends Fragment {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // An empty result array, as with a cancelled request, counts as refused.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (current != null) {
                current.onPermissionResult(granted);
            }
        }
    }
}
