/*
 * Tests the song tag editor dialog: a valid edit updates the song in the library database while
 * the audio file's own tags stay unchanged, and a blank title is refused with nothing written.
 * setUp fills the fake device and starts DataManager with the application context. Work that
 * finishes off the main thread is awaited with idleUntil.
 */
package com.music.player.simple.ui.tageditor;

import android.content.Context;
import android.os.Looper;
import android.text.InputType;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.testutil.Device;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.menu.MusicScanner;
import data.DataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogEditTagSongTest {

    private Context context;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        Device.install();
        DataManager.getInstance().init(context);
    }

    private void idleUntil(java.util.function.BooleanSupplier done) {
        // Polls for up to 20 s, running queued main-thread work and yielding between checks; the
        // final assert fails with a message if the condition never became true.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("background work did not finish", done.getAsBoolean());
    }

    @Test
    public void okSavesTheEditedTagsToTheLibraryAndLeavesTheFile() throws Exception {
        File file = Device.addSong("Old Title", "Old Artist", "Old Album", "Rock", 2);
        AtomicReference<List<Song>> scanned = new AtomicReference<>();
        // A real scan puts the file into the library; only onScanResult matters, as the sign that
        // the scan finished.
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
        idleUntil(() -> scanned.get() != null);
        Song song = DataManager.getInstance().getDbHelper().getSongByPath(file.getPath());
        assertNotNull(song);

        // A plain AppCompatActivity is enough to host the dialog fragment.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DialogEditTagSong dialog = DialogEditTagSong.newInstance(song);
        dialog.show(host.getSupportFragmentManager(), "EditSongTag");
        shadowOf(Looper.getMainLooper()).idle();
        // The fields open prefilled from the song's current values.
        assertEquals("Old Title", dialog.songTitle.getText().toString());
        assertEquals("Old Artist", dialog.artist.getText().toString());
        // The keyboard offers digits only for the year and track that are parsed as numbers.
        assertEquals(InputType.TYPE_CLASS_NUMBER, dialog.year.getInputType() & InputType.TYPE_MASK_CLASS);
        assertEquals(InputType.TYPE_CLASS_NUMBER, dialog.trackNumber.getInputType() & InputType.TYPE_MASK_CLASS);

        dialog.songTitle.setText("New Title");
        dialog.albumTitle.setText("New Album");
        dialog.artist.setText("New Artist");
        dialog.genre.setText("Jazz");
        dialog.year.setText("2021");
        dialog.trackNumber.setText("7");
        dialog.lyrics.setText("la la");
        dialog.getDialog().findViewById(R.id.btn_ok).performClick();

        // The library update happens after a delay, so the test waits for the new title before
        // reading the other fields.
        idleUntil(() -> "New Title".equals(DataManager.getInstance().getDbHelper().getSongByPath(file.getPath()).getTitle()));
        Song saved = DataManager.getInstance().getDbHelper().getSongByPath(file.getPath());
        assertEquals("New Artist", saved.getArtistName());
        assertEquals("New Album", saved.getAlbumName());
        assertEquals(2021, saved.getYear());

        // On Android R and newer the file itself is left as it was.
        Tag tag = AudioFileIO.read(file).getTag();
        assertEquals("Old Title", tag.getFirst(FieldKey.TITLE));
        assertEquals("Old Album", tag.getFirst(FieldKey.ALBUM));
        assertEquals("Old Artist", tag.getFirst(FieldKey.ARTIST));
    }

    @Test
    public void anEmptyTitleIsRefusedAndNothingIsWritten() throws Exception {
        File file = Device.addSong("Keep", "Artist", "Album", "Rock", 1);
        // This song is built in memory rather than found by a scan.
        Song song = new Song(5, "Keep", 1, 2020, 1000, file.getPath(), file.lastModified(), 1, "Album", 0, "Artist");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DialogEditTagSong dialog = DialogEditTagSong.newInstance(song);
        dialog.show(host.getSupportFragmentManager(), "EditSongTag");
        shadowOf(Looper.getMainLooper()).idle();
        // A title of only spaces counts as empty: the dialog stays open and the file's title is
        // still "Keep".
        dialog.songTitle.setText("  ");
        dialog.getDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("Keep", AudioFileIO.read(file).getTag().getFirst(FieldKey.TITLE));
    }
}
