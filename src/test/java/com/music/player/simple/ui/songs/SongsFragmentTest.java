/*
 * Tests the songs tab of the main screen: title search, sorting by artist, tapping a row to queue
 * the whole list, and shuffle-all. setUp puts three 20 s songs with distinct artists on the fake
 * device and launches the screen; rows are read back through the screen helper as "title |
 * artist".
 */
package com.music.player.simple.ui.songs;

import android.widget.AutoCompleteTextView;
import android.widget.PopupWindow;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.testutil.Device;
import com.music.player.simple.ui.main.MainScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SongsFragmentTest {
    private MainScreen screen;

    @Before
    public void setUp() {
        Device.install();
        Device.addSong("Alpha Song", "Zara", "One", "Pop", 20);
        Device.addSong("Beta Song", "Mia", "Two", "Rock", 20);
        Device.addSong("Gamma Tune", "Abe", "Three", "Jazz", 20);
        screen = MainScreen.launch();
    }

    @After
    public void tearDown() {
        screen.close();
    }

    @Test
    public void searchKeepsTheSongsWhoseTitleMatches() {
        screen.songsView(R.id.ib_song_search).performClick();
        ((AutoCompleteTextView) screen.songsView(R.id.actv_song_search_track)).setText("song");
        screen.settle();
        // "song" matches Alpha Song and Beta Song despite the capital S, but not Gamma Tune.
        assertEquals(Arrays.asList("Alpha Song | Zara", "Beta Song | Mia"), screen.songRows());

        ((AutoCompleteTextView) screen.songsView(R.id.actv_song_search_track)).setText("");
        screen.settle();
        // Clearing the search text brings back all three songs.
        assertEquals(3, screen.songRows().size());
    }

    @Test
    public void sortByArtistReordersTheList() {
        // Before sorting, rows follow the title order.
        assertEquals(Arrays.asList("Alpha Song | Zara", "Beta Song | Mia", "Gamma Tune | Abe"), screen.songRows());

        screen.songsView(R.id.btn_sort_list).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.rb_sort_artists).performClick();
        screen.settle();

        // Sorted by artist: Abe, Mia, Zara.
        assertEquals(Arrays.asList("Gamma Tune | Abe", "Beta Song | Mia", "Alpha Song | Zara"), screen.songRows());
    }

    @Test
    public void tappingASongHandsTheWholeListToThePlayer() {
        // Row 1 is Beta Song; the player gets the whole list with Beta as the current song.
        screen.songRow(1).performClick();
        screen.settle();

        assertEquals("Beta Song", MusicPlayer.getCurrentSong().getTitle());
        assertEquals(Arrays.asList("Alpha Song", "Beta Song", "Gamma Tune"), titles(MusicPlayer.getPlayingList()));
    }

    @Test
    public void shuffleAllPlaysEverySongShuffled() {
        screen.songsView(R.id.btn_shuft_list).performClick();
        screen.settle();

        List<String> queued = titles(MusicPlayer.getPlayingList());
        // The shuffled order varies, so titles are sorted before comparing; only the set of songs
        // is checked.
        queued.sort(null);
        assertEquals(Arrays.asList("Alpha Song", "Beta Song", "Gamma Tune"), queued);
        // Shuffle mode 1 is the value this test expects after shuffle-all.
        assertEquals(1, MusicPlayer.getShuffleMode());
    }

    private static List<String> titles(List<Song> songs) {
        List<String> out = new ArrayList<>();
        for (Song s : songs) {
            out.add(s.getTitle());
        }
        return out;
    }
}
