/*
 * Checks that touching a letter on the albums tab's side index scrolls the list to the first album
 * under that letter. Twenty one-song albums, one per letter from A to T, fill the list. A touch
 * lands in the middle of M's band, then the list is laid out to read its first visible row and the
 * letter shown.
 */
package com.music.player.simple.ui.album.list;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.music.player.simple.R;
import com.music.player.simple.testutil.Device;

import config.AdsConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AlbumIndexTest {
    /**
     * One album name per letter, in alphabetical order, so a name's index here is its expected row
     * in the list.
     */
    private static final List<String> NAMES = Arrays.asList("Apple", "Birch", "Cedar", "Dune", "Ember", "Fern", "Grove",
            "Haze", "Iris", "Jade", "Kelp", "Lark", "Moss", "Nova", "Opal", "Pine", "Quill", "Reef", "Sage", "Tide");
    private TabScreen tabs;

    @Before
    public void setUp() {
        Device.install();
        for (String name : NAMES) {
            Device.addSong(name + " Song", "Band", name, "Pop", 1);
        }
        tabs = TabScreen.launch();
    }

    @After
    public void tearDown() {
        if (tabs != null) tabs.close();
    }

    @Test
    public void letterIndexJumpsToTheFirstAlbumOfTheLetter() {
        View root = tabs.tab(AlbumFragment.class).getView();
        View index = root.findViewById(R.id.alphSectionIndex);
        assertEquals(View.VISIBLE, index.getVisibility());

        // Gives the index a frame 1400 px tall so that a touch's y-coordinate maps to a letter
        // band.
        index.layout(0, 0, 40, 1400);
        int m = Arrays.asList(AdsConfig.alphabetAscending).indexOf("M");
        // Centre of M's band, with the letters spread evenly over 1400 px. For example, were M at
        // index 12 of 26 entries, y would be 12.5 * 1400 / 26, about 673.
        float y = (m + 0.5f) * 1400 / AdsConfig.alphabetAscending.length;
        long now = SystemClock.uptimeMillis();
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, y, 0));

        RecyclerView rv = root.findViewById(R.id.rv_albums);
        // Measuring and laying out the list applies the scroll the index requested, so the first
        // visible row can be read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 400);
        int first = ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition();
        assertEquals(NAMES.indexOf("Moss"), first);
        assertEquals("M", ((TextView) root.findViewById(R.id.tv_show_leter)).getText().toString());
    }
}
