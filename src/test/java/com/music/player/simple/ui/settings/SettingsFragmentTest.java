/*
 * Tests the settings tab of the main screen: that toggle rows store their value in SettingsPrefs,
 * the overlay-permission round trip for the lockscreen, fade volume on the service's MediaPlayer,
 * the hide-short-songs dialog filtering the song list, the tab-visibility dialog, a language
 * switch that recreates the screen, and rows that start other activities. setUp puts a 2 s and a
 * 20 s song on the fake device, launches the main screen and finds the settings fragment. Anything
 * that recreates the activity needs findSettings again, or view() would read from the old
 * fragment.
 */
package com.music.player.simple.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.music.player.simple.R;
import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.pservices.PlayMusicService;
import com.music.player.simple.testutil.Device;
import com.music.player.simple.ui.main.MainScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import config.AdsConfig;
import data.DataManager;
import tabs.TabHelper;
import v3.SettingsPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private MainScreen screen;
    private SettingsFragment settings;

    @Before
    public void setUp() {
        Device.install();
        Device.addSong("Short One", "Ann", "X", "Pop", 2);
        Device.addSong("Long One", "Bob", "Y", "Rock", 20);
        screen = MainScreen.launch();
        // The settings fragment is taken from the fragments the activity's manager holds, not
        // created by the test.
        findSettings();
    }

    @After
    public void tearDown() {
        // The stored language lives on in a static field: later tests start in "auto" again.
        AdsConfig.setLanguage(RuntimeEnvironment.getApplication(), "auto");
        // A test may close or destroy the screen itself, and closing it twice is skipped.
        if (!screen.activity.isDestroyed()) {
            screen.close();
        }
    }

    /** The settings tab of the screen as it is now (a language change recreates the screen). */
    private void findSettings() {
        for (Fragment f : screen.controller.get().getSupportFragmentManager().getFragments()) {
            // There is no break, so if several match, the last one found is kept.
            if (f instanceof SettingsFragment) {
                settings = (SettingsFragment) f;
            }
        }
    }

    /** Clicks, then lets the main thread run (bound clicks ignore a second click until then). */
    private void click(int id) {
        view(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        return settings.getView().findViewById(id);
    }

    @Test
    public void rowsStoreTheirValueWhereTheReadersLook() {
        // The row shows the app's version text.
        assertEquals("Version 4.8", ((TextView) view(R.id.tv_settings_version)).getText().toString());
        // Each toggle is read before and after its click and must flip, so the checks hold
        // whatever the stored default is.
        boolean grid = SettingsPrefs.isGridAlbum(settings.getContext());
        click(R.id.ll_settings_album_type);
        assertEquals(!grid, SettingsPrefs.isGridAlbum(settings.getContext()));
        boolean shake = SettingsPrefs.isShakeChangeSongEnabled(settings.getContext());
        click(R.id.ll_settings_shake_change_song);
        assertEquals(!shake, SettingsPrefs.isShakeChangeSongEnabled(settings.getContext()));
        boolean remember = SettingsPrefs.isSavePlayedSong(settings.getContext());
        click(R.id.sw_remember_played_position);
        assertEquals(!remember, SettingsPrefs.isSavePlayedSong(settings.getContext()));

        // Without the overlay permission the row asks for it; allowing it turns the setting on.
        ShadowSettings.setCanDrawOverlays(false);
        click(R.id.ll_settings_enable_lockscreen);
        Intent ask = shadowOf(screen.activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // Delivers the permission screen's result as the system would; with overlays now allowed,
        // the setting is switched on.
        shadowOf(screen.activity).receiveResult(ask, Activity.RESULT_OK, null);
        assertTrue(SettingsPrefs.isPlayLockscreenOn(settings.getContext()));
        // With the permission granted, a second click turns the setting off without asking again.
        click(R.id.ll_settings_enable_lockscreen);
        assertFalse(SettingsPrefs.isPlayLockscreenOn(settings.getContext()));
    }

    @Test
    public void fadeVolumeRaisesThePlayersVolumeOnPlayAndLowersItBeforeThePause() throws Exception {
        click(R.id.ll_settings_fade_volume);
        assertTrue(SettingsPrefs.isFadeVolumeEnabled(settings.getContext()));
        // Starts playing the whole library from index 0.
        MusicPlayer.playList(DataManager.getInstance().getDbHelper().getSongList(), 0, true);
        // The service's MediaPlayer is a private field, reached by reflection so its shadow's
        // volume and state can be read.
        Field field = PlayMusicService.class.getDeclaredField("player");
        field.setAccessible(true);
        ShadowMediaPlayer player = shadowOf((MediaPlayer) field.get(MusicPlayer.service));
        // With fade on, playback starts at volume 0 and reaches 1 within 500 ms.
        assertEquals(0f, player.getLeftVolume(), 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1f, player.getLeftVolume(), 0f);

        MusicPlayer.pause();
        // A pause with fade on keeps the player running while the volume falls; it reaches 0 and
        // the state becomes PAUSED within 500 ms.
        assertTrue(player.isReallyPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0f, player.getLeftVolume(), 0f);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());

        // off: playback starts at full volume at once
        click(R.id.ll_settings_fade_volume);
        MusicPlayer.play();
        assertEquals(1f, player.getLeftVolume(), 0f);
    }

    @Test
    public void hideShortSongsStoresTheLengthAndFiltersTheSongs() {
        // Both songs are listed before the filter is set.
        assertEquals(2, screen.songRows().size());
        long now = SystemClock.uptimeMillis();
        // The switch is sent an ACTION_DOWN touch rather than a click; this opens the duration
        // dialog, found by its tag among the fragment's child fragments.
        view(R.id.sw_hide_song).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        screen.settle();
        ChooseTimeToHideSongDialog dialog = (ChooseTimeToHideSongDialog)
                settings.getChildFragmentManager().findFragmentByTag("choose_duration");
        ((SeekBar) dialog.getView().findViewById(R.id.sb_hide_time)).setProgress(9);
        dialog.getView().findViewById(R.id.btn_ok).performClick();
        screen.settle();

        assertTrue(SettingsPrefs.isHideSongOn(settings.getContext()));
        assertEquals(10000, SettingsPrefs.getDurationHideSong(settings.getContext()));
        assertTrue(((androidx.appcompat.widget.SwitchCompat) view(R.id.sw_hide_song)).isChecked());
        TextView label = (TextView) view(R.id.tv_hide_short_time);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertTrue(label.getText().toString().contains("10"));
        // The 2 s song is now hidden and only the 20 s one remains, shown as "title | artist".
        assertEquals(Arrays.asList("Long One | Bob"), screen.songRows());
    }

    @Test
    public void tabsShownAreStoredFromTheDialog() {
        click(R.id.ll_settings_hiden_tabs);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Three indices are selected, so three tabs are expected to be stored as shown.
        dialog.setSelectedIndices(new Integer[]{0, 1, 7});
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The main screen rebuilds itself with the new tabs.
        screen.settle();

        // DEFAULT_TABS is handed to the reader along with the context.
        int[] shown = SettingsPrefs.getTabShowed(org.robolectric.RuntimeEnvironment.getApplication(), TabHelper.DEFAULT_TABS);
        assertEquals(3, shown.length);
    }

    @Test
    public void germanRestartsTheScreenInGermanAndEnglishRestoresIt() {
        chooseLanguage("Deutsch");
        assertEquals("de", AdsConfig.getLanguage(settings.getContext()));
        // Collects the texts of every view in the recreated window, printed in the failure message
        // if a label is missing.
        List<String> shown = MainScreen.texts(screen.controller.get().getWindow().getDecorView());
        // Labels must be German, including the song tab label with its count of 2.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Einstellungen", "Interpreten", "Designs", "Sprache - Deutsch", "Titel (2)")));

        chooseLanguage("English");
        shown = MainScreen.texts(screen.controller.get().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Settings", "Artists", "Themes", "Language - English", "Songs (2)")));
        // Closed here, so tearDown sees a destroyed activity and skips its own close.
        screen.close();
    }

    /** Picks a language in the Language dialog and waits out the restart notice (3 s). */
    private void chooseLanguage(String name) {
        click(R.id.ll_settings_language);
        screen.settle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Auto, English, Deutsch: only the languages whose texts the program ships.
        assertEquals(3, dialog.getItems().size());
        int index = -1;
        // Matching ignores case; with no break, the last matching item would win.
        for (int i = 0; i < dialog.getItems().size(); i++) {
            if (dialog.getItems().get(i).toString().equalsIgnoreCase(name)) {
                index = i;
            }
        }
        // Fails the test if the language is not offered at all.
        assertNotEquals(-1, index);
        dialog.setSelectedIndex(index);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Runs the main thread for 3 s so the restart notice ends and the recreation happens.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        screen.settle();
        // The screen was recreated, so the old fragment reference is stale.
        findSettings();
    }

    @Test
    public void actionRowsOpenTheirScreens() {
        org.robolectric.shadows.ShadowActivity host = shadowOf(screen.activity);
        // Clears starts recorded earlier, so each check sees only the start caused by its own
        // click.
        host.clearNextStartedActivities();
        click(R.id.ll_settings_theme);
        assertEquals(com.music.player.simple.ui.theme.SetThemeActivity2.class.getName(),
                host.getNextStartedActivity().getComponent().getClassName());
        click(R.id.ll_settings_effect);
        assertEquals(com.music.player.simple.ui.equalizer.EqualizerActivity.class.getName(),
                host.getNextStartedActivity().getComponent().getClassName());
        click(R.id.ll_settings_exclude_songs);
        assertEquals(com.music.player.simple.ui.exclude.BlacklistSongActivity.class.getName(),
                host.getNextStartedActivity().getComponent().getClassName());
        click(R.id.ll_settings_rate);
        // The rate row's start is recorded on the application, not on the activity.
        assertEquals(android.content.Intent.ACTION_VIEW,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        click(R.id.ll_settings_feedback);
        // Feedback starts a chooser; the ACTION_SENDTO intent is wrapped inside it as
        // EXTRA_INTENT.
        android.content.Intent chooser = host.getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_SENDTO,
                ((android.content.Intent) chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT)).getAction());
    }
}
