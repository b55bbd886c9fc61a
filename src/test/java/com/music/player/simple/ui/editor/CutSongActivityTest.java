/*
 * Runs the song cutter end to end. It opens a song in CutSongActivity, waits for the waveform and
 * the player, types a range from 1.00 to 3.00 s and saves it as a ringtone named Cut. It checks
 * that the written WAV is about two seconds long, then makes it the default ringtone, going
 * through the write-settings grant first. Background work is waited for by idling the main looper
 * until a condition holds.
 */
package com.music.player.simple.ui.editor;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.music.player.simple.R;
import com.music.player.simple.testutil.Device;
import com.music.player.simple.testutil.MediaPlayerStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

import prefs.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CutSongActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        Device.install();
        MediaPlayerStandIn.register();
        PreferenceHelper.setGuideChecked(app, true);
    }

    /**
     * Polls for up to 20 seconds, running main-thread work and yielding between checks, and fails
     * with a message if the condition is still false at the deadline.
     */
    private static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("background work did not finish", done.getAsBoolean());
    }

    private static void allowWriteSettings(Context context, boolean allowed) {
        // Sets the write_settings app-op for this app's uid and package; MODE_ERRORED makes the
        // grant read as refused.
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode("android:write_settings",
                Process.myUid(), context.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    @Test
    public void cuttingWritesTheChosenRangeAsARingtoneAndMakesItTheDefault() throws Exception {
        File song = Device.addSong("Tone", "Artist", "Album", "Rock", 4);
        Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(song.getPath())).setClass(app, CutSongActivity.class);
        ActivityController<CutSongActivity> c = Robolectric.buildActivity(CutSongActivity.class, intent).setup();
        CutSongActivity a = c.get();
        idleUntil(() -> a.mWaveformView.isInitialized());
        // The waveform spans the whole song: its last position equals four seconds in pixels,
        // within one pixel.
        assertEquals(a.mWaveformView.secondsToPixels(4.0), a.mWaveformView.maxPos(), 1);
        // once prepared, the player bounds the time fields; playing sets the bar in whole seconds
        idleUntil(() -> a.mStartText.getFilters().length == 1);
        a.findViewById(R.id.play).performClick();
        assertEquals(4, a.mSeekbar.getMax());
        // A second click stops playback before the range is edited.
        a.findViewById(R.id.play).performClick();

        // choose 1.00 s .. 3.00 s by typing the times
        a.mStartText.requestFocus();
        a.mStartText.setText("1.00");
        a.mEndText.requestFocus();
        a.mEndText.setText("3.00");
        // Focus moves from the start field to the end field and then away, so each field loses
        // focus after its text is set; idling runs the resulting main-thread work.
        a.mEndText.clearFocus();
        shadowOf(Looper.getMainLooper()).idle();

        a.mSavePreview.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FileSaveDialog save = (FileSaveDialog) ShadowDialog.getLatestDialog();
        // The save dialog is expected to preselect type position 3, and the file is expected in
        // the ringtones directory checked below.
        assertEquals(3, save.mTypeSpinner.getSelectedItemPosition());
        save.mFilename.setText("Cut");
        save.findViewById(R.id.save).performClick();
        // The file is written off the main thread; the after-save dialog appearing marks the end
        // of that work.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AfterSaveActionDialog);

        File out = new File(android.os.Environment.getExternalStorageDirectory(), android.os.Environment.DIRECTORY_RINGTONES + "/Cut.wav");
        assertTrue(out.exists());
        SoundFile cut = SoundFile.create(out.getPath(), null);
        // Length in seconds is frames times samples per frame over the sample rate; the 2.0 s
        // range must come out within 0.15 s.
        double seconds = (double) cut.getNumFrames() * cut.getSamplesPerFrame() / cut.getSampleRate();
        assertEquals(2.0, seconds, 0.15);

        // without the write-settings grant the system screen is asked for first
        allowWriteSettings(app, false);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_make_default).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without the grant, the make-default click starts the manage-write-settings screen for a
        // result.
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.getAction());
        allowWriteSettings(app, true);
        // Returning RESULT_OK once the grant is on lets the activity go on to set the default.
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        assertNotNull(ringtone);
        // The default ringtone URI must point at a content row whose _data column is the cut
        // file's path.
        try (Cursor row = app.getContentResolver().query(ringtone, new String[]{"_data"}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(out.getPath(), row.getString(0));
        }
        // Setting the default also finishes the activity.
        assertTrue(a.isFinishing());
    }
}
