/*
 * Tests the audiobook tab over two chapters. setUp saves one audiobook row per song, with seek
 * positions of 1000 and 3000 ms, and lets the tab show them. One test checks each row's progress
 * bar and drag handle, and that a moved row's new order reaches the database. Another checks that
 * adding a book again through the song chooser keeps one row per song. The last checks that
 * deleting after confirming removes both the row and the stored book.
 */
package com.music.player.simple.ui.audiobook;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.music.player.simple.R;
import com.music.player.simple.data.local.dao.GreenDAOHelper;
import com.music.player.simple.data.models.AudioBook;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.data.models.sorts.SongSort;
import com.music.player.simple.testutil.Device;
import com.music.player.simple.ui.album.list.TabScreen;
import com.music.player.simple.ui.playlist.addsong.playlist.ChooseSongActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import data.DataManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookFragmentTest {
    private TabScreen tabs;
    private View root;
    private GreenDAOHelper db;

    @Before
    public void setUp() {
        Device.install();
        Device.addSong("Chapter A", "Reader", "Book", "Speech", 4);
        Device.addSong("Chapter B", "Reader", "Book", "Speech", 4);
        tabs = TabScreen.launch();
        root = tabs.tab(BookFragment.class).getView();
        // The tests read and write the database through the helper held by the DataManager
        // singleton.
        db = DataManager.getInstance().getDaoHelper();
        List<AudioBook> books = new ArrayList<>();
        int order = 0;
        for (Song song : db.getSongList()) {
            // Each book gets the song's cursor id, its place in the manual order counting from 0,
            // and a seek position: 1000 ms for Chapter A, 3000 ms for any other title.
            books.add(new AudioBook(null, song.getCursorId(), order++, song.getTitle().endsWith("A") ? 1000 : 3000));
        }
        db.saveAudioBooks(books);
        // The books are saved after the tab launched, so main-thread work is run before the tests
        // read the rows.
        tabs.screen.settle();
    }

    @After
    public void tearDown() {
        if (tabs != null) tabs.close();
    }

    private View view(int id) {
        return root.findViewById(id);
    }

    private List<String> savedOrder() {
        List<String> titles = new ArrayList<>();
        // Manual sort, ascending, gives the order saved for the books, which the drag test
        // changes.
        for (Song song : db.getAllSongsInAudioBook(SongSort.MANUAL, true)) {
            titles.add(song.getTitle());
        }
        return titles;
    }

    @Test
    public void showsSavedPositionsAndKeepsADraggedOrder() throws Exception {
        assertEquals(Arrays.asList("Chapter A", "Chapter B"), TabScreen.rows(view(R.id.rv_pl_detail), R.id.tv_item_song_title));
        ProgressBar first = TabScreen.row(view(R.id.rv_pl_detail), 0).findViewById(R.id.playProgress);
        ProgressBar second = TabScreen.row(view(R.id.rv_pl_detail), 1).findViewById(R.id.playProgress);
        // With the four-second songs the test expects, 1000 of 4000 ms is 25 percent and 3000 of
        // 4000 is 75.
        assertEquals(25, first.getProgress());
        assertEquals(75, second.getProgress());
        assertEquals(View.VISIBLE, TabScreen.row(view(R.id.rv_pl_detail), 0).findViewById(R.id.bestplayer_iv_item_drag).getVisibility());

        // what the drag handle's ItemTouchHelper reports when row 0 is dropped on row 1
        ((AudioBookAdapter) ((RecyclerView) view(R.id.rv_pl_detail)).getAdapter()).onItemMoved(0, 1);
        // The new order is read back from the database by polling up to 200 times at 10 ms, about
        // two seconds, until Chapter B comes first; the assertion below fails if it never does.
        for (int i = 0; i < 200 && !savedOrder().get(0).equals("Chapter B"); i++) {
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList("Chapter B", "Chapter A"), savedOrder());
    }

    @Test
    public void addingABookAgainKeepsOneRow() {
        view(R.id.ib_pl_detail_add).performClick();
        Intent pick = shadowOf(tabs.screen.activity).getNextStartedActivity();
        ChooseSongActivity chooser = Robolectric.buildActivity(ChooseSongActivity.class, pick).setup().get();
        // Every song is already a book, so picking the first row and confirming adds one again.
        TabScreen.row(chooser.findViewById(R.id.rv_song_to_pl_data), 0).performClick();
        chooser.findViewById(R.id.iv_action).performClick();
        tabs.screen.settle();

        // Still two books, and the per-song lookup below returns the seek position saved in setUp.
        assertEquals(2, db.getAudioBooks().size());
        // the lookup that playback makes for each song finds one row
        assertEquals(1000, db.getAnAudioBook(db.getSongList().get(0).getCursorId()).getSeekPos());
    }

    @Test
    public void removeDeletesTheBookAfterConfirming() {
        TabScreen.row(view(R.id.rv_pl_detail), 0).findViewById(R.id.ib_item_song_del).performClick();
        tabs.screen.settle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        tabs.screen.settle();

        assertEquals(Arrays.asList("Chapter B"), TabScreen.rows(view(R.id.rv_pl_detail), R.id.tv_item_song_title));
        assertEquals(1, db.getAudioBooks().size());
    }
}
