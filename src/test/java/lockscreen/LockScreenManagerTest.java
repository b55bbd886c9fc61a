/*
 * Robolectric tests of LockScreenManager. setUp installs the test device and playback service,
 * binds MusicPlayer, plays a one-song queue, allows overlays and turns the lock-screen setting on.
 * It then clears the started-service record, so a test only sees services started after that. The
 * first test enables the manager, sends SCREEN_ON, checks that PlayOnLockScreenService was asked
 * to start, runs that service and uses its overlay's controls. The second checks that a paused
 * player or a disabled manager starts nothing. tearDown disables the manager and removes the
 * playback service.
 */
package lockscreen;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.pservices.PlayMusicService;
import com.music.player.simple.testutil.Device;
import com.music.player.simple.testutil.PlaybackDevice;
import com.music.player.simple.ui.lockscreen.PlayOnLockScreenService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;



import java.io.File;
import java.time.Duration;
import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import v3.SettingsPrefs;

@RunWith(RobolectricTestRunner.class)
public class LockScreenManagerTest {

    private Application app;
    /**
     * Kept so tearDown can give it back to PlaybackDevice.uninstall.
     */
    private ServiceController<PlayMusicService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Device.install();
        File f = Device.addSong("Golf", "Gil", "Album", "Rock", 2);
        service = PlaybackDevice.install();
        MusicPlayer.bindPlayerService(app, null);
        // Runs the main-thread work the bind posted before playList uses the player.
        shadowOf(getMainLooper()).idle();
        // The queue holds only this song, so it is both first and last, which the next-button
        // check relies on.
        MusicPlayer.playList(Collections.singletonList(new Song(300, "Golf", 1, 2020, 2000, f.getAbsolutePath(), f.lastModified(), 1, "Album", 1, "Gil")), 0, true);
        // Makes Settings.canDrawOverlays report true, so the overlay is allowed.
        ShadowSettings.setCanDrawOverlays(true);
        SettingsPrefs.setPlayLockscreenOn(app, true);
        // Without this, services started during setUp would be returned by getNextStartedService
        // in the tests.
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() {
        LockScreenManager.disable(app);
        PlaybackDevice.uninstall(service);
    }

    @Test
    public void screenOnWhilePlayingShowsTheSongOnTheLockScreen() {
        LockScreenManager.enable(app);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(getMainLooper()).idle();
        // Robolectric only records the start, so the service is built from this intent by hand
        // below.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PlayOnLockScreenService.class.getName(), started.getComponent().getClassName());

        ServiceController<PlayOnLockScreenService> lock = Robolectric.buildService(PlayOnLockScreenService.class, started).create().startCommand(0, 1);
        // Advancing the clock by 300 ms runs delayed posts as well as ready ones, which a plain
        // idle leaves waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        // The lock screen is read from the second view that the shadow window manager has recorded
        // as added.
        ShadowWindowManagerImpl windows = Shadow.extract(lock.get().getSystemService(WindowManager.class));
        TextView title = windows.getViews().get(1).findViewById(R.id.tv_song_title);
        assertEquals("Golf", title.getText().toString());
        RecyclerView queue = windows.getViews().get(1).findViewById(R.id.rv_list_song);
        assertEquals(MusicPlayer.getPlayingList().size(), queue.getAdapter().getItemCount());

        // the controls: play toggles, next on the last song with repeat off only says so,
        // shuffle and repeat change their own modes
        View screen = windows.getViews().get(1);
        screen.findViewById(R.id.iv_play).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(MusicPlayer.isPlaying());
        screen.findViewById(R.id.iv_play).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(MusicPlayer.isPlaying());
        // With one song and repeat off, next leaves the song and playback as they were and shows
        // the last-song message.
        screen.findViewById(R.id.iv_next).performClick();
        shadowOf(getMainLooper()).idle();
        TextView message = screen.findViewById(R.id.tvMessage);
        assertEquals(app.getString(R.string.msg_last_song), message.getText().toString());
        assertEquals("Golf", MusicPlayer.getCurrentSong().getTitle());
        assertTrue(MusicPlayer.isPlaying());
        // The mode is read first, so the check holds whatever shuffle mode the player starts in.
        int shuffle = MusicPlayer.getShuffleMode();
        screen.findViewById(R.id.iv_shuffle).performClick();
        shadowOf(getMainLooper()).idle();
        assertNotEquals(shuffle, MusicPlayer.getShuffleMode());
        // Repeat must start at 0 for the change after the click to be shown.
        assertEquals(0, MusicPlayer.getRepeatMode());
        screen.findViewById(R.id.iv_repeat).performClick();
        shadowOf(getMainLooper()).idle();
        assertNotEquals(0, MusicPlayer.getRepeatMode());
        lock.destroy();
    }

    @Test
    public void screenOnWhilePausedOrDisabledStartsNothing() {
        LockScreenManager.enable(app);
        // A paused player must keep SCREEN_ON from starting any service, even with the manager
        // enabled.
        MusicPlayer.pause();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        // Playback resumes, so in the second half only the disabled manager can explain why
        // nothing starts.
        MusicPlayer.play();
        LockScreenManager.disable(app);
        // Clears anything that play() recorded, so the null check sees only what the broadcast
        // would start.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
