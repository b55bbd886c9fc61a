/*
 * Exercises the library database helper against real files on storage. setUp resets the device,
 * saves a folder named Mix and writes three one-second WAVs into it (Alpha, Bravo and Charlie,
 * with cursor ids 11 to 13), each linked to that folder. Tests build playlists, favourites, play
 * history and audiobooks on those rows and read them back through the helper's sorted queries; one
 * test reads playlists through PlaylistProvider's content uri instead. Playlist joins refer to
 * songs by getId, while history and audiobooks use getCursorId.
 */
package com.music.player.simple.data.local.dao;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.music.player.simple.data.models.AudioBook;
import com.music.player.simple.data.models.Folder;
import com.music.player.simple.data.models.JoinSongWithPlayList;
import com.music.player.simple.data.models.Playlist;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.data.models.sorts.PlaylistSort;
import com.music.player.simple.data.models.sorts.SongSort;
import com.music.player.simple.provider.PlaylistProvider;
import com.music.player.simple.testutil.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import data.DataManager;
import playlists.HistoryRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GreenDAOHelperTest {

    private Context context;
    private GreenDAOHelper db;
    private Folder folder;
    private Song a;
    private Song b;
    private Song c;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Device.install();
        DataManager.getInstance().init(context);
        db = DataManager.getInstance().getDbHelper();
        File dir = new File(Device.musicDir(), "Mix");
        // The folder is saved before any song, so song() can link each song to its id.
        folder = new Folder("Mix", dir.getPath(), 0L);
        db.saveFolder(folder);
        // The titles are alphabetical, so NAME sorts give a known order to compare against the
        // manual order.
        a = song(11, "Alpha", dir, 200000);
        b = song(12, "Bravo", dir, 100000);
        c = song(13, "Charlie", dir, 300000);
    }

    /**
     * Writes a one-second WAV named after the title into dir, then saves a Song that points at it;
     * the file on disk matters because history drops songs whose file is gone.
     */
    private Song song(int cursorId, String title, File dir, long duration) {
        File file = Device.writeWav(new File(dir, title + ".wav"), 1);
        Song song = new Song(cursorId, title, 1, 2020, duration, file.getPath(), 1000L + cursorId, 5L, "Album", 6, "Artist");
        song.setNameFile(file.getName());
        song.setFolderId(folder.getId());
        db.saveSong(song);
        return song;
    }

    private static List<String> titles(List<Song> songs) {
        List<String> list = new ArrayList<>();
        for (Song s : songs) {
            list.add(s.getTitle());
        }
        return list;
    }

    @Test
    public void playlistKeepsItsSongsInManualOrder() {
        Playlist road = new Playlist(null, "Road", false, 1L, 1L, SongSort.MANUAL.getType(), 1);
        db.savePlayList(road);
        // Positions 0 and 1 put Charlie before Alpha, the reverse of name order, so MANUAL and
        // NAME must return different lists.
        db.saveJoins(Arrays.asList(new JoinSongWithPlayList(null, c.getId(), road.getId(), 0),
                new JoinSongWithPlayList(null, a.getId(), road.getId(), 1)));

        assertEquals(Arrays.asList("Charlie", "Alpha"), titles(db.getSongListOfPlaylist(road.getId(), SongSort.MANUAL, true)));
        assertEquals(Arrays.asList("Alpha", "Charlie"), titles(db.getSongListOfPlaylist(road.getId(), SongSort.NAME, true)));
        // After resetSongList the playlist still reports both joined songs.
        road.resetSongList();
        assertEquals(2, road.getSongShowInPlaylist().size());

        // favorites first, then the smart playlists -3, -2, -1, then the user's
        List<Playlist> all = db.getPlaylistList(PlaylistSort.NAME, true, true);
        assertTrue(all.get(0).getFavorite());
        assertEquals(Arrays.asList(-3L, -2L, -1L, road.getId()),
                Arrays.asList(all.get(1).getId(), all.get(2).getId(), all.get(3).getId(), all.get(4).getId()));

        // Removing one join leaves the other song in the playlist.
        db.removeSongOutPlaylist(c.getId(), road.getId());
        assertEquals(Arrays.asList("Alpha"), titles(db.getSongListOfPlaylist(road.getId(), SongSort.MANUAL, true)));
        // After deletion, no song is returned for the old playlist id either.
        db.deletePlayList(road);
        assertNull(db.getPlaylist(road.getId()));
        assertTrue(db.getSongListOfPlaylist(road.getId(), SongSort.MANUAL, true).isEmpty());
    }

    @Test
    public void favouritesAddAndRemove() {
        db.addToFavorite(b);
        // The second add is a duplicate; the size check below shows favourites keep one entry per
        // song.
        db.addToFavorite(b);

        Playlist favorites = db.getFavoritesPlaylist();
        assertEquals("Favorites", favorites.getShowedPlaylistName());
        assertTrue(db.isExistSongInFavorites(b.getId()));
        assertFalse(db.isExistSongInFavorites(a.getId()));
        assertEquals(1, db.getSongListOfPlaylist(favorites.getId(), SongSort.MANUAL, true).size());
        // Favorites can be reached by name as well as through getFavoritesPlaylist.
        assertEquals(favorites.getId(), db.getPlaylistByName("Favorites").getId());

        db.removeSongOutFavorite(b.getId());
        assertFalse(db.isExistSongInFavorites(b.getId()));
    }

    @Test
    public void historyListsLastPlayedFirstAndDropsMissingFiles() throws Exception {
        db.addSongHistory(a.getCursorId());
        // The short sleeps give each play a distinct timestamp, so last-played order is defined.
        Thread.sleep(2);
        db.addSongHistory(b.getCursorId());
        Thread.sleep(2);
        db.addSongHistory(a.getCursorId());

        // Alpha was replayed after Bravo and comes first; name descending would have put Bravo
        // first, so the order follows the last play, and the replay adds no second Alpha entry.
        assertEquals(Arrays.asList("Alpha", "Bravo"), titles(db.getSongListInHistory(SongSort.NAME, false)));
        assertEquals(Arrays.asList("Alpha", "Bravo"), titles(HistoryRepository.getSongs(context)));
        // Both songs are in Mix, which gives one recent folder.
        assertEquals(1, db.getRecentlyFoldersList().size());

        // Deleting the file on disk, with the database row untouched, is enough to drop Alpha from
        // history.
        assertTrue(new File(a.getData()).delete());
        assertEquals(Arrays.asList("Bravo"), titles(db.getSongListInHistory(SongSort.NAME, false)));
    }

    @Test
    public void audioBooksKeepOrderAndSeekPosition() {
        // Audiobooks are keyed by cursor id, with order positions 0 and 1 putting Charlie first.
        db.saveAudioBooks(Arrays.asList(new AudioBook(null, c.getCursorId(), 0, 0),
                new AudioBook(null, a.getCursorId(), 1, 0)));

        List<Song> books = db.getAllSongsInAudioBook(SongSort.MANUAL, true);
        assertEquals(Arrays.asList("Charlie", "Alpha"), titles(books));
        // Alpha's stored position 1 comes back on its Song.
        assertEquals(1, books.get(1).getPosInPlaylist());

        db.updateSongInAudioBookPosition(a.getCursorId(), 1234);
        // The seek position is saved per cursor id and read back unchanged.
        assertEquals(1234, db.getAnAudioBook(a.getCursorId()).getSeekPos());

        db.removeSongInAudioBook(c.getCursorId());
        assertEquals(Arrays.asList("Alpha"), titles(db.getAllSongsInAudioBook(SongSort.MANUAL, true)));
    }

    @Test
    public void playlistProviderAnswersFromTheLibraryDatabase() {
        Playlist road = new Playlist(null, "Road", false, 1L, 1L, SongSort.MANUAL.getType(), 1);
        db.savePlayList(road);
        db.saveJoin(new JoinSongWithPlayList(null, b.getId(), road.getId(), 0));

        ContentResolver resolver = context.getContentResolver();
        // The provider's root uri gives one row here, Road, with its name in column 1.
        Cursor lists = resolver.query(PlaylistProvider.CONTENT_URI, null, null, null, null);
        assertEquals(1, lists.getCount());
        lists.moveToFirst();
        assertEquals("Road", lists.getString(1));
        lists.close();

        // Appending the playlist id lists its members; SONG_ID holds Bravo's library id, not its
        // cursor id.
        Cursor members = resolver.query(Uri.withAppendedPath(PlaylistProvider.CONTENT_URI, String.valueOf(road.getId())), null, null, null, null);
        assertEquals(1, members.getCount());
        members.moveToFirst();
        assertEquals(b.getId().longValue(), members.getLong(members.getColumnIndexOrThrow("SONG_ID")));
        members.close();
    }
}
