/*
 * Robolectric tests of the overflow-menu actions on album and folder rows. setUp installs a fake
 * device with three tagged songs, Alpha and Gamma in album One and Beta in album Two, launches the
 * tab screen and keeps the album list. Each test opens a row's menu, taps an entry and then checks
 * the database, the list rows, the files on disk or the player queue, settling the screen after
 * each step that posts work. tearDown closes the screen after every test.
 */
package app.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.music.player.simple.R;
import com.music.player.simple.data.local.dao.GreenDAOHelper;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.data.models.sorts.SongSort;
import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.testutil.Device;
import com.music.player.simple.ui.album.list.AlbumFragment;
import com.music.player.simple.ui.album.list.TabScreen;
import com.music.player.simple.ui.folder.list.FolderFragment;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import data.DataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreMenuPopupTest {
    private TabScreen tabs;
    private View albums;
    private File alpha;

    @Before
    public void setUp() {
        Device.install();
        // The returned file is kept so tests can read its tags and find its folder, which Gamma
        // shares.
        alpha = Device.addSong("Alpha", "Zara", "One", "Pop", 1);
        Device.addSong("Beta", "Mia", "Two", "Rock", 1);
        Device.addSong("Gamma", "Zara", "One", "Pop", 1);
        tabs = TabScreen.launch();
        albums = tabs.tab(AlbumFragment.class).getView().findViewById(R.id.rv_albums);
    }

    @After
    public void tearDown() {
        if (tabs != null) tabs.close();
    }

    /**
     * Rows here are in album name order, so position 0 is One (Alpha, Gamma) and 1 is Two (Beta);
     * settling lets the popup appear before clickInPopup looks for its entries.
     */
    private void openMenuOfAlbum(int position) {
        TabScreen.row(albums, position).findViewById(R.id.ib_item_album_more_list).performClick();
        tabs.screen.settle();
    }

    private static List<String> titles(List<Song> songs) {
        List<String> out = new ArrayList<>();
        for (Song s : songs) out.add(s.getTitle());
        return out;
    }

    @Test
    public void renameAlbumChangesTheListAndLeavesTheFile() throws Exception {
        openMenuOfAlbum(0);
        tabs.clickInPopup(R.id.pw_rename);
        // The rename entry opens an input dialog, which is the newest one; its positive button
        // applies the name.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Uno");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        tabs.screen.settle();

        // On Android R and newer the file's tag is left as it was.
        assertEquals("One", AudioFileIO.read(alpha).getTag().getFirst(FieldKey.ALBUM));
        // The new name reaches the database, where both songs of the old album now belong to Uno,
        // and the list re-sorts to Two, Uno.
        assertEquals(Arrays.asList("Alpha", "Gamma"), titles(DataManager.getInstance().getDaoHelper().getAllSongInAlbum("Uno")));
        assertEquals(Arrays.asList("Two", "Uno"), TabScreen.rows(albums, R.id.tv_item_album_name));
    }

    @Test
    public void shareAlbumHandsItsSongsAsContentUris() {
        openMenuOfAlbum(0);
        tabs.clickInPopup(R.id.pw_share);
        // The started activity is a chooser whose EXTRA_INTENT holds the actual send intent.
        Intent send = shadowOf(tabs.screen.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        List<String> uris = new ArrayList<>();
        for (Parcelable uri : send.getParcelableArrayListExtra(Intent.EXTRA_STREAM)) uris.add(uri.toString());
        // Each song is shared as a URI of the app's provider built from its path under storage, in
        // the album's song order.
        assertEquals(Arrays.asList("content://com.music.player.simple.provider/music/Music/One/Alpha.wav",
                "content://com.music.player.simple.provider/music/Music/One/Gamma.wav"), uris);
        // The read grant lets the receiving app open those content URIs.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void deleteAlbumRemovesItsFilesAndRows() {
        File gamma = new File(alpha.getParentFile(), "Gamma.wav");
        openMenuOfAlbum(0);
        tabs.clickInPopup(R.id.pw_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        tabs.screen.settle();
        // the system's delete dialog answers OK
        shadowOf(tabs.screen.activity).callOnActivityResult(2255, Activity.RESULT_OK, null);
        tabs.screen.settle();

        // Both files of album One are gone from disk, the library keeps only Beta and the album
        // list only Two.
        assertFalse(alpha.exists());
        assertFalse(gamma.exists());
        assertEquals(Arrays.asList("Beta"), titles(DataManager.getInstance().getDaoHelper().getSongList()));
        assertEquals(Arrays.asList("Two"), TabScreen.rows(albums, R.id.tv_item_album_name));
    }

    @Test
    public void hideFolderExcludesItsSongs() {
        View folders = tabs.tab(FolderFragment.class).getView().findViewById(R.id.rv_folders);
        // The folder row is found by its title, so the test does not depend on folder order.
        int one = TabScreen.rows(folders, R.id.tv_item_folder_title).indexOf("One");
        TabScreen.row(folders, one).findViewById(R.id.ib_item_folder_more).performClick();
        tabs.screen.settle();
        tabs.clickInPopup(R.id.pw_add_blacklist);

        // The excluded list holds exactly album One's folder path, after which Beta is the only
        // visible song and One leaves the album tab.
        assertEquals(Arrays.asList(alpha.getParent()), ExcludedFolders.getExcludedFolders(tabs.screen.activity));
        assertEquals(Arrays.asList("Beta"), titles(DataManager.getInstance().getDaoHelper().getSongList(SongSort.NAME, true)));
        assertEquals(Arrays.asList("Two"), TabScreen.rows(albums, R.id.tv_item_album_name));
    }

    @Test
    public void playQueueAndFavouritesTakeTheAlbumsSongs() {
        openMenuOfAlbum(0);
        tabs.clickInPopup(R.id.pw_play);
        // Play replaces the queue with the album's songs in order.
        assertEquals(Arrays.asList("Alpha", "Gamma"), titles(MusicPlayer.getPlayingList()));

        openMenuOfAlbum(1);
        tabs.clickInPopup(R.id.pw_add_to_queue);
        // Add to queue appends album Two's song after the ones already queued.
        assertEquals(Arrays.asList("Alpha", "Gamma", "Beta"), titles(MusicPlayer.getPlayingList()));

        openMenuOfAlbum(0);
        tabs.clickInPopup(R.id.pw_add_favorite);
        GreenDAOHelper db = DataManager.getInstance().getDaoHelper();
        // The favourites playlist is read sorted by name, so its two songs come back as Alpha,
        // Gamma.
        List<String> favourites = titles(db.getSongListOfPlaylist(db.getFavoritesPlaylist().getId(), SongSort.NAME, true));
        assertEquals(Arrays.asList("Alpha", "Gamma"), favourites);
    }
}
