/*
 * Checks the ringtone flow across the write-settings permission. While the app op is denied,
 * setting a song as ringtone must open the system write-settings screen for result and write
 * nothing. Once the op is allowed and the result for request code 10 arrives, the same handler
 * finishes the job. The last check resolves the default ringtone uri and compares its _data column
 * with the path of the WAV that Device.addSong wrote, so the ringtone must point at that exact
 * file.
 */
package app.menu;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.music.player.simple.data.models.Song;
import com.music.player.simple.testutil.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetAsRingtoneTest {

    /**
     * Sets the write_settings app op for this process's uid and package; a denial maps to
     * MODE_ERRORED.
     */
    private static void allowWriteSettings(Context context, boolean allowed) {
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode("android:write_settings",
                Process.myUid(), context.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    @Test
    public void theSongBecomesTheDefaultRingtoneOnceWriteSettingsIsGranted() {
        Device.install();
        File file = Device.addSong("Ring", "Artist", "Album", "Rock", 1);
        Song song = new Song(7, "Ring", 1, 2020, 1000, file.getPath(), file.lastModified(), 1, "Album", 0, "Artist");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WriteSettingsHandler handler = new WriteSettingsHandler(host);

        // The op is denied first, so setAsRingtone has to take the permission-request path.
        allowWriteSettings(host, false);
        handler.setAsRingtone(song);
        ShadowActivity screen = shadowOf(host);
        ShadowActivity.IntentForResult asked = screen.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.intent.getAction());
        assertEquals(10, asked.requestCode);
        // Nothing may be written while the permission is missing.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(host, RingtoneManager.TYPE_RINGTONE));

        // The grant comes before onActivityResult, as when the user turns the setting on and comes
        // back; the request code passed back matches the 10 asserted above.
        allowWriteSettings(host, true);
        handler.onActivityResult(10, Activity.RESULT_OK, null);
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(host, RingtoneManager.TYPE_RINGTONE);
        assertNotNull(ringtone);
        try (Cursor row = host.getContentResolver().query(ringtone, new String[]{"_data"}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(file.getPath(), row.getString(0));
        }
    }
}
