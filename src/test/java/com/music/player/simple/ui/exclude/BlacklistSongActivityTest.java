/*
 * Checks the folder exclusion screen with three songs in two folders: "One" holds Alpha and Gamma,
 * and "Two" holds Beta. The main screen is launched alongside, so hiding a folder shows up both in
 * the library query and in the Songs tab. The test switches between the hidden-folder and
 * normal-folder fragments of BlacklistSongActivity and calls settle() after each click to run the
 * work it queued.
 */
package com.music.player.simple.ui.exclude;

import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.data.models.sorts.SongSort;
import com.music.player.simple.testutil.Device;
import com.music.player.simple.ui.album.list.TabScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import data.DataManager;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BlacklistSongActivityTest {
    /**
     * Kept to read the Songs tab and to settle the shared main looper.
     */
    private TabScreen tabs;

    @Before
    public void setUp() {
        Device.install();
        Device.addSong("Alpha", "Ann", "One", "Rock", 1);
        Device.addSong("Beta", "Bob", "Two", "Jazz", 1);
        Device.addSong("Gamma", "Cid", "One", "Rock", 1);
        tabs = TabScreen.launch();
    }

    @After
    public void tearDown() {
        tabs.screen.close();
    }

    /**
     * Titles of every song the database lists, by name ascending; songs in hidden folders are
     * expected to drop out of it.
     */
    private static List<String> library() {
        List<String> out = new ArrayList<>();
        for (Song s : DataManager.getInstance().getDbHelper().getSongList(SongSort.NAME, true)) {
            out.add(s.getTitle());
        }
        return out;
    }

    private static View list(View root) {
        return root.findViewById(R.id.rv_ex_in_songs);
    }

    @Test
    public void hidingAFolderTakesItsSongsOutAndShowingBringsThemBack() {
        BlacklistSongActivity activity = Robolectric.buildActivity(BlacklistSongActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BlacklistSongActivity.class)).setup().get();
        // settle() idles the main looper that both activities share, so it also runs this
        // activity's queued work.
        tabs.screen.settle();
        View hidden = activity.findViewById(R.id.fr_exclude_folder);
        // At the start no folder is hidden, so this list is empty.
        assertEquals(new ArrayList<String>(), TabScreen.rows(list(hidden), R.id.tv_item_folder_title));

        // The add button opens the normal-folder fragment, which lists both folders by name.
        activity.findViewById(R.id.fab_add_exclude_folder).performClick();
        tabs.screen.settle();
        View shown = activity.findViewById(R.id.fr_normal_folder);
        assertEquals(Arrays.asList("One", "Two"), TabScreen.rows(list(shown), R.id.tv_item_folder_title));

        // Row 0 is "One". Its info button opens a dialog fragment tagged "dialog" in that
        // fragment's child manager, which lists that folder's songs.
        TabScreen.row(list(shown), 0).findViewById(R.id.btn_info).performClick();
        tabs.screen.settle();
        SongsIncludeExclueFragment info = (SongsIncludeExclueFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fr_normal_folder).getChildFragmentManager().findFragmentByTag("dialog");
        assertEquals(Arrays.asList("Alpha", "Gamma"),
                TabScreen.rows(info.getView().findViewById(R.id.rv_songs), R.id.tv_item_song_title));
        info.dismiss();
        tabs.screen.settle();

        // The show button on this list hides "One". Its row leaves the list, and Alpha and Gamma
        // leave both the database query and the Songs tab.
        TabScreen.row(list(shown), 0).findViewById(R.id.btn_show).performClick();
        tabs.screen.settle();
        assertEquals(Arrays.asList("Two"), TabScreen.rows(list(shown), R.id.tv_item_folder_title));
        assertEquals(Arrays.asList("Beta"), library());
        assertEquals(Arrays.asList("Beta | Bob"), tabs.screen.songRows());

        // Back returns to the hidden-folder list, which now holds "One".
        activity.onBackPressed();
        tabs.screen.settle();
        assertEquals(Arrays.asList("One"), TabScreen.rows(list(hidden), R.id.tv_item_folder_title));

        // The show button on the hidden list brings the folder back, and all three songs return to
        // the library.
        TabScreen.row(list(hidden), 0).findViewById(R.id.btn_show).performClick();
        tabs.screen.settle();
        assertEquals(new ArrayList<String>(), TabScreen.rows(list(hidden), R.id.tv_item_folder_title));
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), library());
    }
}
