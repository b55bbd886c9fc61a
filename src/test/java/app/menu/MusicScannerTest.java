/*
 * Robolectric tests of MusicScanner and SongGrouper on a fake device. The scan helper starts a
 * media-store scan or a storage scan and spins the main looper until the callback delivers a
 * result or 20 seconds pass; each test then checks what the database holds: tag fields and folder
 * links, files the media store lacked, user edits kept across a rescan, deleted files pruned with
 * their favourites, titles taken from file names, hidden folders and grouping counts.
 */
package app.menu;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import com.music.player.simple.data.local.dao.GreenDAOHelper;
import com.music.player.simple.data.models.Album;
import com.music.player.simple.data.models.Artist;
import com.music.player.simple.data.models.Folder;
import com.music.player.simple.data.models.Genre;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.data.models.sorts.SongSort;
import com.music.player.simple.testutil.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import data.DataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicScannerTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Device.install();
        DataManager.getInstance().init(context);
    }

    /** Runs a scan and waits (idling the main looper) until the callback has the result. */
    private List<Song> scan(boolean storage) {
        // The callback sets the result while the waiting loop reads it, so it is held in an
        // AtomicReference.
        AtomicReference<List<Song>> result = new AtomicReference<>();
        MusicScanner scanner = new MusicScanner(context, new MusicScanner.ScanCallback() {
            @Override
            public void onFileFound(String path) {
            }

            @Override
            public void onScanResult(List<Song> songs) {
                result.set(songs);
            }

            @Override
            public void onScanStarted() {
            }
        });
        if (storage) {
            scanner.startStorageScan();
        } else {
            scanner.startScan();
        }
        // After the 20-second deadline the loop stops and the assertion below fails with its
        // message.
        long end = System.currentTimeMillis() + 20000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            // Idling runs tasks posted to the main thread, where the callback can arrive; yielding
            // gives the scan's other threads time to run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertNotNull("scan did not finish", result.get());
        return result.get();
    }

    private GreenDAOHelper db() {
        return DataManager.getInstance().getDbHelper();
    }

    @Test
    public void scanPutsTaggedFilesIntoTheLibrary() {
        File a = Device.addSong("Morning", "Ann Band", "First Light", "Rock", 2);
        Device.addSong("Evening", "Bob Trio", "Dusk", "Jazz", 3);

        List<Song> songs = scan(false);
        assertEquals(2, songs.size());

        Song song = db().getSongByPath(a.getPath());
        assertEquals("Morning", song.getTitle());
        assertEquals("Ann Band", song.getArtistName());
        assertEquals("First Light", song.getAlbumName());
        assertEquals("Rock", song.getGenreName());
        // The length argument of 2 yields about 2000 ms here, checked within 100 ms.
        assertEquals(2000, song.getDuration(), 100);
        // Folders are looked up by directory path; the folder is named after the album because the
        // song was filed under a directory of that name.
        Folder folder = db().getAllFolder().get(a.getParent());
        assertNotNull(folder);
        assertEquals(folder.getId().longValue(), song.getFolderId());
        assertEquals("First Light", folder.getName());
    }

    @Test
    public void storageScanFindsFilesTheMediaStoreDidNotKnow() {
        Device.addSong("Known", "Ann Band", "Known Album", "Pop", 1);
        // The file is written without a media-store entry, so only the storage scan can find it.
        File unknown = Device.addUnscannedSong(new File(Device.musicDir(), "Copied"), "Copied Song", "Cy", "Copies", "Folk", 1);

        scan(true);

        Song song = db().getSongByPath(unknown.getPath());
        assertNotNull(song);
        assertEquals("Copied Song", song.getTitle());
        assertEquals("Folk", song.getGenreName());
    }

    @Test
    public void rescanKeepsUserEditsAndPrunesMissingFiles() {
        File kept = Device.addSong("Kept", "Ann Band", "Album", "Rock", 1);
        File gone = Device.addSong("Gone", "Ann Band", "Album", "Rock", 1);
        scan(false);

        Song edited = db().getSongByPath(kept.getPath());
        // The title is edited in the database only, not in the file, and Gone is added to
        // favourites before its file is deleted.
        edited.setTitle("My Title");
        db().updateSong(edited);
        Song goneSong = db().getSongByPath(gone.getPath());
        db().addToFavorite(goneSong);
        assertTrue(gone.delete());

        scan(false);

        // The rescan keeps the edited title instead of rereading the tag, and drops Gone's row
        // together with its favourites entry.
        assertEquals("My Title", db().getSongByPath(kept.getPath()).getTitle());
        assertNull(db().getSongByPath(gone.getPath()));
        assertFalse(db().isExistSongInFavorites(goneSong.getId()));
    }

    @Test
    public void fileWithoutTitleTagIsNamedAfterTheFile() {
        File dir = new File(Device.musicDir(), "Plain");
        File f = Device.writeWav(new File(dir, "untagged tune.wav"), 1);
        Device.scan(f);
        // a name without a dot is taken whole, and the length that the media store knows stays
        File bare = Device.writeWav(new File(dir, "bare"), 1);
        // This row is inserted into the media store with only a path and a duration of 1000 ms.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, bare.getPath());
        values.put(MediaStore.Audio.Media.DURATION, 1000);
        context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

        scan(false);

        Song song = db().getSongByPath(f.getPath());
        // With no title tag the file name without its extension becomes the title, and the song is
        // not excluded.
        assertEquals("untagged tune", song.getTitle());
        assertFalse(song.getExclude());
        Song bareSong = db().getSongByPath(bare.getPath());
        assertEquals("bare", bareSong.getTitle());
        // For "bare" the whole name is the title and the length is the media store's 1000 ms.
        assertEquals(1000, bareSong.getDuration());
    }

    @Test
    public void songsOfAHiddenFolderStayHiddenAfterAScan() {
        File hidden = Device.addSong("Secret", "Ann Band", "Hidden Album", "Rock", 1);
        Device.addSong("Open", "Bob Trio", "Open Album", "Jazz", 1);
        // The folder is hidden before the scan, so the scan must keep its song out of the visible
        // list.
        ExcludedFolders.addExcludedFolder(context, hidden.getParent());

        scan(false);

        // The hidden song is kept with its exclude flag set rather than removed, leaving one
        // visible song and one excluded folder.
        assertTrue(db().getSongByPath(hidden.getPath()).getExclude());
        assertEquals(1, db().getSongList(SongSort.NAME, true).size());
        assertEquals(1, db().getExcludeFolder().size());
    }

    @Test
    public void grouperCountsTracksAndDistinctAlbumsOfVisibleSongs() {
        Device.addSong("One", "Ann Band", "First", "Rock", 1);
        Device.addSong("Two", "Ann Band", "First", "Rock", 1);
        Device.addSong("Three", "Ann Band", "Second", "Pop", 1);
        List<Song> songs = scan(false);

        // blockingFirst takes the stream's first emission; Ann Band has three tracks over two
        // distinct albums, First and Second, which are also the two albums, and Rock and Pop make
        // the two genres.
        List<Artist> artists = (List<Artist>) SongGrouper.createArtists(songs).blockingFirst();
        assertEquals(1, artists.size());
        assertEquals(3, artists.get(0).getNoOfTracks());
        assertEquals(2, artists.get(0).getNoOfAlbums());
        List<Album> albums = (List<Album>) SongGrouper.createAlbums(songs).blockingFirst();
        assertEquals(2, albums.size());
        List<Genre> genres = (List<Genre>) SongGrouper.createGenres(songs).blockingFirst();
        assertEquals(2, genres.size());
    }
}
