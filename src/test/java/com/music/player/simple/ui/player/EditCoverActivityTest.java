/*
 * Tests the cover editor for one song under Robolectric. `setUp` adds a song to the fake device,
 * runs `MusicScanner`, waits for its result callback and reads the song back from the database
 * into `song`. The test writes a 300×200 picture and answers the editor's pick intent with it. It
 * then runs `UCropActivity` on the crop intent the editor starts, feeds the crop result back and
 * accepts. After that it checks the song's custom-cover flag and that the saved cover is square.
 * Finally it reopens the editor on the stored song, reverts to the default, and checks that the
 * flag, the cover path and the file are all gone.
 */
package com.music.player.simple.ui.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.testutil.Device;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.menu.MusicScanner;
import data.DataManager;
import v3.CustomCoverStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditCoverActivityTest {

    private Context context;
    private Song song;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        Device.install();
        // The lookups below go through `DataManager`'s database helper, so it is initialized
        // before the scan.
        DataManager.getInstance().init(context);
        File file = Device.addSong("Covered", "Artist", "Album", "Rock", 1);
        // The scan result may arrive on another thread, so it is kept in an `AtomicReference`;
        // only its arrival is checked, not its contents.
        AtomicReference<List<Song>> scanned = new AtomicReference<>();
        new MusicScanner(context, new MusicScanner.ScanCallback() {
            @Override
            public void onFileFound(String path) {
            }

            @Override
            public void onScanResult(List<Song> songs) {
                scanned.set(songs);
            }

            @Override
            public void onScanStarted() {
            }
        }).startScan();
        // Waits at most 20 seconds, idling the main looper so callbacks posted to it can run. If
        // the scan never reports, the `assertNotNull` below still decides whether the song reached
        // the database.
        long end = System.currentTimeMillis() + 20000;
        while (scanned.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        song = DataManager.getInstance().getDbHelper().getSongByPath(file.getPath());
        assertNotNull(song);
    }

    private ActivityController<EditCoverActivity> open() {
        // The intent is built from the current `song` field, so reassigning that field changes
        // what the next editor receives.
        Intent i = new Intent(context, EditCoverActivity.class)
                .putExtra(EditCoverActivity.INTENT_PARAM_TYPE, EditCoverActivity.TO_SONG)
                .putExtra(EditCoverActivity.INTENT_PARAM_OBJECT, song);
        return Robolectric.buildActivity(EditCoverActivity.class, i).setup();
    }

    @Test
    public void aPickedAndCroppedPictureBecomesTheSongCoverAndRevertRemovesIt() throws Exception {
        File picture = new File(context.getCacheDir(), "photo.png");
        // A 300×200 source has unequal sides, so a square saved cover shows that cropping took
        // place.
        Bitmap bmp = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        try (FileOutputStream os = new FileOutputStream(picture)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }

        EditCoverActivity a = open().get();
        a.findViewById(R.id.tv_use_phone_photo).performClick();
        ShadowActivity screen = shadowOf(a);
        // Each call removes the oldest recorded start from the queue; the next call below
        // therefore gets the crop request, not the pick request again.
        Intent pick = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picture's file URI is delivered as the picked data, the same way a gallery app would
        // answer `ACTION_PICK`.
        screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // the crop screen runs with what the activity asked for and answers it
        Intent crop = screen.getNextStartedActivityForResult().intent;
        // The cropper is only set up with the editor's crop intent; whatever result code and
        // result intent it has recorded are passed back unchanged.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        screen.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        a.findViewById(R.id.iv_bt_accept).performClick();
        // Lets work posted by the accept click finish before checking that the editor is closing
        // and reading the database.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());

        Song stored = DataManager.getInstance().getDbHelper().getSongByPath(song.getData());
        assertTrue(stored.getCphoto());
        String cover = CustomCoverStore.getSongCoverPath(context, stored);
        assertNotNull(cover);
        Bitmap saved = BitmapFactory.decodeFile(cover);
        assertEquals(saved.getWidth(), saved.getHeight()); // square crop

        // The second editor must see the stored copy, whose cover flag is set, so that reverting
        // has something to undo.
        song = stored;
        EditCoverActivity b = open().get();
        b.findViewById(R.id.tv_revert_default).performClick();
        b.findViewById(R.id.iv_bt_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Song reverted = DataManager.getInstance().getDbHelper().getSongByPath(song.getData());
        assertTrue(!reverted.getCphoto());
        assertNull(CustomCoverStore.getSongCoverPath(context, reverted));
        // The file written in the first half is deleted on revert, not just unlinked from the
        // song.
        assertTrue(!new File(cover).exists());
    }
}
