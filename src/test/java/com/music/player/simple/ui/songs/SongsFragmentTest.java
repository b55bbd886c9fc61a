package com.music.player.simple.ui.songs;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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
import java.util.Collections;

import data.DataManager;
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
        assertEquals(Arrays.asList("Alpha Song | Zara", "Beta Song | Mia"), screen.songRows());

        ((AutoCompleteTextView) screen.songsView(R.id.actv_song_search_track)).setText("");
        screen.settle();
        assertEquals(3, screen.songRows().size());
    }

    @Test
    public void sortByArtistReordersTheList() {
        assertEquals(Arrays.asList("Alpha Song | Zara", "Beta Song | Mia", "Gamma Tune | Abe"), screen.songRows());

        screen.songsView(R.id.btn_sort_list).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.rb_sort_artists).performClick();
        screen.settle();

        assertEquals(Arrays.asList("Gamma Tune | Abe", "Beta Song | Mia", "Alpha Song | Zara"), screen.songRows());
    }

    @Test
    public void tappingASongHandsTheWholeListToThePlayer() {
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
        queued.sort(null);
        assertEquals(Arrays.asList("Alpha Song", "Beta Song", "Gamma Tune"), queued);
        assertEquals(1, MusicPlayer.getRepeatMode());
    }

    private static List<String> titles(List<Song> songs) {
        List<String> out = new ArrayList<>();
        for (Song s : songs) {
            out.add(s.getTitle());
        }
        return out;
    }

    @Test
    public void pullToRefreshReloadsTheLibrary() {
        // The library changes behind the list's back (as after a tag edit or a scan elsewhere).
        Song added = new Song(9001, "Delta Song", 1, 2020, 20000, "/sdcard/Music/delta.wav", 0, 0, "Four", 0, "Kai");
        DataManager.getInstance().getDaoHelper().saveSongs(Collections.singletonList(added));
        assertEquals(3, screen.songRows().size());

        View swipe = screen.songsView(R.id.swipe_refresh_songs);
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        for (int y = 150; y <= 1500; y += 50) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 300, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 300, 1500, 0));
        screen.settle();

        assertEquals(Arrays.asList("Alpha Song | Zara", "Beta Song | Mia", "Delta Song | Kai", "Gamma Tune | Abe"),
                screen.songRows());
    }
}
