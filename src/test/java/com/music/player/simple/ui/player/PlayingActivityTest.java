/*
 * Drives the full-screen player under Robolectric through the real main screen. `setUp` installs
 * the fake device and the playback service and adds three songs. It launches the main screen and
 * taps row 1, which starts Beta Song with the queue Alpha, Beta, Gamma. The test then captures the
 * intent that `openPlayerScreen` records and builds `PlayingActivity` from it. Each test uses
 * `click`, which idles the main looper after the click, and `screen.settle()` so playback state
 * and views catch up before the asserts. The tests cover transport and seek controls, the queue
 * page, the more and style menus, the sleep timer, the separate queue screen and the back button.
 * `tearDown` destroys the player, closes the main screen and then removes the service, using the
 * controller kept from `setUp`.
 */
package com.music.player.simple.ui.player;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.music.player.simple.R;
import com.music.player.simple.data.models.Playlist;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.data.models.sorts.SongSort;
import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.testutil.Device;
import com.music.player.simple.testutil.PlaybackDevice;
import com.music.player.simple.pservices.PlayMusicService;
import org.robolectric.android.controller.ServiceController;
import com.music.player.simple.ui.main.MainScreen;
import com.music.player.simple.ui.player.fragments.player.PlayingPlayerFragment;
import com.music.player.simple.ui.wallpaper.WallpaperFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.ui3.AppUtil;
import data.DataManager;
import v3.SettingsPrefs;
import wallpapers.WallpaperPresenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayingActivityTest {
    private MainScreen screen;
    private ActivityController<PlayingActivity> player;
    /**
     * This is the controller returned by `PlaybackDevice.install`; it is passed back on uninstall.
     */
    private ServiceController<PlayMusicService> service;

    @Before
    public void setUp() {
        Device.install();
        service = PlaybackDevice.install();
        Device.addSong("Alpha Song", "Zara", "One", "Pop", 90);
        Device.addSong("Beta Song", "Mia", "Two", "Rock", 90);
        Device.addSong("Gamma Tune", "Abe", "Three", "Jazz", 90);
        screen = MainScreen.launch();
        // A tap plays the song; the mini player then opens the player screen.
        screen.songRow(1).performClick();
        screen.settle();
        screen.activity.openPlayerScreen();
        // Robolectric records started activities instead of launching them, so the player is built
        // by hand from the recorded intent and keeps its extras.
        Intent intent = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(PlayingActivity.class.getName(), intent.getComponent().getClassName());
        player = Robolectric.buildActivity(PlayingActivity.class, intent).setup();
        screen.settle();
    }

    @After
    public void tearDown() {
        player.pause().stop().destroy();
        screen.close();
        PlaybackDevice.uninstall(service);
    }

    private View view(int id) {
        return player.get().findViewById(id);
    }

    /** Clicks, then lets the main thread run (bound clicks ignore a second click until then). */
    private void click(int id) {
        view(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private String title() {
        return ((TextView) view(R.id.tv_toolbar_song_title)).getText().toString();
    }

    @Test
    public void controlsDriveThePlayerAndTheScreenFollows() {
        ViewPager pager = (ViewPager) view(R.id.pager_player);
        // The pager has two pages: the queue at 0 and the player at 1, where it opens.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Beta Song", title());

        // Next from Beta moves to Gamma. Both the player's current song and the toolbar title are
        // checked, so a screen that does not refresh fails.
        click(R.id.ib_next);
        screen.settle();
        assertEquals("Gamma Tune", MusicPlayer.getCurrentSong().getTitle());
        assertEquals("Gamma Tune", title());

        click(R.id.ib_prev);
        screen.settle();
        assertEquals("Beta Song", title());

        // The play button toggles: the first click pauses and the second resumes.
        click(R.id.ib_play);
        screen.settle();
        assertFalse(MusicPlayer.isPlaying());
        click(R.id.ib_play);
        screen.settle();
        assertTrue(MusicPlayer.isPlaying());

        click(R.id.action_seek_menu);
        assertEquals(View.VISIBLE, view(R.id.fl_line_seek_buttons).getVisibility());
        // Pausing keeps the position fixed, so the seek arithmetic below is exact. For example,
        // from 30000 ms, back 10 s gives 20000 and forward 30 s gives 50000, which is `at +
        // 20000`.
        click(R.id.ib_play);
        screen.settle();
        int at = MusicPlayer.getSongProgressMillis();
        click(R.id.action_prev_10);
        assertEquals(at - 10000, MusicPlayer.getSongProgressMillis());
        click(R.id.action_next_30);
        assertEquals(at + 20000, MusicPlayer.getSongProgressMillis());
        // The position label must show the same value, formatted by `AppUtil.formatDuration`.
        assertEquals(AppUtil.formatDuration(at + 20000), ((TextView) view(R.id.tv_position)).getText().toString());
        click(R.id.action_next_60);
        // The last jump is expected to end at 90000 ms, allowing 100 ms either way.
        assertEquals(90000, MusicPlayer.getSongProgressMillis(), 100);

        int repeat = MusicPlayer.getRepeatMode();
        click(R.id.ib_repeat);
        // Repeat mode cycles through three values and wraps, so 2 is followed by 0.
        assertEquals((repeat + 1) % 3, MusicPlayer.getRepeatMode());
        int shuffle = MusicPlayer.getShuffleMode();
        click(R.id.ib_shuffle);
        // Shuffle is expected to flip between 0 and 1.
        assertEquals(1 - shuffle, MusicPlayer.getShuffleMode());

        click(R.id.ib_favorite);
        screen.settle();
        // The favorite is checked in the database by the id of the current song, not on screen.
        assertTrue(DataManager.getInstance().getDbHelper().isExistSongInFavorites(MusicPlayer.getCurrentSong().getId()));
    }

    @Test
    public void queuePageListsTheQueueAndATapPlaysTheSong() {
        ((ViewPager) view(R.id.pager_player)).setCurrentItem(0);
        screen.settle();
        androidx.recyclerview.widget.RecyclerView rv = null;
        // The fragment holding the list is found by searching every attached fragment's view; if
        // several match, the last one wins.
        for (Fragment f : player.get().getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(R.id.rv_playing_songs) != null) {
                rv = f.getView().findViewById(R.id.rv_playing_songs);
            }
        }
        assertNotNull(rv);
        // Measuring and laying out by hand makes the `RecyclerView` create its rows; 2000 px of
        // height fits all three.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 2000);
        assertEquals(3, rv.getChildCount());
        assertEquals("Alpha Song", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_item_song_title)).getText().toString());
        // Rows follow the queue order Alpha, Beta, Gamma, so row 2 plays Gamma.
        rv.getChildAt(2).performClick();
        screen.settle();
        assertEquals("Gamma Tune", MusicPlayer.getCurrentSong().getTitle());
        assertEquals("Gamma Tune", title());
    }

    @Test
    public void moreMenuAddsTheSongToANewPlaylist() {
        // The count taken first shows that exactly one playlist is added.
        int before = DataManager.getInstance().getDbHelper().getPlaylistQuickly().size();
        click(R.id.ib_player_more);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.mi_add_to_playlist).performClick();
        screen.settle();
        // The playlist menu: its last entry opens the "new playlist" dialog.
        android.widget.ListView list = (android.widget.ListView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(android.R.id.list);
        // Some popups use the list itself as their content view, so the list is taken from there
        // when no child has the list id.
        if (list == null) {
            list = (android.widget.ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        }
        int last = list.getAdapter().getCount() - 1;
        list.performItemClick(null, last, 0);
        screen.settle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The name is entered with surrounding spaces. The lookup of "Road trip" below expects it
        // trimmed before saving.
        dialog.getInputEditText().setText("  Road trip ");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        screen.settle();

        Playlist created = DataManager.getInstance().getDbHelper().getPlaylistByName("Road trip");
        assertNotNull(created);
        assertEquals(before + 1, DataManager.getInstance().getDbHelper().getPlaylistQuickly().size());
        List<Song> songs = DataManager.getInstance().getDbHelper().getSongListOfPlaylist(created.getId(), null, true);
        assertEquals(1, songs.size());
        // The new playlist holds only the song that was playing when the menu opened.
        assertEquals("Beta Song", songs.get(0).getTitle());
    }

    @Test
    public void styleMenuSetsTheCoverShapeAndTheWallpaperBehindThePlayer() {
        click(R.id.ib_player_setting_background);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Choosing the square shape turns the circle preference off and swaps which avatar view is
        // shown.
        popup.getContentView().findViewById(R.id.rb_square).performClick();
        screen.settle();
        assertFalse(SettingsPrefs.getCircleImgPlayer(player.get()));
        PlayingPlayerFragment page = null;
        for (Fragment f : player.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof PlayingPlayerFragment) {
                page = (PlayingPlayerFragment) f;
            }
        }
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.iv_song_avatar_square).getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(R.id.iv_song_avatar).getVisibility());

        click(R.id.ib_player_setting_background);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_change_wallpaper).performClick();
        screen.settle();
        // The wallpaper chooser is found by its fragment tag.
        Fragment chooser = player.get().getSupportFragmentManager().findFragmentByTag("CHOOSE_WALLPAPER");
        assertTrue(chooser instanceof WallpaperFragment);
        // One step forward followed by set is expected to select wallpaper index 1, both in the
        // preference and in the background drawable's resource.
        chooser.getView().findViewById(R.id.iv_next_bg).performClick();
        screen.settle();
        chooser.getView().findViewById(R.id.btn_set_wallpaper).performClick();
        screen.settle();

        assertEquals(1, SettingsPrefs.getDefaultBackgroundPlayingPlayer(player.get()));
        Drawable shown = ((android.widget.ImageView) view(R.id.iv_player_background)).getDrawable();
        assertEquals(WallpaperPresenter.WALLPAPERS[1], shadowOf(shown).getCreatedFromResId());
    }

    @Test
    public void sleepTimerStopsPlaybackWhenItRunsOut() {
        click(R.id.ib_player_timer);
        screen.settle();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Entry 1 is five minutes.
        dialog.getListView().performItemClick(null, 1, 1);
        screen.settle();
        // The timer is stored in milliseconds: 5 × 60000 = 300000.
        assertEquals(5 * 60000L, SettingsPrefs.getTimerSong(player.get()));
        assertTrue(MusicPlayer.isPlaying());

        // `idleFor` advances the main looper's clock by five minutes and runs the delayed tasks
        // that fall due, including the timer that stops playback.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(5));
        assertFalse(MusicPlayer.isPlaying());
    }

    @Test
    public void queueScreenReordersRemovesPlaysAndSavesTheQueue() {
        click(R.id.ll_open_queue);
        Intent intent = shadowOf(player.get()).getNextStartedActivity();
        // The queue screen is another recorded start, so it is built by hand from the intent.
        ActivityController<PlayingQueueActivity> queue = Robolectric.buildActivity(PlayingQueueActivity.class, intent).setup();
        screen.settle();
        androidx.recyclerview.widget.RecyclerView rv = queue.get().findViewById(R.id.rv_playing_songs);
        PlayingQueueAdapter adapter = (PlayingQueueAdapter) rv.getAdapter();
        assertEquals(3, adapter.getItemCount());

        // A drag from row 0 to row 2 (what the touch helper reports) moves the song in the queue.
        adapter.onItemMoved(0, 2);
        // After the move the queue reads Beta, Gamma, Alpha.
        assertEquals("Alpha Song", MusicPlayer.getQueue().get(2).getTitle());
        assertEquals("Beta Song", MusicPlayer.getQueue().get(0).getTitle());

        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 2000);
        // Removing row 1 (Gamma) leaves Beta, Alpha. The list is laid out again first because the
        // move changed the rows.
        rv.getChildAt(1).findViewById(R.id.iv_remove_item).performClick();
        screen.settle();
        assertEquals(2, MusicPlayer.getQueue().size());

        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 2000);
        // After removal, row 1 is Alpha.
        rv.getChildAt(1).performClick();
        screen.settle();
        assertEquals("Alpha Song", MusicPlayer.getCurrentSong().getTitle());

        queue.get().findViewById(R.id.iv_save).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Evening");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        screen.settle();
        Playlist saved = DataManager.getInstance().getDbHelper().getPlaylistByName("Evening");
        // With manual sort the saved playlist keeps the queue order: Beta, then Alpha.
        List<Song> songs = DataManager.getInstance().getDbHelper().getSongListOfPlaylist(saved.getId(), SongSort.MANUAL, true);
        assertEquals(2, songs.size());
        assertEquals("Beta Song", songs.get(0).getTitle());
        assertEquals("Alpha Song", songs.get(1).getTitle());
        // `tearDown` only knows the player, so the queue screen is torn down here.
        queue.pause().stop().destroy();
    }

    @Test
    public void backLeavesTheScreenWhenNoBannerIsShown() {
        click(R.id.ib_player_back);
        // With no banner shown, back finishes the player directly.
        assertTrue(player.get().isFinishing());
    }
}
