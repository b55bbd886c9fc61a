/*
 * Drives the equalizer screen under Robolectric while one song plays through an installed playback
 * service. It checks that slider, bass knob, save dialog and switch actions reach both the shared
 * EqualizerEffect and the session's Equalizer. It also checks that those changes survive
 * recreating the activity. setUp adjusts the emulated effects by reflection so they act like a
 * device's, then waits out the sliders' animation. The helpers name private fields and a method by
 * string, so renaming those members breaks these tests at run time rather than at compile time.
 */
package com.music.player.simple.ui.equalizer;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;

import effects.EqualizerEffect;
import effects.EqualizerPreset;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EqualizerActivityTest {

    private Application app;
    private ServiceController<PlayMusicService> service;
    private ActivityController<EqualizerActivity> screen;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        Device.install();
        File f = Device.addSong("Alpha", "Ann", "Album", "Rock", 30);
        Song song = new Song(100, "Alpha", 1, 2020, 30000, f.getAbsolutePath(), f.lastModified(), 1, "Album", 0, "Ann");
        // Enabled in preferences before the service is bound and the song starts, so the session
        // starts out with the equalizer on.
        EqualizerEffect.setEqualizerEnabled(app, true);
        service = PlaybackDevice.install();
        // Feeds the service's binder straight into the connection callback, so MusicPlayer has its
        // service without a bindService round trip.
        new MusicPlayer.MusicServiceConnection(null, app).onServiceConnected(
                new ComponentName(app, PlayMusicService.class), service.get().onBind(new Intent()));
        // Robolectric's effects report a 0..0 level range and no bass support, and answer a strength
        // never set in the wrong width; a phone has about -15..+15 dB and bass boost
        setParameter(effect("equalizer"), Equalizer.PARAM_LEVEL_RANGE, (short) -1500, (short) 1500);
        // The flag is private in BassBoost, so it is set by reflection on the session's own
        // instance.
        Field supported = BassBoost.class.getDeclaredField("mStrengthSupported");
        supported.setAccessible(true);
        supported.setBoolean(effect("bassBoost"), true);
        // Both strengths start from 0, so the knob check later sees only the change made by the
        // touch.
        MusicPlayer.getPlayerEffects().setBassStrength((short) 0);
        MusicPlayer.getPlayerEffects().setVirtualizerStrength((short) 0);
        MusicPlayer.playList(Collections.singletonList(song), 0, true);
        // setup() takes the activity through create, start and resume and makes it visible.
        screen = Robolectric.buildActivity(EqualizerActivity.class).setup();
        // let the sliders' 500 ms move to the current levels finish
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @After
    public void tearDown() {
        PlaybackDevice.uninstall(service);
    }

    private static void drag(View v, float x1, float y1, float x2, float y2) {
        // Down, move and up share one down time and are spaced 10 ms apart with no meta state.
        // When start and end points are equal, as for the bass knob, the drag acts as a tap at
        // that point.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    // an effect that the service's EqualizerEffect holds on the playback session
    private static AudioEffect effect(String field) throws Exception {
        Field f = EqualizerEffect.class.getDeclaredField(field);
        f.setAccessible(true);
        // Read from the object getPlayerEffects() returns, so this is the same effect instance the
        // screen changes.
        return (AudioEffect) f.get(MusicPlayer.getPlayerEffects());
    }

    private static Equalizer sessionEqualizer() throws Exception {
        return (Equalizer) effect("equalizer");
    }

    private static void setParameter(AudioEffect effect, int param, short v1, short v2) throws Exception {
        Method set = AudioEffect.class.getDeclaredMethod("setParameter", byte[].class, byte[].class);
        // Packs the parameter id and two shorts in native byte order, the buffer layout
        // AudioEffect parameters use. For PARAM_LEVEL_RANGE the shorts are the lowest and highest
        // band level in millibels, here -1500 and 1500.
        set.invoke(effect, ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(param).array(),
                ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putShort(v1).putShort(v2).array());
    }

    @Test
    public void movingABandAndTheBassKnobChangeTheSessionAndSurviveARestart() throws Exception {
        EqualizerActivity a = screen.get();
        View band = a.llBandContainer.getChildAt(0);
        EqualizerSeekBar bar = band.findViewById(R.id.eq_seekbar);
        int[] thumb = bar.getCurrentCoordinate();
        // Drags the thumb straight up by a quarter of the bar's height, which should raise band 0
        // above zero.
        drag(bar, thumb[0], thumb[1], thumb[0], thumb[1] - bar.getHeight() / 4f);

        short level = MusicPlayer.getPlayerEffects().getBandLevels()[0];
        assertTrue(level > 0);
        // The stored level must match what the session Equalizer reports, so the move reached the
        // real effect and not only saved state.
        assertEquals(level, sessionEqualizer().getBandLevel((short) 0));

        // the bass knob's last mark (45 degrees, down right) is full strength
        AnalogController bass = a.bassController;
        // The touch point is 0.4 of the knob's smaller side from its center along the 45 degree
        // diagonal, where 0.707 is cos 45. Adding to both x and y moves down and to the right on
        // screen.
        float r = Math.min(bass.getWidth(), bass.getHeight()) * 0.4f;
        drag(bass, bass.getWidth() / 2f + r * 0.707f, bass.getHeight() / 2f + r * 0.707f,
                bass.getWidth() / 2f + r * 0.707f, bass.getHeight() / 2f + r * 0.707f);
        // 1000 is the top of the 0..1000 strength range BassBoost uses.
        assertEquals(1000, MusicPlayer.getPlayerEffects().getBassStrength());

        // Recreating rebuilds the screen, so its values can only come from what the effects kept.
        screen.recreate();
        shadowOf(getMainLooper()).idle();
        EqualizerActivity b = screen.get();
        TextView shown = b.llBandContainer.getChildAt(0).findViewById(R.id.tv_cur_band_level);
        // The label shows millibels as dB with at most one decimal and US symbols. A level of 1250
        // shows as "12.5", and 1200 as "12" because # drops a zero decimal.
        assertEquals(new java.text.DecimalFormat("#.#", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US))
                .format(level / 100f), shown.getText().toString());
        // The rebuilt knob shows progress 19 for the stored strength of 1000.
        assertEquals(19, b.bassController.getProgress());
    }

    @Test
    public void savingAPresetKeepsItAndTheSwitchTurnsTheEffectOff() throws Exception {
        EqualizerActivity a = screen.get();
        // The save icon must be visible for the current preset before it is clicked.
        assertEquals(View.VISIBLE, a.ivSave.getVisibility());

        // a name already in the list is refused and the dialog stays open
        a.ivSave.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.ed_new_name)).setText("custom");
        d.findViewById(R.id.tv_bt_ok).performClick();
        assertEquals(app.getString(R.string.dlg_save_eq_err_name_duplicate),
                ((TextView) d.findViewById(R.id.tv_msg_error)).getText().toString());
        ((EditText) d.findViewById(R.id.ed_new_name)).setText("Mine");
        d.findViewById(R.id.tv_bt_ok).performClick();
        // Runs the queued dismissal and list update before they are checked.
        shadowOf(getMainLooper()).idle();
        assertFalse(d.isShowing());
        assertEquals("Mine", a.tvPresetName.getText().toString());
        // Once a user preset is selected, the delete icon appears.
        assertEquals(View.VISIBLE, a.ivDelete.getVisibility());
        boolean listed = false;
        for (EqualizerPreset p : MusicPlayer.getPlayerEffects().getPresets()) {
            // Matches the saved preset by name together with id -2; the OR over the whole list
            // accepts it at any position.
            listed |= "Mine".equals(p.getName()) && p.getId() == -2;
        }
        assertTrue(listed);

        screen.recreate();
        shadowOf(getMainLooper()).idle();
        EqualizerActivity b = screen.get();
        assertEquals("Mine", b.tvPresetName.getText().toString());

        // The session Equalizer is still on here because setUp enabled it before playback began.
        assertTrue(sessionEqualizer().getEnabled());
        b.equalizerSwitch.performClick();
        shadowOf(getMainLooper()).idle();
        // A single switch click disables the session effect, clears the stored flag and hides the
        // effect area, as the following checks show.
        assertFalse(sessionEqualizer().getEnabled());
        assertFalse(EqualizerEffect.isEqualizerEnabled(app));
        assertEquals(View.GONE, b.flEffectArea.getVisibility());
        // only the effect goes off; the song keeps playing
        assertTrue(MusicPlayer.isPlaying());
    }
}
