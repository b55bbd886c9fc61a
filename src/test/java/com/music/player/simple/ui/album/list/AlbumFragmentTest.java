/*
 * Drives the albums tab over three tagged songs: Alpha and Gamma on album One by Zara, and Beta on
 * Two by Mia. It checks the listed names, their info lines and the count in the title, then opens
 * an album to see its songs. A second test checks sorting by track count and searching by name.
 * Each test gets a fresh device and tab screen, closed afterwards.
 */
package com.music.player.simple.ui.album.list;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.music.player.simple.R;
import com.music.player.simple.testutil.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AlbumFragmentTest {
    private TabScreen tabs;
    private View root;

    @Before
    public void setUp() {
        Device.install();
        Device.addSong("Alpha", "Zara", "One", "Pop", 1);
        Device.addSong("Beta", "Mia", "Two", "Rock", 1);
        Device.addSong("Gamma", "Zara", "One", "Pop", 1);
        tabs = TabScreen.launch();
        root = tabs.tab(AlbumFragment.class).getView();
    }

    @After
    public void tearDown() {
        if (tabs != null) tabs.close();
    }

    private View view(int id) {
        return root.findViewById(id);
    }

    @Test
    public void listsTheAlbumsOfTheSongTagsAndOpensOne() {
        assertEquals(Arrays.asList("One", "Two"), TabScreen.rows(view(R.id.rv_albums), R.id.tv_item_album_name));
        // Info rows pair the album's artist with its song count, singular for one; One holds Alpha
        // and Gamma, hence "Zara, 2 songs".
        assertEquals(Arrays.asList("Zara, 2 songs", "Mia, 1 song"), TabScreen.rows(view(R.id.rv_albums), R.id.tv_item_album_info));
        assertEquals("Albums (2)", ((TextView) view(R.id.txt_search_title)).getText().toString());

        // Row 0 is One in the default order checked above; settle runs the main-thread work of
        // opening its details.
        TabScreen.row(view(R.id.rv_albums), 0).performClick();
        tabs.screen.settle();

        assertEquals(View.VISIBLE, view(R.id.fr_album_details).getVisibility());
        assertEquals("One", ((TextView) view(R.id.tv_album_detail_title)).getText().toString());
        assertEquals(Arrays.asList("Alpha", "Gamma"), TabScreen.rows(view(R.id.rv_album_detail), R.id.tv_item_song_title));
    }

    @Test
    public void sortByTracksAndSearchByName() {
        view(R.id.btn_sort_list).performClick();
        tabs.clickInPopup(R.id.rb_sort_no_tracks_albums);
        // Sorting by number of tracks is expected to put Two, with one song, before One, with two.
        assertEquals(Arrays.asList("Two", "One"), TabScreen.rows(view(R.id.rv_albums), R.id.tv_item_album_name));

        view(R.id.ib_song_search).performClick();
        ((AutoCompleteTextView) view(R.id.actv_song_search_track)).setText("on");
        // The filter applies only after the 300 ms debounce on the test clock; "on" matches One
        // but not Two.
        tabs.afterDebounce();
        assertEquals(Arrays.asList("One"), TabScreen.rows(view(R.id.rv_albums), R.id.tv_item_album_name));
    }
}
