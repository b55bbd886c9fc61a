/*
 * Drives the artists tab over three songs: Alpha on One and Gamma on Three by Zara, and Beta on
 * Two by Mia. It checks the names and the album and song counts, then opens Zara's details and
 * plays the second song. A second test checks sorting by track count with ascending turned off,
 * and searching. Each test gets a fresh device and tab screen, closed afterwards.
 */
package com.music.player.simple.ui.artist.list;

import android.view.View;
import android.widget.AutoCompleteTextView;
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
public class ArtistFragmentTest {
    private TabScreen tabs;
    private View root;

    @Before
    public void setUp() {
        Device.install();
        Device.addSong("Alpha", "Zara", "One", "Pop", 5);
        Device.addSong("Beta", "Mia", "Two", "Rock", 5);
        Device.addSong("Gamma", "Zara", "Three", "Pop", 5);
        tabs = TabScreen.launch();
        root = tabs.tab(ArtistFragment.class).getView();
    }

    @After
    public void tearDown() {
        if (tabs != null) tabs.close();
    }

    private View view(int id) {
        return root.findViewById(id);
    }

    @Test
    public void listsTheArtistsAndPlaysOnesSongs() {
        // The expected default order is alphabetical, Mia before Zara.
        assertEquals(Arrays.asList("Mia", "Zara"), TabScreen.rows(view(R.id.rv_artists), R.id.tv_item_artist_name));
        // Zara has two albums, One and Three, and two songs; Mia has one of each.
        assertEquals(Arrays.asList("1 album, 1 song", "2 albums, 2 songs"), TabScreen.rows(view(R.id.rv_artists), R.id.tv_item_artist_info));

        // Row 1 is Zara in that order; its details list Alpha and Gamma.
        TabScreen.row(view(R.id.rv_artists), 1).performClick();
        tabs.screen.settle();
        assertEquals("Zara", ((TextView) view(R.id.tv_artist_detail_title)).getText().toString());
        assertEquals(Arrays.asList("Alpha", "Gamma"), TabScreen.rows(view(R.id.rv_artist_detail), R.id.tv_item_song_title));

        // Clicking row 1 plays Gamma, with both of Zara's songs as the playing list.
        TabScreen.row(view(R.id.rv_artist_detail), 1).performClick();
        tabs.screen.settle();
        assertEquals("Gamma", MusicPlayer.getCurrentSong().getTitle());
        assertEquals(2, MusicPlayer.getPlayingList().size());
    }

    @Test
    public void sortsByTracksDescendingAndSearches() {
        view(R.id.btn_sort_list).performClick();
        tabs.clickInPopup(R.id.rb_no_of_tracks_artist);
        // The sort popup is opened a second time to click the ascending box; the expected Zara
        // then Mia puts the two-song artist first.
        view(R.id.btn_sort_list).performClick();
        tabs.clickInPopup(R.id.chk_ascending);
        assertEquals(Arrays.asList("Zara", "Mia"), TabScreen.rows(view(R.id.rv_artists), R.id.tv_item_artist_name));

        view(R.id.ib_song_search).performClick();
        ((AutoCompleteTextView) view(R.id.actv_song_search_track)).setText("mi");
        // After the debounce, "mi" matches Mia only.
        tabs.afterDebounce();
        assertEquals(Arrays.asList("Mia"), TabScreen.rows(view(R.id.rv_artists), R.id.tv_item_artist_name));
    }
}
