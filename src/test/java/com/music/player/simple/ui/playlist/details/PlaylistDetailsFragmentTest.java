/*
 * Drives the playlist tab of the main screen through one full details flow: create a playlist in a
 * dialog, open it, add songs through the chooser activity, drag a row to reorder, then save a
 * copy. setUp fills a fake device with three songs, launches the tabbed screen and turns the pager
 * to the playlist fragment's page so its views exist; tearDown closes the screen. Assertions check
 * both the visible rows and the order stored in the database under manual sort, so the screen and
 * storage are tested together.
 */
package com.music.player.simple.ui.playlist.details;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.music.player.simple.R;
import com.music.player.simple.data.local.dao.GreenDAOHelper;
import com.music.player.simple.data.models.Playlist;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.data.models.sorts.SongSort;
import com.music.player.simple.testutil.Device;
import com.music.player.simple.ui.album.list.TabScreen;
import com.music.player.simple.ui.playlist.addsong.playlist.ChooseSongActivity;
import com.music.player.simple.ui.playlist.list.PlaylistFragment;
import com.music.player.simple.ui.songs.SongAdapter;
import com.music.player.simple.ui.songs.SongTouchCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import data.DataManager;
import home.MainPagerAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaylistDetailsFragmentTest {
    private TabScreen tabs;
    private PlaylistFragment tab;

    @Before
    public void setUp() {
        Device.install();
        Device.addSong("Alpha", "Ann", "One", "Rock", 1);
        Device.addSong("Beta", "Bob", "Two", "Jazz", 1);
        Device.addSong("Gamma", "Cid", "One", "Rock", 1);
        tabs = TabScreen.launch();
        // Later lookups through view() read from this fragment's view, so it must be the instance
        // the pager actually shows.
        tab = tabs.tab(PlaylistFragment.class);
        ViewPager pager = tabs.screen.activity.findViewById(R.id.pager_main);
        MainPagerAdapter pages = (MainPagerAdapter) pager.getAdapter();
        // The page index is found by comparing fragment identity; setCurrentItem with false jumps
        // straight there without a smooth scroll.
        for (int i = 0; i < pages.getCount(); i++) {
            if (pages.getFragmentAt(i) == tab) {
                pager.setCurrentItem(i, false);
            }
        }
        // Lets the page change and the fragment's loading finish before any test starts clicking.
        tabs.screen.settle();
    }

    @After
    public void tearDown() {
        tabs.screen.close();
    }

    private View view(int id) {
        return tab.getView().findViewById(id);
    }

    private static GreenDAOHelper db() {
        return DataManager.getInstance().getDbHelper();
    }

    private static List<String> titles(List<Song> songs) {
        List<String> out = new ArrayList<>();
        for (Song s : songs) {
            out.add(s.getTitle());
        }
        return out;
    }

    /**
     * Reads the playlist in manual sort order straight from the database, which is the order a
     * drag writes back.
     */
    private List<String> savedOrder(long id) {
        return titles(db().getSongListOfPlaylist(id, SongSort.MANUAL, true));
    }

    @Test
    public void addsSongsReordersThemAndSavesACopy() {
        tabs.screen.activity.fabCreatePlaylist.performClick();
        MaterialDialog create = (MaterialDialog) ShadowDialog.getLatestDialog();
        create.getInputEditText().setText("Mix");
        create.getActionButton(DialogAction.POSITIVE).performClick();
        tabs.screen.settle();
        // The new playlist's id, later compared with the extra on the picker intent.
        long mix = db().getPlaylistByName("Mix").getId();

        // Mix is the only user playlist, so it is row 0.
        TabScreen.row(view(R.id.rv_playlist), 0).performClick();
        tabs.screen.settle();
        assertEquals("Mix", ((android.widget.TextView) view(R.id.tv_pl_detail_title)).getText().toString());

        // add songs: the picker opened by the add button
        view(R.id.ib_pl_detail_add).performClick();
        // The add button only starts the chooser through an intent; the test builds that activity
        // itself from the same intent.
        Intent pick = shadowOf(tabs.screen.activity).getNextStartedActivity();
        assertEquals(mix, pick.getLongExtra("PLAYLIST_ID", -1));
        ActivityController<ChooseSongActivity> chooser = Robolectric.buildActivity(ChooseSongActivity.class, pick).setup();
        View picker = chooser.get().findViewById(R.id.rv_song_to_pl_data);
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), TabScreen.rows(picker, R.id.tv_item_song_title));
        // Clicking all three rows selects every song before the confirm button is pressed.
        for (int i = 0; i < 3; i++) {
            TabScreen.row(picker, i).performClick();
        }
        chooser.get().findViewById(R.id.iv_action).performClick();
        assertTrue(chooser.get().isFinishing());
        tabs.screen.settle();
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), TabScreen.rows(view(R.id.rv_pl_detail), R.id.tv_item_song_title));

        // drag Alpha to the end by its handle, as the touch helper does
        RecyclerView rv = (RecyclerView) view(R.id.rv_pl_detail);
        // The drag handle is shown on rows of a manually sorted playlist.
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_item_drag).getVisibility());
        // Calls onMove directly from position 0 to 2, as ItemTouchHelper would, so [Alpha, Beta,
        // Gamma] becomes [Beta, Gamma, Alpha].
        new SongTouchCallback((SongAdapter) rv.getAdapter()).onMove(rv,
                rv.findViewHolderForAdapterPosition(0), rv.findViewHolderForAdapterPosition(2));
        // The new order reaches the database after a delay, so this polls for up to 10 s, running
        // queued main-thread work and yielding between checks.
        long end = System.currentTimeMillis() + 10000;
        while (!savedOrder(mix).equals(Arrays.asList("Beta", "Gamma", "Alpha")) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // Asserting again after the loop makes a timeout fail with the real stored order in the
        // message.
        assertEquals(Arrays.asList("Beta", "Gamma", "Alpha"), savedOrder(mix));

        // save as a copy from the more menu
        view(R.id.ib_pl_detail_more).performClick();
        tabs.clickInPopup(R.id.menu_save_as);
        MaterialDialog copy = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The save-as dialog is prefilled with "Copy of " followed by the current name.
        assertEquals("Copy of Mix", copy.getInputEditText().getText().toString());
        copy.getActionButton(DialogAction.POSITIVE).performClick();
        tabs.screen.settle();
        Playlist saved = db().getPlaylistByName("Copy of Mix");
        // The copy keeps the reordered manual order, not the order the songs were added in.
        assertEquals(Arrays.asList("Beta", "Gamma", "Alpha"), savedOrder(saved.getId()));
        assertEquals(View.VISIBLE, view(R.id.coordinator_layout_main).getVisibility());
    }
}
