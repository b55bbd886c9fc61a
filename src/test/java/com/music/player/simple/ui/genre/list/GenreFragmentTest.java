/*
 * Checks the genre tab on three songs that give Pop two songs and Rock one. It covers song counts
 * per genre, opening a genre's songs, reversing their order, shuffling them into the playing list,
 * and sorting genres by song count.
 */
package com.music.player.simple.ui.genre.list;

import android.view.View;
import android.widget.TextView;

import com.music.player.simple.R;
import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.testutil.Device;
import com.music.player.simple.ui.album.list.TabScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GenreFragmentTest {
    private TabScreen tabs;
    private View root;

    @Before
    public void setUp() {
        Device.install();
        Device.addSong("Alpha", "Zara", "One", "Pop", 1);
        Device.addSong("Beta", "Mia", "Two", "Rock", 1);
        Device.addSong("Gamma", "Zara", "Three", "Pop", 1);
        tabs = TabScreen.launch();
        // The tab's root view is captured once, and view() searches it for the list, detail pane
        // and buttons.
        root = tabs.tab(GenreFragment.class).getView();
    }

    @After
    public void tearDown() {
        if (tabs != null) tabs.close();
    }

    private View view(int id) {
        return root.findViewById(id);
    }

    @Test
    public void listsTheGenresAndSortsAndShufflesOne() {
        assertEquals(Arrays.asList("Pop", "Rock"), TabScreen.rows(view(R.id.rv_genres), R.id.tv_item_name));
        // Counts use the plural "songs" and the singular "1 song".
        assertEquals(Arrays.asList("2 songs", "1 song"), TabScreen.rows(view(R.id.rv_genres), R.id.tv_item_info));

        TabScreen.row(view(R.id.rv_genres), 0).performClick();
        tabs.screen.settle();
        assertEquals("Pop", ((TextView) view(R.id.tv_detail_title)).getText().toString());
        assertEquals(Arrays.asList("Alpha", "Gamma"), TabScreen.rows(view(R.id.rv_detail), R.id.tv_item_song_title));

        View details = view(R.id.fr_genre_details);
        details.findViewById(R.id.btn_sort_list).performClick();
        // Toggling ascending in the sort popup reverses the detail list from Alpha, Gamma to
        // Gamma, Alpha.
        tabs.clickInPopup(R.id.chk_ascending);
        assertEquals(Arrays.asList("Gamma", "Alpha"), TabScreen.rows(view(R.id.rv_detail), R.id.tv_item_song_title));

        view(R.id.btn_shuft_list).performClick();
        tabs.screen.settle();
        // Shuffle queues both Pop songs.
        assertEquals(2, MusicPlayer.getPlayingList().size());
    }

    @Test
    public void sortsByTracks() {
        view(R.id.btn_sort_list).performClick();
        // Sorting by number of tracks puts Rock (1 song) before Pop (2 songs).
        tabs.clickInPopup(R.id.rb_sort_no_tracks_genre);
        assertEquals(Arrays.asList("Rock", "Pop"), TabScreen.rows(view(R.id.rv_genres), R.id.tv_item_name));
    }
}
