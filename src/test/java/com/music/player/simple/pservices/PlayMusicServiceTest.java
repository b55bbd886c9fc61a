/*
 * Runs the playback service under Robolectric with three tagged two-second WAVs and drives it
 * through the MusicPlayer facade, the media-button receiver and service intents. setUp installs
 * the device and the playback service, binds MusicPlayer and idles the main looper so the
 * connection is delivered. It then clears the recorded service starts, so each test sees only the
 * commands it caused. Tests advance the looper clock to let songs play to their end, and tearDown
 * uninstalls the service so the next test binds a fresh one.
 */
package com.music.player.simple.pservices;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;

import org.robolectric.RuntimeEnvironment;

import com.music.player.simple.data.models.Song;

import data.DataManager;
import com.music.player.simple.testutil.Device;
import com.music.player.simple.testutil.PlaybackDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayMusicServiceTest {

    private Application app;
    private ServiceController<PlayMusicService> controller;
    /**
     * Alpha/Ann, Bravo/Bob and Charlie/Cid in that order; the indexes passed to playList refer to
     * this list.
     */
    private final List<Song> songs = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Device.install();
        String[][] tags = {{"Alpha", "Ann"}, {"Bravo", "Bob"}, {"Charlie", "Cid"}};
        for (int i = 0; i < tags.length; i++) {
            File f = Device.addSong(tags[i][0], tags[i][1], "Album", "Rock", 2);
            songs.add(new Song(100 + i, tags[i][0], i + 1, 2020, 2000, f.getAbsolutePath(), f.lastModified(), 1, "Album", i, tags[i][1]));
        }
        controller = PlaybackDevice.install();
        MusicPlayer.bindPlayerService(app, null);
        shadowOf(getMainLooper()).idle();
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() {
        PlaybackDevice.uninstall(controller);
    }

    @Test
    public void playListPlaysTheTappedSongAndShowsItInTheNotification() {
        MusicPlayer.playList(songs, 1, true);
        // Idling lets the foreground notification be posted before it is read.
        shadowOf(getMainLooper()).idle();

        assertEquals("Bravo", MusicPlayer.getCurrentSong().title);
        assertTrue(MusicPlayer.isPlaying());
        // The notification title is the song title, and its text starts with the artist.
        Notification n = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals("Bravo", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Bob"));
    }

    @Test
    public void transportButtonsDoWhatTheySay() {
        MusicPlayer.playList(songs, 0, true);
        MusicPlayer.next();
        assertEquals("Bravo", MusicPlayer.getCurrentSong().title);
        MusicPlayer.previous();
        assertEquals("Alpha", MusicPlayer.getCurrentSong().title);
        MusicPlayer.seekTo(1500);
        shadowOf(getMainLooper()).idle();
        // The seek is read back only after the looper has idled; the value is in milliseconds
        // within the two-second song.
        assertEquals(1500, MusicPlayer.getSongProgressMillis());
        MusicPlayer.pause();
        assertFalse(MusicPlayer.isPlaying());
        MusicPlayer.play();
        assertTrue(MusicPlayer.isPlaying());

        MusicPlayer.cycleRepeatMode();               // repeat: off -> all
        assertEquals(1, MusicPlayer.getRepeatMode());
        MusicPlayer.toggleShuffleMode();             // shuffle on
        assertEquals(1, MusicPlayer.getShuffleMode());
        MusicPlayer.playList(new ArrayList<>(songs.subList(1, 3)), 1, true);  // a new list turns shuffle off
        assertEquals(0, MusicPlayer.getShuffleMode());
        // Index 1 of the new list [Bravo, Charlie] is Charlie.
        assertEquals("Charlie", MusicPlayer.getCurrentSong().title);
        MusicPlayer.next();                          // repeat all wraps to the first song
        assertEquals("Bravo", MusicPlayer.getCurrentSong().title);
    }

    @Test
    public void aQueuedNextSongStaysNextWhenASongIsInsertedBeforeIt() {
        MusicPlayer.playList(songs, 0, true);
        MusicPlayer.playList(new ArrayList<>(songs), 2, false);  // same list: Charlie is queued next
        File f = Device.addSong("Delta", "Dee", "Album", "Rock", 2);
        // Delta goes in after the current song, but the queued Charlie must still be the song
        // next() reaches.
        MusicPlayer.playNext(new Song(200, "Delta", 4, 2020, 2000, f.getAbsolutePath(), f.lastModified(), 1, "Album", 3, "Dee"));
        MusicPlayer.next();
        assertEquals("Charlie", MusicPlayer.getCurrentSong().title);
    }

    @Test
    public void songEndMovesOnAndStopsAtTheQueueEndWithRepeatOff() {
        MusicPlayer.playList(songs, 1, true);
        // Each song lasts two seconds, so 2100 ms carries Bravo past its end into Charlie.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("Charlie", MusicPlayer.getCurrentSong().title);
        // Charlie is last and repeat is off in a fresh test, so the second end leaves Charlie
        // current but stopped.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("Charlie", MusicPlayer.getCurrentSong().title);
        assertFalse(MusicPlayer.isPlaying());
    }

    @Test
    public void theQueueComesBackWhenTheServiceStartsAgain() {
        // The queue is built from songs saved in the library, then paused so the restart can be
        // checked for a paused state.
        DataManager.getInstance().getRepository().saveSongs(songs);
        MusicPlayer.playList(songs, 2, true);
        MusicPlayer.pause();
        // This drops the running service; the install and bind below start a fresh one that has to
        // rebuild the queue.
        PlaybackDevice.uninstall(controller);

        controller = PlaybackDevice.install();
        MusicPlayer.bindPlayerService(app, null);
        shadowOf(getMainLooper()).idle();
        // All three songs come back, with Charlie current and nothing playing.
        assertEquals(3, MusicPlayer.getQueue().size());
        assertEquals("Charlie", MusicPlayer.getCurrentSong().title);
        assertFalse(MusicPlayer.isPlaying());
    }

    @Test
    public void aSongComesBackWhereItWasLeftOnlyWhileTheSettingIsOn() {
        v3.SettingsPrefs.setRememberPlayedPositionEnabled(app, true);
        MusicPlayer.playList(songs, 0, true);
        MusicPlayer.seekTo(1200);
        shadowOf(getMainLooper()).idle();
        MusicPlayer.next();                          // Alpha is left at 1.2 s
        MusicPlayer.previous();
        shadowOf(getMainLooper()).idle();
        // Coming back to Alpha resumes at the 1200 ms where it was left.
        assertEquals(1200, MusicPlayer.getSongProgressMillis());

        v3.SettingsPrefs.setRememberPlayedPositionEnabled(app, false);
        MusicPlayer.next();
        MusicPlayer.previous();
        shadowOf(getMainLooper()).idle();
        // With the setting off, coming back to Alpha starts from 0.
        assertEquals(0, MusicPlayer.getSongProgressMillis());
    }

    @Test
    public void headsetClickTogglesPlay() {
        MusicPlayer.playList(songs, 0, true);
        long now = SystemClock.uptimeMillis();
        Intent press = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK, 0));
        new PeripheralsMediaButtonReceiver().onReceive(app, press);
        // For the hook press, the clock is advanced 500 ms before the command is read, while the
        // pause key below is read straight away.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));

        Intent command = shadowOf(app).getNextStartedService();
        assertEquals("com.music.player.simple.togglepause", command.getAction());
        // Robolectric records started services without running them, so the intent is delivered to
        // the service by hand with start id 1.
        controller.withIntent(command).startCommand(0, 1);
        assertFalse(MusicPlayer.isPlaying());
    }

    @Test
    public void mediaPauseKeyPauses() {
        MusicPlayer.playList(songs, 0, true);
        long now = SystemClock.uptimeMillis();
        new PeripheralsMediaButtonReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE, 0)));
        Intent command = shadowOf(app).getNextStartedService();
        // The pause key maps to the pause action, not to togglepause.
        assertEquals("com.music.player.simple.pause", command.getAction());
    }
}
