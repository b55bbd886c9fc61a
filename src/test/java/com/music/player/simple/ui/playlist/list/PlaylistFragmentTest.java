/*
 * Tests the playlist list tab: the fixed system rows, creating, refusing a duplicate, searching,
 * deleting and renaming user playlists, creating after the tab's view is rebuilt, and importing
 * the device's MediaStore playlists once. Each test fills the fake device itself before calling
 * launch(), since the needed device contents differ. The create helper goes through the same
 * button and dialog a user would.
 */
package com.music.player.simple.ui.playlist.list;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.fragment.app.FragmentManager;

import org.robolectric.RuntimeEnvironment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.music.player.simple.R;
import com.music.player.simple.testutil.Device;
import com.music.player.simple.ui.album.list.TabScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import data.DataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlaylistFragmentTest {
    private TabScreen tabs;
    private PlaylistFragment tab;

    private void launch() {
        tabs = TabScreen.launch();
        tab = tabs.tab(PlaylistFragment.class);
    }

    @After
    public void tearDown() {
        // A test can fail before launch() runs, leaving tabs null.
        if (tabs != null) tabs.close();
    }

    private View view(int id) {
        return tab.getView().findViewById(id);
    }

    /** Types a name into the new-playlist dialog opened by the create button and confirms it. */
    private void create(String name) {
        tabs.screen.activity.fabCreatePlaylist.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        tabs.screen.settle();
    }

    @Test
    public void showsTheSystemRowAndCreatesSearchesAndDeletesPlaylists() {
        Device.install();
        Device.addSong("Alpha", "Ann", "One", "Rock", 1);
        Device.addSong("Beta", "Bob", "Two", "Jazz", 1);
        launch();
        // The four system playlists are listed in their own list, apart from user playlists.
        assertEquals(Arrays.asList("Favorites", "Recently added", "Most played", "Recently played"),
                TabScreen.rows(view(R.id.rv_system_playlists), R.id.tv_playlist_name));

        create("Road");
        create("Rain");
        // A second "Road" is refused: the dialog stays open, so the test dismisses it itself.
        create("Road");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Only two rows exist, shown as Rain then Road, the reverse of creation order.
        assertEquals(Arrays.asList("Rain", "Road"), TabScreen.rows(view(R.id.rv_playlist), R.id.tv_playlist_name));
        // With no songs the count reads "0 song".
        assertEquals(Arrays.asList("0 song", "0 song"), TabScreen.rows(view(R.id.rv_playlist), R.id.tv_playlist_info));

        view(R.id.ib_song_search).performClick();
        ((AutoCompleteTextView) view(R.id.actv_song_search_track)).setText("ro");
        // afterDebounce waits out the search delay; "ro" matches Road but not Rain, and the system
        // list still holds all four rows.
        tabs.afterDebounce();
        assertEquals(Arrays.asList("Road"), TabScreen.rows(view(R.id.rv_playlist), R.id.tv_playlist_name));
        assertEquals(4, TabScreen.rows(view(R.id.rv_system_playlists), R.id.tv_playlist_name).size());
        ((AutoCompleteTextView) view(R.id.actv_song_search_track)).setText("");
        tabs.afterDebounce();

        // Row 0 is Rain here, so this deletes Rain once the confirm dialog's positive button is
        // pressed.
        TabScreen.row(view(R.id.rv_playlist), 0).findViewById(R.id.ib_item_playlist_more).performClick();
        tabs.clickInPopup(R.id.pw_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        tabs.screen.settle();
        assertEquals(Arrays.asList("Road"), TabScreen.rows(view(R.id.rv_playlist), R.id.tv_playlist_name));

        TabScreen.row(view(R.id.rv_playlist), 0).findViewById(R.id.ib_item_playlist_more).performClick();
        // Renames the remaining playlist, Road, to Route.
        tabs.clickInPopup(R.id.pw_rename);
        MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        rename.getInputEditText().setText("Route");
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        tabs.screen.settle();
        assertEquals(Arrays.asList("Route"), TabScreen.rows(view(R.id.rv_playlist), R.id.tv_playlist_name));
    }

    @Test
    public void createsAPlaylistAfterTheTabViewIsRebuilt() {
        Device.install();
        launch();
        FragmentManager fm = tab.getParentFragmentManager();
        // Detaching and attaching rebuilds the fragment's view; the test then checks that a create
        // still updates the new list.
        fm.beginTransaction().detach(tab).commitNow();
        fm.beginTransaction().attach(tab).commitNow();
        tabs.screen.settle();

        create("Road");
        assertEquals(Arrays.asList("Road"), TabScreen.rows(view(R.id.rv_playlist), R.id.tv_playlist_name));
    }

    /**
     * Looks up the MediaStore row whose data column is the file's path; it expects exactly one
     * such row.
     */
    private static long audioId(File file) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.DATA + "=?", new String[]{file.getPath()}, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void importsTheDevicePlaylistsOnce() {
        Device.install();
        long a = audioId(Device.addSong("Alpha", "Ann", "One", "Rock", 1));
        long b = audioId(Device.addSong("Beta", "Bob", "Two", "Jazz", 1));
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, "Trip");
        Uri playlist = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
        Uri members = MediaStore.Audio.Playlists.Members.getContentUri("external", ContentUris.parseId(playlist));
        // Members are inserted b first, then a, with play orders 1 and 2.
        for (long audioId : new long[]{b, a}) {
            ContentValues member = new ContentValues();
            member.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, audioId);
            member.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, audioId == b ? 1 : 2);
            RuntimeEnvironment.getApplication().getContentResolver().insert(members, member);
        }

        launch();
        assertEquals(Arrays.asList("Trip"), TabScreen.rows(view(R.id.rv_playlist), R.id.tv_playlist_name));
        // The imported playlist carries both device songs.
        assertEquals(Arrays.asList("2 songs"), TabScreen.rows(view(R.id.rv_playlist), R.id.tv_playlist_info));

        if (tabs != null) tabs.close();
        // A second launch runs the import path again over the same device playlist.
        launch();
        assertEquals(Arrays.asList("Trip"), TabScreen.rows(view(R.id.rv_playlist), R.id.tv_playlist_name));
        // The helper's list holds one entry more than the imported playlists, so a repeated import
        // would make this difference 2.
        assertEquals(1, DataManager.getInstance().getDbHelper().getPlaylistQuickly().size() - 1);
    }
}
