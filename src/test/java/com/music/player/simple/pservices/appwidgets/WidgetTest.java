/*
 * Checks the home-screen widgets against a running playback service. setUp binds the service to a
 * two-song queue (Echo by Eve, Foxtrot by Fay), starts playing Echo and clears the recorded
 * service starts. Each test creates a widget through Robolectric's app-widget manager, idles the
 * looper so the widget's update is applied, and reads the inflated view. Button clicks only record
 * a service start, so tests hand each recorded intent to the service themselves before checking
 * the redrawn widget.
 */
package com.music.player.simple.pservices.appwidgets;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.pservices.PlayMusicService;
import com.music.player.simple.testutil.Device;
import com.music.player.simple.testutil.PlaybackDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private Application app;
    private ServiceController<PlayMusicService> service;
    /**
     * Creates widgets and returns the current view for a widget id.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Device.install();
        List<Song> songs = new ArrayList<>();
        String[][] tags = {{"Echo", "Eve"}, {"Foxtrot", "Fay"}};
        for (int i = 0; i < tags.length; i++) {
            File f = Device.addSong(tags[i][0], tags[i][1], "Album", "Rock", 2);
            songs.add(new Song(200 + i, tags[i][0], i + 1, 2020, 2000, f.getAbsolutePath(), f.lastModified(), 1, "Album", i, tags[i][1]));
        }
        service = PlaybackDevice.install();
        MusicPlayer.bindPlayerService(app, null);
        shadowOf(getMainLooper()).idle();
        // Echo starts at index 0, so widgets created later show it with the pause icon.
        MusicPlayer.playList(songs, 0, true);
        // After this clear, the first recorded start in a test comes from a widget button.
        shadowOf(app).clearStartedServices();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    @After
    public void tearDown() {
        PlaybackDevice.uninstall(service);
    }

    @Test
    public void widgetShowsTheSongAndItsButtonsReachTheService() {
        int id = widgets.createWidget(Widget4x2Receiver.class, R.layout.widget_small);
        // 100 ms of looper time lets the widget's update reach its view.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        View view = widgets.getViewFor(id);
        assertEquals("Echo", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals("Eve", ((TextView) view.findViewById(R.id.text)).getText().toString());
        // The toggle shows the pause drawable because Echo is playing.
        assertEquals(R.drawable.ic_widget_pause, shadowOf(((ImageView) view.findViewById(R.id.button_toggle_play_pause)).getDrawable()).getCreatedFromResId());

        view.findViewById(R.id.button_next).performClick();
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(PlayMusicService.ACTION_SKIP, command.getAction());
        // Delivers the skip to the service with start id 2; the next click uses 3.
        service.withIntent(command).startCommand(0, 2);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // The view is fetched again after the command, so it reflects the update.
        view = widgets.getViewFor(id);
        assertEquals("Foxtrot", ((TextView) view.findViewById(R.id.title)).getText().toString());

        view.findViewById(R.id.ib_shuffle).performClick();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        // Shuffle mode 1 means on, and the widget's shuffle icon has to follow.
        assertEquals(1, service.get().getShuffleMode());
        view = widgets.getViewFor(id);
        assertEquals(R.drawable.ic_widget_shuffle_on, shadowOf(((ImageView) view.findViewById(R.id.ib_shuffle)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void everyWidgetTypeShowsThePlayingSong() {
        // Receiver classes and layouts are paired by index, so the two arrays must keep the same
        // length and order.
        Class<?>[] types = {Widget4x1CardReceiver.class, Widget4x1ClassicReceiver.class, Widget4x2Receiver.class,
                Widget4x5Receiver.class, Widget5x1Receiver.class, Widget5x2Receiver.class, Widget5x5Receiver.class};
        int[] layouts = {R.layout.widget_card, R.layout.widget_classic, R.layout.widget_small, R.layout.widget_big,
                R.layout.widget_classic_5x1, R.layout.widget_5x2, R.layout.widget_5x5};
        for (int i = 0; i < types.length; i++) {
            @SuppressWarnings("unchecked")
            int id = widgets.createWidget((Class<? extends android.appwidget.AppWidgetProvider>) types[i], layouts[i]);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            View view = widgets.getViewFor(id);
            // The class name is the failure message, so a failing widget type is named.
            assertEquals(types[i].getSimpleName(), "Echo", ((TextView) view.findViewById(R.id.title)).getText().toString());
            assertEquals(types[i].getSimpleName(), R.drawable.ic_widget_pause,
                    shadowOf(((ImageView) view.findViewById(R.id.button_toggle_play_pause)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void configureScreenChoiceChangesTheWidgetBackground() {
        int id = widgets.createWidget(Widget4x2Receiver.class, R.layout.widget_small);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // Before configuration, the background image view has no drawable.
        assertNull(((ImageView) widgets.getViewFor(id).findViewById(R.id.iv_background)).getDrawable());

        // The configure screen reads the widget id from EXTRA_APPWIDGET_ID, as a launcher passes
        // it.
        Intent configure = new Intent(app, DialogSetBlur4x2Activity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        ActivityController<DialogSetBlur4x2Activity> screen = Robolectric.buildActivity(DialogSetBlur4x2Activity.class, configure).setup();
        Activity activity = screen.get();
        ((SeekBar) activity.findViewById(R.id.sb_overlay)).setProgress(80);
        ((CheckBox) activity.findViewById(R.id.ckEnableRound)).setChecked(true);
        // OK applies the overlay and rounding choices; 300 ms of looper time lets the widget be
        // redrawn.
        activity.findViewById(R.id.btn_ok).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));

        // A launcher keeps a newly placed widget only when its configure screen returns RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(((ImageView) widgets.getViewFor(id).findViewById(R.id.iv_background)).getDrawable());
    }
}
