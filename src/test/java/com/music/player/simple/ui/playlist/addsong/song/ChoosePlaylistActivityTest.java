/*
 * Tests the playlist picker activity. `setUp` adds three songs, launches the tab screen and saves
 * an empty, manually sorted playlist "Road", whose id is kept in `road`. The picker lists
 * Favorites first and Road second, so row 1 picks Road. `choose` opens the picker with an intent
 * extra that names what to add (SONG_ID, FOLDER_ID or PLAYLIST_ID), ticks the given rows, confirms
 * and settles. `titles` reads a playlist back in manual order, so the asserts check both contents
 * and insertion order.
 */
package com.music.player.simple.ui.playlist.addsong.song;

import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.music.player.simple.R;
import com.music.player.simple.data.local.dao.GreenDAOHelper;
import com.music.player.simple.data.models.Playlist;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import data.DataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChoosePlaylistActivityTest {
    private TabScreen tabs;
    private File alpha;
    private long road;

    @Before
    public void setUp() {
        Device.install();
        alpha = Device.addSong("Alpha", "Ann", "One", "Rock", 1);
        Device.addSong("Beta", "Bob", "Two", "Jazz", 1);
        Device.addSong("Gamma", "Cid", "One", "Rock", 1);
        tabs = TabScreen.launch();
        Playlist playlist = new Playlist();
        playlist.setPlaylistName("Road");
        // Manual sort makes `titles` return songs in the order they were added.
        playlist.setSortType(SongSort.MANUAL.getType());
        playlist.setIsSortAsc(1);
        db().savePlayList(playlist);
        // The id is read after saving, because `savePlayList` is what gives the playlist its id.
        road = playlist.getId();
    }

    @After
    public void tearDown() {
        tabs.screen.close();
    }

    private static GreenDAOHelper db() {
        return DataManager.getInstance().getDbHelper();
    }

    private static List<String> titles(long playlistId) {
        List<String> out = new ArrayList<>();
        // Manual sort, ascending, gives insertion order.
        for (Song s : db().getSongListOfPlaylist(playlistId, SongSort.MANUAL, true)) {
            out.add(s.getTitle());
        }
        return out;
    }

    /** Opens the picker as the menus do, ticks the rows at these positions and confirms. */
    private ChoosePlaylistActivity choose(Intent intent, int... rows) {
        ChoosePlaylistActivity activity = Robolectric.buildActivity(ChoosePlaylistActivity.class, intent).setup().get();
        for (int row : rows) {
            // Rows are clicked in the order given; the same position given twice is clicked twice.
            TabScreen.row(activity.findViewById(R.id.rv_song_to_pl_data), row).performClick();
        }
        activity.findViewById(R.id.iv_action).performClick();
        tabs.screen.settle();
        return activity;
    }

    private Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), ChoosePlaylistActivity.class);
    }

    @Test
    public void addsASongAndAFolderToThePickedPlaylists() {
        Song song = db().getSongByPath(alpha.getPath());
        // This first picker is only opened to check its heading and rows. It is finished without
        // confirming, so Road stays empty.
        ChoosePlaylistActivity activity = Robolectric.buildActivity(ChoosePlaylistActivity.class,
                intent().putExtra("SONG_ID", song.getId())).setup().get();
        assertEquals("Alpha", ((TextView) activity.findViewById(R.id.tv_heading)).getText().toString());
        assertEquals(Arrays.asList("Favorites", "Road"),
                TabScreen.rows(activity.findViewById(R.id.rv_song_to_pl_data), R.id.tv_item_song_to_pl_name));
        activity.finish();

        // A successful add closes the picker.
        assertTrue(choose(intent().putExtra("SONG_ID", song.getId()), 1).isFinishing());
        assertEquals(Arrays.asList("Alpha"), titles(road));

        long folder = db().getFolderByPath(alpha.getParent()).getId();
        // Adding Alpha's folder to Road leaves Alpha, Gamma rather than Alpha, Alpha, Gamma, so a
        // song already in the playlist is not added a second time.
        choose(intent().putExtra("FOLDER_ID", folder), 1);
        assertEquals(Arrays.asList("Alpha", "Gamma"), titles(road));
    }

    @Test
    public void aPlaylistCannotBeAddedToItself() {
        // Choosing Road as the target for Road itself shows a toast, adds nothing and keeps the
        // picker open.
        ChoosePlaylistActivity activity = choose(intent().putExtra("PLAYLIST_ID", road), 1);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_add_playlist_to_self),
                ShadowToast.getTextOfLatestToast());
        assertEquals(new ArrayList<String>(), titles(road));
        assertTrue(!activity.isFinishing());
    }
}
