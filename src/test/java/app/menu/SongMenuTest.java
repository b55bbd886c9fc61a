/*
 * Drives the per-song overflow menu inside an album's detail list. Each test checks what a menu
 * entry does to the player queue, the started activities, the playlist database or the dialogs
 * shown. setUp fills the library with four tagged WAVs, three of them in album One, launches the
 * tab screen and opens the first album row. Each test then opens a song's menu by its row and
 * clicks an entry in the popup, settling the screen in between.
 */
package app.menu;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.testutil.Device;
import com.music.player.simple.ui.album.list.AlbumFragment;
import com.music.player.simple.data.local.dao.GreenDAOHelper;
import com.music.player.simple.data.models.sorts.SongSort;
import com.music.player.simple.ui.editor.CutSongActivity;
import com.music.player.simple.ui.playlist.addsong.song.ChoosePlaylistActivity;
import com.music.player.simple.ui.tageditor.DialogEditTagSong;
import com.music.player.simple.ui.player.EditCoverActivity;
import com.music.player.simple.ui.album.list.TabScreen;
import com.music.player.simple.ui.main.MainScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import data.DataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SongMenuTest {
    private TabScreen tabs;
    private View root;
    /**
     * Kept so the cut, share and properties checks can compare against the real file path.
     */
    private File gamma;

    @Before
    public void setUp() {
        Device.install();
        Device.addSong("Alpha", "Zara", "One", "Pop", 5);
        Device.addSong("Beta", "Mia", "Two", "Rock", 5);
        gamma = Device.addSong("Gamma", "Zara", "One", "Pop", 5);
        Device.addSong("Delta", "Zara", "One", "Pop", 5);
        tabs = TabScreen.launch();
        root = tabs.tab(AlbumFragment.class).getView();
        // rows.get(2) in playThenPlayNext needs three rows, so the first album row must be album
        // One (Alpha, Gamma, Delta); album Two holds one song.
        TabScreen.row(root.findViewById(R.id.rv_albums), 0).performClick();
        tabs.screen.settle();
    }

    @After
    public void tearDown() {
        // setUp can fail before tabs is assigned, hence the null check.
        if (tabs != null) tabs.close();
    }

    /**
     * Clicks the more button on the row at this adapter position and settles, leaving the popup
     * open for clickInPopup.
     */
    private void openMenuOfSong(int position) {
        TabScreen.row(root.findViewById(R.id.rv_album_detail), position).findViewById(R.id.ib_item_song_more).performClick();
        tabs.screen.settle();
    }

    private static List<String> titles(List<Song> songs) {
        List<String> out = new ArrayList<>();
        for (Song s : songs) out.add(s.getTitle());
        return out;
    }

    @Test
    public void playThenPlayNext() {
        List<String> rows = TabScreen.rows(root.findViewById(R.id.rv_album_detail), R.id.tv_item_song_title);
        openMenuOfSong(0);
        tabs.clickInPopup(R.id.pw_song_play);
        // Play queues the whole album in the order shown, not only the tapped song.
        assertEquals(rows, titles(MusicPlayer.getPlayingList()));
        assertEquals(rows.get(0), MusicPlayer.getCurrentSong().getTitle());

        openMenuOfSong(2);
        tabs.clickInPopup(R.id.pw_song_play_next);
        // Play next moves the third row right after the current song without duplicating it. With
        // rows [r0, r1, r2] the queue becomes [r0, r2, r1] and still has three entries.
        assertEquals(Arrays.asList(rows.get(0), rows.get(2), rows.get(1)), titles(MusicPlayer.getPlayingList()));
    }

    @Test
    public void cutCoverAndShareOpenTheirScreens() {
        // Gamma's position depends on the album's sort, so it is looked up by title.
        int g = TabScreen.rows(root.findViewById(R.id.rv_album_detail), R.id.tv_item_song_title).indexOf("Gamma");
        ShadowActivity host = shadowOf(tabs.screen.activity);

        // The menu is reopened before each entry; getNextStartedActivity hands back the started
        // intents in the order they were started.
        openMenuOfSong(g);
        tabs.clickInPopup(R.id.pw_make_ringtone);
        Intent cut = host.getNextStartedActivity();
        assertEquals(CutSongActivity.class.getName(), cut.getComponent().getClassName());
        // The cut screen receives the raw file path as its intent data, not a content uri.
        assertEquals(gamma.getPath(), cut.getData().toString());

        openMenuOfSong(g);
        tabs.clickInPopup(R.id.pw_song_change_cover);
        assertEquals(EditCoverActivity.class.getName(), host.getNextStartedActivity().getComponent().getClassName());

        openMenuOfSong(g);
        tabs.clickInPopup(R.id.pw_share_song);
        // The started activity is a wrapper that carries the real ACTION_SEND intent in
        // EXTRA_INTENT.
        Intent send = host.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.music.player.simple.provider/music/Music/One/Gamma.wav", stream.toString());
        // The read grant lets the receiving app open the provider uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void favouritePlaylistAndTagEditorTakeTheSong() {
        int g = TabScreen.rows(root.findViewById(R.id.rv_album_detail), R.id.tv_item_song_title).indexOf("Gamma");
        GreenDAOHelper db = DataManager.getInstance().getDaoHelper();

        openMenuOfSong(g);
        tabs.clickInPopup(R.id.pw_song_add_favorite);
        // Favorites is read back sorted by name, and Gamma is its only entry.
        assertEquals(Arrays.asList("Gamma"), titles(db.getSongListOfPlaylist(db.getFavoritesPlaylist().getId(), SongSort.NAME, true)));

        openMenuOfSong(g);
        tabs.clickInPopup(R.id.pw_song_add_playlist);
        Intent choose = shadowOf(tabs.screen.activity).getNextStartedActivity();
        assertEquals(ChoosePlaylistActivity.class.getName(), choose.getComponent().getClassName());
        // The SONG_ID extra holds the library id, which is resolved back through the DAO to
        // confirm it is Gamma.
        assertEquals("Gamma", db.getSong(choose.getLongExtra("SONG_ID", -1)).getTitle());

        openMenuOfSong(g);
        tabs.clickInPopup(R.id.pw_edit_tag);
        // The tag dialog is added under the tag EditSongTag to the child fragment manager of the
        // album tab's first child fragment.
        assertTrue(tabs.tab(AlbumFragment.class).getChildFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("EditSongTag") instanceof DialogEditTagSong);
    }

    @Test
    public void propertiesShowTheFile() {
        openMenuOfSong(TabScreen.rows(root.findViewById(R.id.rv_album_detail), R.id.tv_item_song_title).indexOf("Gamma"));
        tabs.clickInPopup(R.id.pw_song_properties);
        // Collects every text in the latest dialog's view tree; the list is also the failure
        // message, so it shows what was on screen.
        List<String> shown = MainScreen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Gamma"));
        assertTrue(shown.toString(), shown.contains(gamma.getAbsolutePath()));
    }
}
