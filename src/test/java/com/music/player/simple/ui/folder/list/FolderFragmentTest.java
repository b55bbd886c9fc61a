/*
 * Exercises the folder tab of the main screen on three songs in two album folders. It covers the
 * folder list with its detail pane, the hide and recent-folder lists, a file tree that plays a
 * song, and saving state while the tab is detached. setUp launches the main screen through
 * TabScreen, finds the FolderFragment and pages to it, because back presses reach only the visible
 * tab. view() and text() look ids up in the tab's current root view, so they need the tab to have
 * a view.
 */
package com.music.player.simple.ui.folder.list;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.testutil.Device;
import com.music.player.simple.ui.album.list.TabScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import data.DataManager;
import home.MainPagerAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FolderFragmentTest {
    private TabScreen tabs;
    private FolderFragment tab;
    /**
     * The file of Beta gives the Jazz Set folder path and the song path used for database lookups.
     */
    private File beta;

    @Before
    public void setUp() {
        Device.install();
        Device.addSong("Alpha", "Ann", "Rock Hits", "Rock", 1);
        beta = Device.addSong("Beta", "Bob", "Jazz Set", "Jazz", 1);
        Device.addSong("Gamma", "Ann", "Rock Hits", "Rock", 1);
        tabs = TabScreen.launch();
        tab = tabs.tab(FolderFragment.class);
        showTab();
    }

    @After
    public void tearDown() {
        // Null-checked so a failure inside launch does not also fail tearDown.
        if (tabs != null) tabs.close();
    }

    /** Swipes the main pager to the folder tab, so the back key reaches it. */
    private void showTab() {
        ViewPager pager = tabs.screen.activity.findViewById(R.id.pager_main);
        MainPagerAdapter adapter = (MainPagerAdapter) pager.getAdapter();
        // Scans every page, since the tab's index depends on which tabs are shown. Passing false
        // to setCurrentItem switches pages without a smooth scroll.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getFragmentAt(i) == tab) {
                pager.setCurrentItem(i, false);
            }
        }
        tabs.screen.settle();
    }

    private View view(int id) {
        return tab.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void listsFoldersOpensOneAndGoesBack() {
        // Folders are listed by name, so row 1 is Rock Hits.
        assertEquals(Arrays.asList("Jazz Set", "Rock Hits"), TabScreen.rows(view(R.id.rv_folders), R.id.tv_item_folder_title));

        TabScreen.row(view(R.id.rv_folders), 1).performClick();
        tabs.screen.settle();
        assertEquals(View.VISIBLE, view(R.id.fr_folder_details).getVisibility());
        // The detail title is the full folder path, not just the folder name.
        assertEquals(new File(Device.musicDir(), "Rock Hits").getPath(), text(R.id.tv_folder_detail_title));
        assertEquals(Arrays.asList("Alpha", "Gamma"), TabScreen.rows(view(R.id.rv_folder_detail), R.id.tv_item_song_title));

        // Back closes the detail pane and shows the main layout again instead of leaving the
        // activity.
        tabs.screen.activity.onBackPressed();
        tabs.screen.settle();
        assertEquals(View.GONE, view(R.id.fr_folder_details).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.coordinator_layout_main).getVisibility());
    }

    @Test
    public void hiddenFolderStaysListedAndPlayedFolderIsRecent() {
        // Row 0 is Jazz Set. Its overflow menu adds it to the exclusion list, yet this folder list
        // still shows it.
        TabScreen.row(view(R.id.rv_folders), 0).findViewById(R.id.ib_item_folder_more).performClick();
        tabs.clickInPopup(R.id.pw_add_blacklist);
        assertEquals(Arrays.asList("Jazz Set", "Rock Hits"), TabScreen.rows(view(R.id.rv_folders), R.id.tv_item_folder_title));
        long jazz = DataManager.getInstance().getDbHelper().getFolderByPath(beta.getParent()).getId();
        assertTrue(DataManager.getInstance().getDbHelper().isExcludeFolder(jazz));

        Song song = DataManager.getInstance().getDbHelper().getSongByPath(beta.getPath());
        // A history entry for Beta is what puts Jazz Set in the recent folders once settle() lets
        // the list reload.
        DataManager.getInstance().getDbHelper().addSongHistory(song.getCursorId());
        tabs.screen.settle();
        assertEquals(Arrays.asList("Jazz Set"), TabScreen.rows(view(R.id.rv_recent_folders), R.id.tv_item_folder_title));
    }

    private void openInTree(String name) {
        // The index comes from the rows shown, so the name must be one of them.
        List<String> rows = TabScreen.rows(view(R.id.rv_audio), R.id.item_name_folder);
        TabScreen.row(view(R.id.rv_audio), rows.indexOf(name)).performClick();
        tabs.screen.settle();
    }

    @Test
    public void treeGoesDownPlaysAFileAndGoesBackUp() {
        long now = SystemClock.uptimeMillis();
        // Opens the tree by dispatching a lone ACTION_UP event at (0, 0) to the root button.
        view(R.id.btn_show_root).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        tabs.screen.settle();
        assertEquals(View.VISIBLE, view(R.id.fr_tree_folder).getVisibility());

        // The tree starts one level above the music folder, so "Music" is opened before "Rock
        // Hits".
        openInTree("Music");
        openInTree("Rock Hits");
        assertEquals(new File(Device.musicDir(), "Rock Hits").getPath(), text(R.id.tv_current_path));
        assertEquals(Arrays.asList("Alpha", "Gamma"), TabScreen.rows(view(R.id.rv_audio), R.id.tv_item_song_title));

        // Row 1 of the open folder is Gamma.
        TabScreen.row(view(R.id.rv_audio), 1).performClick();
        tabs.screen.settle();
        assertEquals("Gamma", MusicPlayer.getCurrentSong().getTitle());

        // In the tree, back goes up one level to the music folder rather than closing the tree,
        // and the folder list stays hidden.
        tabs.screen.activity.onBackPressed();
        tabs.screen.settle();
        assertEquals(Device.musicDir().getPath(), text(R.id.tv_current_path));
        assertFalse(tab.folderListVisible);
    }

    @Test
    public void savesStateWhileTheTabHasNoView() {
        long now = SystemClock.uptimeMillis();
        view(R.id.btn_show_root).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        tabs.screen.settle();
        // Detaching destroys the tab's view while the fragment stays in its manager. The test
        // passes as long as saving state afterwards does not throw.
        tab.getParentFragmentManager().beginTransaction().detach(tab).commitNow();

        tabs.screen.controller.saveInstanceState(new Bundle());
    }
}
