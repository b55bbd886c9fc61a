/*
 * Wraps a greenDAO DaoSession to read and write songs, folders, playlists with their song join
 * rows, play history, saved play positions and audio book entries. After most changes it posts an
 * AppEvent on the default EventBus so other parts of the app can reload. Nearly every method first
 * checks that the session is non-null; otherwise it returns an empty list, null, false,
 * Song.EMPTY_SONG or a fixed fallback. Several song list queries first load the hide-short-songs
 * setting into the shared minDurationMs field and then filter on Duration. Songs link to folders
 * through FolderId and to playlists through join rows on the song id. They link to history and
 * audio book rows through the song's CursorId.
 */
package com.music.player.simple.data.local.dao;

import android.content.Context;
import android.database.Cursor;

import com.music.player.simple.R;
import com.music.player.simple.data.models.AudioBook;
import com.music.player.simple.data.models.AudioBookDao;
import com.music.player.simple.data.models.DaoSession;
import com.music.player.simple.data.models.Folder;
import com.music.player.simple.data.models.FolderDao;
import com.music.player.simple.data.models.History;
import com.music.player.simple.data.models.HistoryDao;
import com.music.player.simple.data.models.JoinSongWithPlayList;
import com.music.player.simple.data.models.JoinSongWithPlayListDao;
import com.music.player.simple.data.models.PlayedPosition;
import com.music.player.simple.data.models.PlayedPositionDao;
import com.music.player.simple.data.models.Playlist;
import com.music.player.simple.data.models.PlaylistDao;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.data.models.SongDao;
import com.music.player.simple.data.models.sorts.PlaylistSort;
import com.music.player.simple.data.models.sorts.SongSort;
import com.utility.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.Join;
import org.greenrobot.greendao.query.QueryBuilder;

import files.FileUtils;

import v3.SettingsPrefs;

import events.EventType;
import events.AppEvent;

import org.greenrobot.eventbus.EventBus;
import data.DataManager;
import config.AdsConfig;

public class GreenDAOHelper {

    /**
     * Caps the rows getSongListInHistory asks the database for. Rows whose file is missing are
     * removed afterwards, so fewer than 80 songs can come back.
     */
    public static final int HISTORY_LIMIT = 80;
    /**
     * Caps how many cursor rows getRecentlyFoldersList reads; its loop breaks once 20 folders have
     * been added.
     */
    public static final int RECENT_FOLDER_LIMIT = 20;
    /**
     * Threshold in milliseconds, kept as an instance field rather than a local. Each song list
     * query that honors the hide-short-songs setting overwrites it on entry: with the stored
     * duration when the setting is on, and with 0 otherwise. The query then keeps only songs whose
     * Duration is strictly greater than it. A value of 0 makes most of those queries skip the
     * duration condition entirely.
     */
    long minDurationMs = 0;
    /**
     * Null when no session was supplied; almost every method tests it first and falls back to an
     * empty or default result.
     */
    private DaoSession mDaoSession;
    /**
     * Used for string resources, SettingsPrefs lookups and FileUtils.deleteFile.
     */
    private Context mContext;

    public GreenDAOHelper(Context context, DaoSession daoSession) {
        mContext = context;
        mDaoSession = daoSession;
    }

    /**
     * Loads by primary key. greenDAO's load gives null for an unknown id, while a missing session
     * gives Song.EMPTY_SONG instead, so callers can receive either.
     */
    public Song getSong(long id) {
        if (mDaoSession != null) {
            return mDaoSession.getSongDao().load(id);
        }
        return Song.EMPTY_SONG;
    }

    /**
     * greenDAO save inserts when the entity has no key and updates the existing row when it has
     * one.
     */
    public void saveSong(Song song) {
        if (mDaoSession != null && song != null) {
            mDaoSession.getSongDao().save(song);
        }
    }

    public void saveAudioBook(AudioBook audioBook) {
        if (mDaoSession != null && audioBook != null) {
            mDaoSession.getAudioBookDao().save(audioBook);
        }
    }

    public void saveAudioBooks(List<AudioBook> list) {
        if (mDaoSession != null && list != null && !list.isEmpty()) {
            mDaoSession.getAudioBookDao().saveInTx(list);
        }
        // The AUDIO_BOOK_LIST_CHANGED event is posted even when nothing was saved, including for a
        // null or empty list or a missing session.
        EventBus.getDefault().post(new AppEvent(EventType.AUDIO_BOOK_LIST_CHANGED));
    }

    public void deleteAudioBook(AudioBook audioBook) {
        if (mDaoSession != null && audioBook != null) {
            mDaoSession.getAudioBookDao().delete(audioBook);
        }
    }

    /**
     * Deletes entries one at a time, outside a transaction, and posts no event, unlike
     * saveAudioBooks.
     */
    public void deleteAudioBooks(List<AudioBook> list) {
        if (mDaoSession != null && list != null && !list.isEmpty()) {
            AudioBookDao audioBookDao = mDaoSession.getAudioBookDao();
            for (AudioBook audioBook : list) {
                audioBookDao.delete(audioBook);
            }
        }
    }

    public void updateAudioBook(AudioBook audioBook) {
        if (mDaoSession != null && audioBook != null) {
            mDaoSession.getAudioBookDao().update(audioBook);
        }
    }

    public void saveFolder(Folder folder) {
        if (mDaoSession != null && folder != null) {
            FolderDao folderDao = mDaoSession.getFolderDao();
            // Any exception from the save is printed and swallowed, so the caller gets no signal
            // about whether the folder row was written or received an id.
            try {
                folderDao.save(folder);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Exact title match with limit 1, so unique() sees at most one row even when titles repeat.
     * With no session it reports true.
     */
    public boolean isExistSongName(String name) {
        if (mDaoSession != null) {
            return mDaoSession
                    .getSongDao()
                    .queryBuilder()
                    .limit(1)
                    .where(SongDao.Properties.Title.eq(name))
                    .build()
                    .unique() != null;
        }
        return true;
    }

    /**
     * Exact path match with limit 1; reports true when there is no session.
     */
    public boolean isExistFolder(String path) {
        if (mDaoSession != null) {
            return mDaoSession
                    .getFolderDao()
                    .queryBuilder()
                    .limit(1)
                    .where(FolderDao.Properties.Path.eq(path))
                    .build()
                    .unique() != null;
        }
        return true;
    }

    /**
     * Finds folders that have at least one excluded song whose FolderId equals folderId; the join
     * links the folder's primary key to the song's FolderId. A folder holding both excluded and
     * included songs therefore counts as excluded.
     */
    public boolean isExcludeFolder(long folderId) {
        if (mDaoSession != null) {
            QueryBuilder qb = mDaoSession.getFolderDao().queryBuilder().distinct();
            Property property = SongDao.Properties.FolderId;
            qb.join(Song.class, property)
                    .where(SongDao.Properties.Exclude.eq(true),
                            property.eq(folderId));
            return qb.build().list().size() > 0;
        }
        return false;
    }

    /**
     * Counts every song row, excluded ones included, and narrows the count to int.
     */
    public int getNumSong() {
        return (int) mDaoSession.getSongDao().queryBuilder().count();
    }


    /**
     * All folders sorted by name ascending, whether or not their songs are excluded.
     */
    public List<Folder> getFoldersList() {
        if (mDaoSession != null) {
            return mDaoSession
                    .getFolderDao()
                    .queryBuilder()
                    .distinct()
                    .orderAsc(FolderDao.Properties.Name)
                    .build()
                    .list();
        }
        return new ArrayList<>();
    }

    /**
     * Uses raw SQL with two joins, a GROUP BY and an aggregate in ORDER BY. FOLDER joins SONG on
     * the folder id, and SONG joins HISTORY where the song's CursorId equals HISTORY's SongId.
     * Folders are ranked by their most recent TimePlayed.
     */
    public List<Folder> getRecentlyFoldersList() {
        if (mDaoSession != null) {
            List<Folder> folders = new ArrayList<>();
            if (mDaoSession != null) {
                String FOLDER_ID = FolderDao.Properties.Id.columnName;
                String FOLDER_NAME = FolderDao.Properties.Name.columnName;
                String FOLDER_PATH = FolderDao.Properties.Path.columnName;
                String FOLDER_CREATED = FolderDao.Properties.Created.columnName;
                // The selected column order is id, name, path, created, and the cursor reads below
                // depend on it. A folder with three played songs appears once, ranked by the
                // latest of the three play times.
                String SQL = "select FOLDER." + FOLDER_ID
                        + ", FOLDER." + FOLDER_NAME
                        + ", FOLDER." + FOLDER_PATH
                        + ", FOLDER." + FOLDER_CREATED
                        + " from("
                        + "( FOLDER INNER JOIN SONG on FOLDER." + FolderDao.Properties.Id.columnName + " = SONG." + SongDao.Properties.FolderId.columnName+" )"
                        + " INNER JOIN HISTORY on SONG." + SongDao.Properties.CursorId.columnName + " = HISTORY." + HistoryDao.Properties.SongId.columnName
                        + " )"
                        + " GROUP BY FOLDER." + FolderDao.Properties.Id.columnName
                        + ", FOLDER." + FolderDao.Properties.Name.columnName
                        + ", FOLDER." + FolderDao.Properties.Path.columnName
                        + ", FOLDER." + FolderDao.Properties.Created.columnName
                        + " ORDER BY MAX(HISTORY." + HistoryDao.Properties.TimePlayed.columnName + ") DESC";
                Cursor cursor = mDaoSession.getDatabase().rawQuery(SQL, null);
                // Counts the folders added so reading stops at RECENT_FOLDER_LIMIT; for example,
                // 25 qualifying folders yield only the 20 most recently played.
                int i = 0;
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    String name = cursor.getString(1);
                    String path = cursor.getString(2);
                    long dateCreated = cursor.getLong(3);
                    folders.add(new Folder(id, name, path, dateCreated));
                    i++;
                    if (i >= RECENT_FOLDER_LIMIT) {
                        break;
                    }
                }
                cursor.close();
            }
            return folders;

        }
        return new ArrayList<>();
    }

    /**
     * Distinct folders that contain at least one song with Exclude false. A folder with mixed
     * songs is returned both by this method and by getExcludeFolder.
     */
    public List<Folder> getIncludeFolder() {
        if (mDaoSession != null) {
            QueryBuilder qb = mDaoSession.getFolderDao().queryBuilder().distinct();
            Property property = SongDao.Properties.Exclude;
            qb.join(Song.class, SongDao.Properties.FolderId)
                    .where(property.eq(false));
            return qb.build().list();
        }
        return new ArrayList<>();
    }

    /**
     * Distinct folders that contain at least one excluded song.
     */
    public List<Folder> getExcludeFolder() {
        if (mDaoSession != null) {
            QueryBuilder qb = mDaoSession.getFolderDao().queryBuilder().distinct();
            Property property = SongDao.Properties.Exclude;
            qb.join(Song.class, SongDao.Properties.FolderId)
                    .where(property.eq(true));
            return qb.build().list();
        }
        return new ArrayList<>();
    }


    /**
     * Every playlist row, favorites included, in database order. No sorting is applied and no
     * in-memory entries are added, unlike getPlaylistList.
     */
    public List<Playlist> getPlaylistQuickly() {
        if (mDaoSession != null) {
            return mDaoSession.getPlaylistDao().queryBuilder().list();
        }
        return new ArrayList<>();
    }

    public Playlist getPlaylist(long id) {
        if (mDaoSession != null) {
            return mDaoSession.getPlaylistDao().load(id);
        }
        return null;
    }

    public Playlist getPlaylistByName(String playlistName) {
        if (mDaoSession != null) {
            PlaylistDao playlistDao = mDaoSession.getPlaylistDao();

            // The unique() query throws when several playlists share the name. That exception is
            // swallowed, so the favorites fallback below still runs.
            try {
                Playlist playlist = playlistDao.queryBuilder()
                        .where(PlaylistDao.Properties.PlaylistName.eq(playlistName))
                        .build().unique();
                if (playlist != null) {
                    return playlist;
                }
            } catch (Exception e) {
            }
            // A favorites playlist created in this class is stored as the favorites title with the
            // creation time in milliseconds appended. The plain title therefore does not match the
            // query above, so this branch maps the plain title to the playlist flagged Favorite
            // instead. The title is read through the context returned by AdsConfig.getContext.
            if (AdsConfig.getContext(mContext).getString(R.string.tab_favorite_title).equals(playlistName)) {
                return getFavoritesPlaylist();
            }
        }
        return null;
    }

    /**
     * Selects by the Favorite flag, not by name. No row gives null, and more than one flagged row
     * makes unique() throw, which is caught and also gives null.
     */
    public Playlist getFavoritesPlaylist() {
        if (mDaoSession != null) {
            PlaylistDao playlistDao = mDaoSession.getPlaylistDao();
            try {
                Playlist playlist = playlistDao.queryBuilder()
                        .where(PlaylistDao.Properties.Favorite.eq(true))
                        .build().unique();
                return playlist;
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Creates the favorites playlist when absent, with the same fields as saveFavoritesPlaylist
     * but without posting PLAYLIST_LIST_CHANGED. It then queries again, so the returned object is
     * the stored row with its id. Returns null when the lookup finds nothing and there is no
     * session.
     */
    public Playlist getFavoritesPlaylistWithoutFireEvent() {
        Playlist playlist = getFavoritesPlaylist();
        if (playlist == null) {
            if (mDaoSession != null) {
                PlaylistDao playlistDao = mDaoSession.getPlaylistDao();
                playlist = new Playlist();
                playlist.setFavorite(true);
                playlist.setPlaylistName(mContext.getString(R.string.tab_favorite_title) + System.currentTimeMillis());
                playlist.setSortType(SongSort.MANUAL.getType());
                playlist.setIsSortAsc(1);
                playlistDao.save(playlist);
                playlist = getFavoritesPlaylist();
            }
        }
        return playlist;
    }

    /**
     * Returns user playlists sorted by the chosen property, with the favorites playlist and
     * optionally three in-memory entries placed in front. The favorites playlist is created here
     * if none exists.
     */
    public List<Playlist> getPlaylistList(PlaylistSort type, boolean isSortAsc, boolean isShowRecent) {
        if (mDaoSession != null) {
            PlaylistDao playlistDao = mDaoSession.getPlaylistDao();

            Property sortProperty = null;

            if (type == null) {
                type = PlaylistSort.NAME;
            }

            if (type == PlaylistSort.NAME) {
                sortProperty = PlaylistDao.Properties.PlaylistName;
            } else if (type == PlaylistSort.DATE_ADDED) {
                sortProperty = PlaylistDao.Properties.Created;
            } else if (type == PlaylistSort.DATE_MODIFIED) {
                sortProperty = PlaylistDao.Properties.Modified;
            }
            QueryBuilder qb = playlistDao.queryBuilder().distinct();
            // Favorite rows are left out of the sorted query and put back at index 0 further down,
            // so the favorites entry comes first whatever the sort.
            qb.where(PlaylistDao.Properties.Favorite.notEq(Boolean.TRUE));

            if (isSortAsc)
                qb.orderAsc(sortProperty);
            else
                qb.orderDesc(sortProperty);


            List<Playlist> playlists = qb.build().list();
            if (playlists == null) {
                playlists = new ArrayList<>();
            }
            // Creating the favorites playlist here posts PLAYLIST_LIST_CHANGED through
            // saveFavoritesPlaylist.
            Playlist playlist = getFavoritesPlaylist();
            if (playlist == null) {
                saveFavoritesPlaylist();
                playlist = getFavoritesPlaylist();
            }
            // These entries exist only in memory and are never saved. Each is inserted at index 0,
            // so the last one inserted ends up first. With isShowRecent and a favorites playlist,
            // the final order is: favorites, the -3 entry, the -2 entry, the -1 entry, then the
            // sorted user playlists.
            if (isShowRecent) {
                playlists.add(0, new Playlist(-1L, mContext.getString(R.string.s_recently_played), false, 0L, 0L, 0, 1));
                playlists.add(0, new Playlist(-2L, mContext.getString(R.string.s_most_played), false, 0L, 0L, 0, 1));
                playlists.add(0, new Playlist(-3L, mContext.getString(R.string.s_recently_added), false, 0L, 0L, 0, 1));
            }

            if (playlist != null)
                playlists.add(0, playlist);

            return playlists;
        }
        return new ArrayList<>();
    }

    /**
     * Removes the playlist row and posts PLAYLIST_LIST_CHANGED. It then removes the playlist's
     * song join rows, which posts PLAYLIST_CHANGED only when there were any.
     */
    public void deletePlayList(long playlistId) {
        if (mDaoSession != null) {
            mDaoSession.getPlaylistDao().deleteByKey(playlistId);
            EventBus.getDefault().post(new AppEvent(EventType.PLAYLIST_LIST_CHANGED));
            deleteJoinPlayListByPlaylistId(playlistId);
        }
    }

    /**
     * Returns true in every case, including when the playlist or the session is null.
     */
    public boolean deletePlayList(Playlist playlist) {
        if (mDaoSession != null) {
            if (playlist != null) {
                deletePlayList(playlist.getId());
            }
        }
        return true;
    }

    public void savePlayList(Playlist playlist) {
        if (mDaoSession != null) {
            if (playlist != null) {
                mDaoSession.getPlaylistDao().save(playlist);
                EventBus.getDefault().post(new AppEvent(EventType.PLAYLIST_LIST_CHANGED));
            }
        }
    }

    /**
     * Saves the playlist, then reads the row back by name to get its id, so the id comes from the
     * name lookup rather than from the saved entity. Returns -1 when there is no session or the
     * playlist is null.
     */
    public long savePlayListWithoutFireEvent(Playlist playlist) {
        long id = -1;
        if (mDaoSession != null) {
            if (playlist != null) {
                mDaoSession.getPlaylistDao().save(playlist);
                Playlist record = getPlaylistByName(playlist.getPlaylistName());
                return record.getId();
            }
        }
        return id;
    }

    /**
     * Creates a new favorites row unconditionally, with manual song order, ascending flag 1, and
     * the favorites title plus the current milliseconds as its name. Callers in this class check
     * getFavoritesPlaylist first so that only one flagged row is made.
     */
    public void saveFavoritesPlaylist() {
        if (mDaoSession != null) {
            PlaylistDao playlistDao = mDaoSession.getPlaylistDao();
            Playlist playlist = new Playlist();
            playlist.setFavorite(true);
            playlist.setPlaylistName(mContext.getString(R.string.tab_favorite_title) + System.currentTimeMillis());
            playlist.setSortType(SongSort.MANUAL.getType());
            playlist.setIsSortAsc(1);
            playlistDao.save(playlist);
            EventBus.getDefault().post(new AppEvent(EventType.PLAYLIST_LIST_CHANGED));
        }
    }

    /**
     * Ensures a favorites playlist exists, then adds a join row only if the song is not already in
     * it, so repeated calls leave a single row. Pos is not set on the new join.
     */
    public void addToFavorite(Song song) {
        if (song == null) {
            return;
        }
        Playlist playlist = getFavoritesPlaylist();
        if (playlist == null) {
            saveFavoritesPlaylist();
            playlist = getFavoritesPlaylist();
        }
        boolean existSong = isExistSongInPlayList(song.getId(), playlist.getId());
        if (!existSong) {
            JoinSongWithPlayList join = new JoinSongWithPlayList();
            join.setPlaylistId(playlist.getId());
            join.setSongId(song.getId());
            saveJoin(join);
        }
    }

    /**
     * Posts PLAYLIST_CHANGED carrying the join's playlist id after every single save.
     */
    public void saveJoin(JoinSongWithPlayList joinSongWithPlayList) {
        if (mDaoSession != null && joinSongWithPlayList != null) {
            mDaoSession.getJoinSongWithPlayListDao().save(joinSongWithPlayList);
            AppEvent appEvent = new AppEvent(EventType.PLAYLIST_CHANGED);
            appEvent.setPlaylistId(joinSongWithPlayList.getPlaylistId());
            EventBus.getDefault().post(appEvent);
        }
    }

    /**
     * Saves all joins in one transaction and posts a single PLAYLIST_CHANGED. The event carries
     * the fixed id 101 rather than any id taken from the joins.
     */
    public void saveJoins(List<JoinSongWithPlayList> joins) {
        if (mDaoSession != null && joins != null && !joins.isEmpty()) {
            mDaoSession.getJoinSongWithPlayListDao().saveInTx(joins);
            AppEvent appEvent = new AppEvent(EventType.PLAYLIST_CHANGED);
            appEvent.setPlaylistId(101L);
            EventBus.getDefault().post(appEvent);
        }
    }

    /**
     * Performs the same transactional save as saveJoins but posts no event.
     */
    public void saveJoinsWithoutFireEvent(List<JoinSongWithPlayList> joins) {
        if (mDaoSession != null && joins != null && !joins.isEmpty()) {
            mDaoSession.getJoinSongWithPlayListDao().saveInTx(joins);
        }
    }


    /**
     * Deletes the playlist's join rows one by one and posts PLAYLIST_CHANGED only when at least
     * one existed.
     */
    public void deleteJoinPlayListByPlaylistId(long playlistId) {
        if (mDaoSession != null) {
            JoinSongWithPlayListDao joinSongWithPlayListDao = mDaoSession.getJoinSongWithPlayListDao();
            List<JoinSongWithPlayList> songs = joinSongWithPlayListDao.queryBuilder()
                    .where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId))
                    .build().list();
            if (songs != null && !songs.isEmpty()) {
                for (JoinSongWithPlayList song :
                        songs) {
                    joinSongWithPlayListDao.delete(song);
                }
                AppEvent appEvent = new AppEvent(EventType.PLAYLIST_CHANGED);
                appEvent.setPlaylistId(playlistId);
                EventBus.getDefault().post(appEvent);
            }
        }
    }

    /**
     * Deletes every join row of the song across all playlists in one transaction, without posting
     * an event.
     */
    public void deleteJoinPlayListBySongId(long songId) {
        if (mDaoSession != null) {
            JoinSongWithPlayListDao joinSongWithPlayListDao = mDaoSession.getJoinSongWithPlayListDao();
            List<JoinSongWithPlayList> songs = joinSongWithPlayListDao.queryBuilder()
                    .where(JoinSongWithPlayListDao.Properties.SongId.eq(songId))
                    .build().list();
            if (songs != null && !songs.isEmpty()) {
                joinSongWithPlayListDao.deleteInTx(songs);
            }
        }
    }

    /**
     * Posts PLAYLIST_CHANGED with the playlist's id after the update; returns true in every case.
     */
    public boolean updatePlayList(Playlist playlist) {
        if (mDaoSession != null) {
            if (playlist != null) {
                mDaoSession.getPlaylistDao().update(playlist);
                AppEvent appEvent = new AppEvent(EventType.PLAYLIST_CHANGED);
                appEvent.setPlaylistId(playlist.getId());
                EventBus.getDefault().post(appEvent);
            }
        }
        return true;
    }

    /**
     * Posts FOLDER_CHANGED only when a non-null folder was updated.
     */
    public void updateFolder(Folder folder) {
        if (mDaoSession != null) {
            if (folder != null) {
                mDaoSession.getFolderDao().update(folder);
                EventBus.getDefault().post(new AppEvent(EventType.FOLDER_CHANGED));
            }
        }
    }

    public void updateSong(Song song) {
        if (mDaoSession != null) {
            if (song != null) {
                mDaoSession.getSongDao().update(song);
                EventBus.getDefault().post(new AppEvent(EventType.SONG_LIST_CHANGED));
            }
        }
    }

    /**
     * Uses one transaction for all rows and posts one SONG_LIST_CHANGED event, rather than one per
     * song as updateSong does.
     */
    public void updateSongs(List<Song> songs) {
        if (mDaoSession != null && songs != null && !songs.isEmpty()) {
            mDaoSession.getSongDao().updateInTx(songs);
            EventBus.getDefault().post(new AppEvent(EventType.SONG_LIST_CHANGED));
        }
    }

    /**
     * Fetches songs whose CursorId is in the list, optionally drops those whose file is gone, then
     * rebuilds the result in the order of listCursorId. Ids with no surviving match are skipped,
     * and any exception yields an empty list.
     */
    public ArrayList<Song> getSongByListCursoId(List<Long> listCursorId, boolean isDeleteNotExistOnDisk) {
        if (mDaoSession != null) {
            try {
                if (listCursorId != null && !listCursorId.isEmpty()) {
                    SongDao songDao = mDaoSession.getSongDao();
                    List<Song> listSongTemp = songDao.queryBuilder().where(SongDao.Properties.CursorId.in(listCursorId)).list();
                    if (isDeleteNotExistOnDisk) {
                        //make sure song file exist
                        for (int i = listSongTemp.size() - 1; i >= 0; i--) {
                            File file = new File(listSongTemp.get(i).getData());
                            if (!file.exists()) {
                                listSongTemp.remove(i);
                            }
                        }
                    }

                    // avoid sort list song
                    final ArrayList<Song> returnList = new ArrayList<>(listSongTemp.size());
                    // The IN query returns rows in database order, so this nested loop restores
                    // the caller's order. Input [30, 10, 20] with rows for 10, 20 and 30 returns
                    // the songs for 30, 10, 20. A cursor id listed twice yields the same song
                    // twice. The work grows with the product of both list sizes.
                    for (long cursorId :
                            listCursorId) {
                        for (Song song :
                                listSongTemp) {
                            if (song.getCursorId() == cursorId) {
                                returnList.add(song);
                                break;
                            }
                        }
                    }
                    return returnList;
                }
            } catch (Exception ex) {
            }
        }
        return new ArrayList<>();
    }

    /**
     * limit(1) keeps unique() from throwing on duplicate cursor ids. No match gives null; no
     * session or an exception gives Song.EMPTY_SONG.
     */
    public Song getSongByCursorId(int cursorId) {
        if (mDaoSession != null) {
            SongDao songDao = mDaoSession.getSongDao();
            try {
                return songDao.queryBuilder()
                        .limit(1)
                        .where(SongDao.Properties.CursorId.eq(cursorId))
                        .build()
                        .unique();
            } catch (Exception ex) {
            }
        }
        return Song.EMPTY_SONG;
    }

    /**
     * Matches the stored file path exactly. A null or empty path and a missing session give
     * Song.EMPTY_SONG, while no match gives null.
     */
    public Song getSongByPath(String path) {
        if (mDaoSession != null && path != null && !path.isEmpty()) {
            SongDao songDao = mDaoSession.getSongDao();
            try {
                return songDao.queryBuilder()
                        .limit(1)
                        .where(SongDao.Properties.Data.eq(path))
                        .build()
                        .unique();
            } catch (Exception ex) {
            }
        }
        return Song.EMPTY_SONG;
    }

    /**
     * Writes scanned songs while keeping what the database already stores for the same file path.
     * The lookups are skipped when the table is empty, so a first scan inserts every song as
     * given.
     */
    public void saveSongs(List<Song> songs) {
        if (mDaoSession != null && songs != null && !songs.isEmpty()) {
            int numSong = getNumSong();
            if (numSong > 0) {
                for (Song newSongTemp : songs) {
                    if (newSongTemp != null) {
                        try {
                            // Copying the stored id makes saveInTx update the existing row instead
                            // of inserting a second one. The stored title, album, artist, genre,
                            // year, track number and cphoto replace the scanned values.
                            Song song = getSongByPath(newSongTemp.getData());
                            if (song != null) {
                                newSongTemp.setExcludeOnlySongList(song.getExcludeOnlySongList());
                                // Exclusion is sticky: a stored true survives a scanned false, and
                                // a scanned true is never reset to false here. For example, stored
                                // true with scanned false gives true, and stored false with
                                // scanned true stays true.
                                if (!newSongTemp.getExclude() && song.getExclude()) {
                                    newSongTemp.setExclude(song.getExclude());
                                }
                                newSongTemp.setAlbumName(song.getAlbumName());
                                newSongTemp.setArtistName(song.getArtistName());
                                newSongTemp.setId(song.getId());
                                newSongTemp.setCphoto(song.getCphoto());
                                newSongTemp.setGenreName(song.getGenreName());
                                newSongTemp.setYear(song.getYear());
                                newSongTemp.setTrackNumber(song.getTrackNumber());
                                newSongTemp.setTitle(song.getTitle());
                            }
                        } catch (Exception e) {
                            // A failing lookup is logged, and that song is then saved with
                            // whatever values it holds at this point.
                            DebugLog.loge(e);
                        }
                    }
                }
            }
            SongDao songDao = mDaoSession.getSongDao();
            // All songs are saved in one transaction, whether or not they matched a stored row.
            songDao.saveInTx(songs);
        }
    }

    /**
     * Attaches the song to the folder row for its parent directory, creating that row when it is
     * absent. It then inserts or replaces the song and posts SONG_LIST_CHANGED.
     */
    public void insertOrReplaceSong(Song song) {
        if (mDaoSession != null) {
            if (song != null) {
                File file = new File(song.getData());
                File parentFolder = file.getParentFile();
                // When the parent directory does not exist on disk, the song's FolderId is left as
                // it was.
                if (parentFolder.exists()) {
                    Folder folder = getFolderByPath(parentFolder.getPath());
                    if (folder == null) {
                        folder = new Folder(parentFolder.getName(), parentFolder.getPath(), parentFolder.lastModified());
                        // The folder is saved through the helper held by DataManager. Its id is
                        // then read from this same Folder object, which greenDAO fills in on
                        // insert.
                        DataManager.getInstance().getGreenDAOHelper().saveFolder(folder);
                    }
                    song.setFolderId(folder.getId());
                }

                SongDao songDao = mDaoSession.getSongDao();
                // Detaching drops this DAO's cached Song instances, so entities loaded later
                // reflect the replaced row rather than an earlier cached copy.
                songDao.detachAll();
                songDao.insertOrReplace(song);
                EventBus.getDefault().post(new AppEvent(EventType.SONG_LIST_CHANGED));
            }
        }
    }

    public void clearSongInPlayedPosition() {
        if (mDaoSession != null) {
            mDaoSession.getPlayedPositionDao().deleteAll();
        }
    }

    /**
     * Leaves one history row per songId written through this method: an older row is removed
     * before a new one stamped with the current time is saved.
     */
    public void addSongHistory(long songId) {
        if (mDaoSession != null) {
            if (isExistSongInHistory(songId)) {
                deleteSongHistory(songId);
            }
            mDaoSession.getHistoryDao().save(new History(songId, System.currentTimeMillis()));
            EventBus.getDefault().post(new AppEvent(EventType.RECENT_PLAYED_LIST_CHANGED));
        }
    }

    public void deleteAllSongs() {
        if (mDaoSession != null) {
            mDaoSession.getSongDao().deleteAll();
            EventBus.getDefault().post(new AppEvent(EventType.SONG_LIST_CHANGED));
        }
    }

    public void deleteAllFolders() {
        if (mDaoSession != null) {
            mDaoSession.getFolderDao().deleteAll();
        }
    }

    public void removeFolderRecord(Folder folder) {
        if (mDaoSession != null) {
            if (folder != null) {
                mDaoSession.getFolderDao().delete(folder);
            }
        }
    }

    /**
     * Returns false and keeps the folder row when the folder has no songs. Files are deleted
     * through deleteSongs without its event. The folder row is removed and SONG_LIST_CHANGED
     * posted when at least one file deletion succeeded, even if others failed.
     */
    public boolean deleteFolder(Folder folder) {
        if (mDaoSession == null || folder == null) {
            return false;
        }
        List<Song> songs = getAllSongInFolder(folder.getId());
        if (songs == null || songs.isEmpty()) {
            return false;
        }
        boolean success = deleteSongs(songs, false);
        if (success) {
            removeFolderRecord(folder);
            EventBus.getDefault().post(new AppEvent(EventType.SONG_LIST_CHANGED));
        }
        return success;
    }

    /**
     * Removes only database rows, the song and its playlist joins, and leaves the file on disk.
     * The SONG_DELETED event carries the song's path, album and artist.
     */
    public void deleteSong(Song song) {
        if (mDaoSession != null) {
            if (song != null) {
                long id = song.getId();
                mDaoSession.getSongDao().deleteByKey(song.getId());
                deleteJoinPlayListBySongId(id);

                AppEvent appEvent = new AppEvent(EventType.SONG_DELETED);
                appEvent.setPath(song.getData());
                appEvent.setAlbumName(song.getAlbumName());
                appEvent.setArtistName(song.getArtistName());
                EventBus.getDefault().post(appEvent);
            }
        }
    }

    /**
     * Deletes the files and rows of every song with exactly this genre name. Returns false when no
     * song matches or no file could be deleted.
     */
    public boolean deleteGenre(String genreName) {
        if (mDaoSession == null) {
            return false;
        }
        List<Song> songs = getAllSongInGenre(genreName);
        if (songs == null || songs.isEmpty()) {
            return false;
        }
        return deleteSongs(songs, true);
    }

    /**
     * Same as deleteGenre, keyed on the exact artist name.
     */
    public boolean deleteArtist(String artistName) {
        if (mDaoSession == null) {
            return false;
        }
        List<Song> songs = getAllSongInArtist(artistName);
        if (songs == null || songs.isEmpty()) {
            return false;
        }
        return deleteSongs(songs, true);
    }

    /**
     * Same as deleteGenre, keyed on the exact album name.
     */
    public boolean deleteAlbum(String albumName) {
        if (mDaoSession == null) {
            return false;
        }
        List<Song> songs = getAllSongInAlbum(albumName);
        if (songs == null || songs.isEmpty()) {
            return false;
        }
        return deleteSongs(songs, true);
    }

    /**
     * The file is deleted first. Only songs whose file deletion succeeded lose their database row
     * and their playlist join rows. Returns true when at least one song was removed. The
     * SONG_LIST_CHANGED event is built only when postEvent is set.
     */
    public boolean deleteSongs(List<Song> songs, boolean postEvent) {
        if (mDaoSession != null && songs != null && songs.size() >= 1) {
            List<Long> deletedSongIds = new ArrayList<>();
            AbstractDao songDao = mDaoSession.getSongDao();
            for (Song song :
                    songs) {
                if (FileUtils.deleteFile(mContext, song.getData())) {
                    // Join rows are matched on SongId with these values.
                    deletedSongIds.add(song.getId());
                    songDao.delete(song);
                }
            }
            if (deletedSongIds.size() > 0) {
                for (long songId :
                        deletedSongIds) {
                    // Join rows are removed per deleted song id, each song's batch in its own
                    // transaction.
                    AbstractDao joinSongWithPlayListDao = mDaoSession.getJoinSongWithPlayListDao();
                    List<JoinSongWithPlayList> joins = joinSongWithPlayListDao.queryBuilder()
                            .where(JoinSongWithPlayListDao.Properties.SongId.eq(songId))
                            .build().list();
                    if (joins != null && !joins.isEmpty()) {
                        joinSongWithPlayListDao.deleteInTx(joins);
                    }
                }
                if (postEvent) {
                    EventBus.getDefault().post(new AppEvent(EventType.SONG_LIST_CHANGED));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Removes song rows and their join rows but leaves files on disk; posts one SONG_LIST_CHANGED.
     */
    public void deleteSongsJustInDB(List<Song> songs) {

        if (mDaoSession != null && songs != null && songs.size() >= 1) {
            SongDao songDao = mDaoSession.getSongDao();
            songDao.deleteInTx(songs);
            for (Song song :
                    songs) {
                deleteJoinPlayListBySongId(song.getId());
            }
            EventBus.getDefault().post(new AppEvent(EventType.SONG_LIST_CHANGED));
        }
    }

    /**
     * Matches FolderId exactly. Like the other getAllSongIn methods, it applies no exclusion or
     * duration filter.
     */
    public List<Song> getAllSongInFolder(long folderId) {
        if (mDaoSession != null) {
            return mDaoSession
                    .getSongDao()
                    .queryBuilder()
                    .where(SongDao.Properties.FolderId.eq(folderId))
                    .build()
                    .list();
        }
        return new ArrayList<>();
    }

    /**
     * Exact equality on the stored artist name; an empty list when there is no session.
     */
    public List<Song> getAllSongInArtist(String artist) {
        if (mDaoSession != null) {
            return mDaoSession
                    .getSongDao()
                    .queryBuilder()
                    .where(SongDao.Properties.ArtistName.eq(artist))
                    .build()
                    .list();
        }
        return new ArrayList<>();
    }

    public List<Song> getAllSongInAlbum(String album) {
        if (mDaoSession != null) {
            return mDaoSession
                    .getSongDao()
                    .queryBuilder()
                    .where(SongDao.Properties.AlbumName.eq(album))
                    .build()
                    .list();
        }
        return new ArrayList<>();
    }

    public List<Song> getAllSongInGenre(String genre) {
        if (mDaoSession != null) {
            return mDaoSession
                    .getSongDao()
                    .queryBuilder()
                    .where(SongDao.Properties.GenreName.eq(genre))
                    .build()
                    .list();
        }
        return new ArrayList<>();
    }

    /**
     * Maps each folder's path to the folder and resets hasSong to false on every loaded folder.
     * When two rows share a path, only the later one stays in the map.
     */
    public HashMap<String, Folder> getAllFolder() {
        if (mDaoSession != null) {
            List<Folder> folders = mDaoSession.getFolderDao().loadAll();
            if (folders != null) {
                HashMap<String, Folder> map = new HashMap<>(folders.size());
                for (Folder folder :
                        folders) {
                    folder.setHasSong(false);
                    map.put(folder.getPath(), folder);
                }
                return map;
            }
        }
        return new HashMap<>();
    }

    public Folder getFolder(long folderId) {
        if (mDaoSession != null) {
            return mDaoSession.getFolderDao().load(folderId);
        }
        return null;
    }

    /**
     * Exact path match. A null or empty path, no match, or an exception all give null.
     */
    public Folder getFolderByPath(String path) {
        if (mDaoSession != null && path != null && !path.isEmpty()) {
            FolderDao folderDao = mDaoSession.getFolderDao();
            try {
                return folderDao.queryBuilder()
                        .limit(1)
                        .where(FolderDao.Properties.Path.eq(path))
                        .build()
                        .unique();
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * False when songId is null or no favorites playlist exists. True when at least one join row
     * pairs the song with that playlist.
     */
    public boolean isExistSongInFavorites(Long songId) {
        if (mDaoSession != null && songId != null) {
            Playlist playlist = getFavoritesPlaylist();
            if (playlist == null) {
                return false;
            }
            List<JoinSongWithPlayList> songs = mDaoSession.getJoinSongWithPlayListDao().queryBuilder()
                    .where(JoinSongWithPlayListDao.Properties.SongId.eq(songId),
                            JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlist.getId()))
                    .build().list();
            return songs != null && songs.size() > 0;
        }
        return false;
    }

    /**
     * Reports true when there is no session, which makes addToFavorite skip the insert.
     */
    public boolean isExistSongInPlayList(long songId, long playlistId) {
        if (mDaoSession != null) {
            List<JoinSongWithPlayList> songs = mDaoSession.getJoinSongWithPlayListDao().queryBuilder()
                    .where(JoinSongWithPlayListDao.Properties.SongId.eq(songId),
                            JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId))
                    .build().list();
            return songs != null && songs.size() > 0;
        }
        return true;
    }

    /**
     * Deletes every join row for this song and playlist pair, so duplicates are cleared as well.
     * Posts PLAYLIST_CHANGED only when something was removed.
     */
    public void removeSongOutPlaylist(long songId, long playlistId) {
        if (mDaoSession != null) {
            AbstractDao joinSongWithPlayListDao = mDaoSession.getJoinSongWithPlayListDao();
            List<JoinSongWithPlayList> songs = joinSongWithPlayListDao.queryBuilder()
                    .where(JoinSongWithPlayListDao.Properties.SongId.eq(songId),
                            JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId))
                    .build()
                    .list();
            if (songs != null && songs.size() > 0) {
                for (JoinSongWithPlayList song :
                        songs) {
                    joinSongWithPlayListDao.delete(song);
                }
                AppEvent appEvent = new AppEvent(EventType.PLAYLIST_CHANGED);
                appEvent.setPlaylistId(songs.get(0).getPlaylistId());
                EventBus.getDefault().post(appEvent);
            }
        }
    }

    /**
     * Same as removeSongOutPlaylist using the favorites playlist's id. Returns without change when
     * no favorites playlist exists.
     */
    public void removeSongOutFavorite(long songId) {
        if (mDaoSession != null) {
            Playlist playlist = getFavoritesPlaylist();
            if (playlist == null) {
                return;
            }
            AbstractDao joinSongWithPlayListDao = mDaoSession.getJoinSongWithPlayListDao();
            List<JoinSongWithPlayList> songs = joinSongWithPlayListDao.queryBuilder()
                    .where(JoinSongWithPlayListDao.Properties.SongId.eq(songId),
                            JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlist.getId()))
                    .build()
                    .list();
            if (songs != null && songs.size() > 0) {
                for (JoinSongWithPlayList song :
                        songs) {
                    joinSongWithPlayListDao.delete(song);
                }
                AppEvent appEvent = new AppEvent(EventType.PLAYLIST_CHANGED);
                appEvent.setPlaylistId(songs.get(0).getPlaylistId());
                EventBus.getDefault().post(appEvent);
            }
        }
    }

    /**
     * The argument is matched against AudioBook.TrackId, which getAllSongsInAudioBook joins to the
     * song's CursorId, not to its primary key.
     */
    public void removeSongInAudioBook(long songId) {
        if (mDaoSession != null) {

            AudioBook audioBook = getAnAudioBook(songId);
            mDaoSession.getAudioBookDao().delete(audioBook);

            EventBus.getDefault().post(new AppEvent(EventType.AUDIO_BOOK_LIST_CHANGED));
        }
    }

    /**
     * Looks up the entry the same way as removeSongInAudioBook, stores the new seek position, and
     * posts AUDIO_BOOK_LIST_CHANGED.
     */
    public void updateSongInAudioBookPosition(long songId, long seekPos) {
        if (mDaoSession != null) {
            AudioBook audioBook = getAnAudioBook(songId);
            audioBook.setSeekPos(seekPos);
            mDaoSession.getAudioBookDao().update(audioBook);
            EventBus.getDefault().post(new AppEvent(EventType.AUDIO_BOOK_LIST_CHANGED));
        }
    }

    /**
     * Songs by one artist, sorted by the chosen field, with short songs hidden when the setting is
     * on.
     */
    public List<Song> getSongListOfArtist(String artistName, SongSort type, boolean isSortAsc) {
        if (SettingsPrefs.isHideSongOn(mContext)) {
            minDurationMs = SettingsPrefs.getDurationHideSong(mContext);
        } else {
            minDurationMs = 0;
        }
        if (mDaoSession != null) {
            AbstractDao songDao = mDaoSession.getSongDao();

            Property sortProperty = null;

            // Every row shares the artist, so ARTIST sorting is turned into NAME. After this, the
            // ARTIST branch below cannot be taken.
            if (type == null || type == SongSort.ARTIST) {
                type = SongSort.NAME;
            }

            if (type == SongSort.NAME) {
                sortProperty = SongDao.Properties.Title;
            } else if (type == SongSort.ALBUM) {
                sortProperty = SongDao.Properties.AlbumName;
            } else if (type == SongSort.ARTIST) {
                sortProperty = SongDao.Properties.ArtistName;
            } else if (type == SongSort.DURATION) {
                sortProperty = SongDao.Properties.Duration;
            } else if (type == SongSort.DATE_MODIFIED) {
                sortProperty = SongDao.Properties.DateModified;
            } else if (type == SongSort.ORDER_IN_ALBUM) {
                sortProperty = SongDao.Properties.TrackNumber;
            }
            QueryBuilder qb = songDao.queryBuilder().distinct();
            // Duration is compared strictly: with a threshold of 30000, a song of exactly 30000 ms
            // is hidden.
            if (minDurationMs == 0) {
                qb.where(SongDao.Properties.ArtistName.eq(artistName));
            } else {
                qb.where(SongDao.Properties.ArtistName.eq(artistName), SongDao.Properties.Duration.gt(minDurationMs));
            }
            if (isSortAsc)
                qb.orderAsc(sortProperty);
            else
                qb.orderDesc(sortProperty);

            // For ALBUM sorting, ascending track number is added as a second key, so songs of one
            // album keep track order whatever isSortAsc is.
            if (type == SongSort.ALBUM) {
                qb.orderAsc(SongDao.Properties.TrackNumber);
            }
            return qb.build().list();
        }
        return new ArrayList<>();
    }

    public List<Song> getSongListInFolder(Long folderId, SongSort type, boolean isSortAsc) {
        if (SettingsPrefs.isHideSongOn(mContext)) {
            minDurationMs = SettingsPrefs.getDurationHideSong(mContext);
        } else {
            minDurationMs = 0;
        }
        if (mDaoSession != null) {
            AbstractDao songDao = mDaoSession.getSongDao();
            // Detaching makes this query build fresh Song objects from the rows instead of handing
            // back cached instances.
            songDao.detachAll();
            Property sortProperty = null;
            if (type == null) {
                type = SongSort.NAME;
            }

            if (type == SongSort.NAME) {
                sortProperty = SongDao.Properties.Title;
            } else if (type == SongSort.ALBUM) {
                sortProperty = SongDao.Properties.AlbumName;
            } else if (type == SongSort.ARTIST) {
                sortProperty = SongDao.Properties.ArtistName;
            } else if (type == SongSort.DURATION) {
                sortProperty = SongDao.Properties.Duration;
            } else if (type == SongSort.DATE_MODIFIED) {
                sortProperty = SongDao.Properties.DateModified;
            } else if (type == SongSort.ORDER_IN_ALBUM) {
                sortProperty = SongDao.Properties.TrackNumber;
            }
            QueryBuilder qb = songDao.queryBuilder().distinct();
            if (minDurationMs == 0) {
                qb.where(SongDao.Properties.FolderId.eq(folderId));
            } else {
                qb.where(SongDao.Properties.FolderId.eq(folderId), SongDao.Properties.Duration.gt(minDurationMs));
            }
            if (isSortAsc)
                qb.orderAsc(sortProperty);
            else
                qb.orderDesc(sortProperty);
            return qb.build().list();
        }
        return new ArrayList<>();
    }

    /**
     * Returns any one song that has a join row for the playlist, or null. Which song is returned
     * among several is left to the database.
     */
    public Song getAnySongOfPlaylist(Long playlistId) {
        if (mDaoSession != null) {
            AbstractDao songDao = mDaoSession.getSongDao();
            QueryBuilder qb = songDao.queryBuilder().distinct().limit(1);
            qb.join(JoinSongWithPlayList.class, JoinSongWithPlayListDao.Properties.SongId)
                    .where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId));
            return (Song) qb.build().unique();
        }
        return null;
    }

    /**
     * Returns songs joined to the playlist through JoinSongWithPlayList.SongId. MANUAL orders by
     * the join row's Pos and also copies each Pos onto the song. Other types sort on a song column
     * and leave posInPlaylist untouched. ORDER_IN_ALBUM has no mapping here, so it applies no
     * order.
     */
    public List<Song> getSongListOfPlaylist(Long playlistId, SongSort type, boolean isSortAsc) {
        if (mDaoSession != null) {
            AbstractDao songDao = mDaoSession.getSongDao();
            Property sortProperty = null;

            if (type == null) {
                type = SongSort.NAME;
            }

            if (type == SongSort.NAME) {
                sortProperty = SongDao.Properties.Title;
            } else if (type == SongSort.ALBUM) {
                sortProperty = SongDao.Properties.AlbumName;
            } else if (type == SongSort.ARTIST) {
                sortProperty = SongDao.Properties.ArtistName;
            } else if (type == SongSort.DURATION) {
                sortProperty = SongDao.Properties.Duration;
            } else if (type == SongSort.DATE_MODIFIED) {
                sortProperty = SongDao.Properties.DateModified;
            }
            QueryBuilder qb = songDao.queryBuilder().distinct();
            Join join = qb.join(JoinSongWithPlayList.class, JoinSongWithPlayListDao.Properties.SongId)
                    .where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId));

            if (type != SongSort.MANUAL) {
                if (sortProperty != null) {
                    if (isSortAsc)
                        qb.orderAsc(sortProperty);
                    else
                        qb.orderDesc(sortProperty);
                }
            } else {
                // Built from the join's table prefix so the clause refers to the join table's Pos
                // column, which QueryBuilder's orderAsc on a Property of the main table cannot
                // express.
                String s = join.getTablePrefix() + ".\"" + JoinSongWithPlayListDao.Properties.Pos.columnName + "\" ";
                if (isSortAsc) {
                    s += "ASC";
                } else {
                    s += "DESC";
                }
                qb.orderRaw(s);
            }
            List<Song> allSongInPlaylist = qb.build().list();
            if (type != SongSort.MANUAL) {
                return allSongInPlaylist;
            }
            // Reloads the playlist's join rows to copy Pos onto each song. If a song has several
            // joins, the last one put in the map wins, and a song without a join gets 0.
            List<JoinSongWithPlayList> songWithPlayLists = mDaoSession.getJoinSongWithPlayListDao().queryBuilder()
                    .where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId))
                    .list();

            HashMap<Long, JoinSongWithPlayList> temp = new HashMap<>();

            for (JoinSongWithPlayList join1 :
                    songWithPlayLists) {
                temp.put(join1.getSongId(), join1);
            }
            for (Song song :
                    allSongInPlaylist) {
                JoinSongWithPlayList pos = temp.get(song.getId());
                if (pos != null) {
                    song.setPosInPlaylist(pos.getPos());
                } else {
                    song.setPosInPlaylist(0);
                }
            }
            return allSongInPlaylist;
        }
        return new ArrayList<>();
    }

    /**
     * Highest Pos among the playlist's join rows, read by raw SQL with the id concatenated into
     * the statement. Returns 0 when there is no session or no row comes back.
     */
    public int getMaxPosOfPlaylist(long playlistId) {
        int maxPos = 0;
        if (mDaoSession != null) {
            Cursor cursor = mDaoSession.getDatabase().rawQuery("select max(" + JoinSongWithPlayListDao.Properties.Pos.columnName + ") from JOIN_SONG_WITH_PLAY_LIST where "
                    + JoinSongWithPlayListDao.Properties.PlaylistId.columnName + "=" + playlistId, null);
            if (cursor.moveToNext()) {
                maxPos = cursor.getInt(0);
            }
            cursor.close();
        }
        return maxPos;
    }

    /**
     * Same flow as getSongListOfArtist, filtered on the exact genre name; here ARTIST stays a
     * valid sort.
     */
    public List<Song> getSongListOfGenre(String genreName, SongSort type, boolean isSortAsc) {
        if (SettingsPrefs.isHideSongOn(mContext)) {
            minDurationMs = SettingsPrefs.getDurationHideSong(mContext);
        } else {
            minDurationMs = 0;
        }
        if (mDaoSession != null) {
            AbstractDao songDao = mDaoSession.getSongDao();

            Property sortProperty = null;

            if (type == null) {
                type = SongSort.NAME;
            }

            if (type == SongSort.NAME) {
                sortProperty = SongDao.Properties.Title;
            } else if (type == SongSort.ALBUM) {
                sortProperty = SongDao.Properties.AlbumName;
            } else if (type == SongSort.ARTIST) {
                sortProperty = SongDao.Properties.ArtistName;
            } else if (type == SongSort.DURATION) {
                sortProperty = SongDao.Properties.Duration;
            } else if (type == SongSort.DATE_MODIFIED) {
                sortProperty = SongDao.Properties.DateModified;
            } else if (type == SongSort.ORDER_IN_ALBUM) {
                sortProperty = SongDao.Properties.TrackNumber;
            }

            QueryBuilder qb = songDao.queryBuilder().distinct();
            if (minDurationMs == 0) {
                qb.where(SongDao.Properties.GenreName.eq(genreName));
            } else {
                qb.where(SongDao.Properties.GenreName.eq(genreName), SongDao.Properties.Duration.gt(minDurationMs));
            }
            if (isSortAsc)
                qb.orderAsc(sortProperty);
            else
                qb.orderDesc(sortProperty);

            if (type == SongSort.ALBUM) {
                qb.orderAsc(SongDao.Properties.TrackNumber);
            }
            return qb.build().list();
        }
        return new ArrayList<>();
    }

    public List<Song> getSongListInAlbum(String albumName, SongSort type, boolean isSortAsc) {
        if (SettingsPrefs.isHideSongOn(mContext)) {
            minDurationMs = SettingsPrefs.getDurationHideSong(mContext);
        } else {
            minDurationMs = 0;
        }
        if (mDaoSession != null) {
            AbstractDao songDao = mDaoSession.getSongDao();

            Property sortProperty = null;

            // Every row shares the album, so ALBUM sorting is turned into NAME; ORDER_IN_ALBUM
            // gives track number order.
            if (type == null || type == SongSort.ALBUM) {
                type = SongSort.NAME;
            }

            if (type == SongSort.NAME) {
                sortProperty = SongDao.Properties.Title;
            } else if (type == SongSort.ALBUM) {
                sortProperty = SongDao.Properties.AlbumName;
            } else if (type == SongSort.ARTIST) {
                sortProperty = SongDao.Properties.ArtistName;
            } else if (type == SongSort.DURATION) {
                sortProperty = SongDao.Properties.Duration;
            } else if (type == SongSort.DATE_MODIFIED) {
                sortProperty = SongDao.Properties.DateModified;
            } else if (type == SongSort.ORDER_IN_ALBUM) {
                sortProperty = SongDao.Properties.TrackNumber;
            }
            QueryBuilder qb = songDao.queryBuilder().distinct();
            if (minDurationMs == 0) {
                qb.where(SongDao.Properties.AlbumName.eq(albumName));
            } else {
                qb.where(SongDao.Properties.AlbumName.eq(albumName), SongDao.Properties.Duration.gt(minDurationMs));
            }
            if (isSortAsc)
                qb.orderAsc(sortProperty);
            else
                qb.orderDesc(sortProperty);
            return qb.build().list();
        }
        return new ArrayList<>();
    }

    /**
     * Joins the song's CursorId to HISTORY.SongId, newest play first, and takes at most
     * HISTORY_LIMIT rows. It then drops songs whose file is missing. Any exception gives an empty
     * list.
     */
    public List<Song> getSongListInHistory(SongSort type, boolean isSortAsc) {
        if (mDaoSession != null) {
            try {
                AbstractDao songDao = mDaoSession.getSongDao();
                QueryBuilder qb = songDao.queryBuilder().distinct();
                Join join = qb.join(SongDao.Properties.CursorId, History.class, HistoryDao.Properties.SongId);
                final String tableAlias = join.getTablePrefix();

                // The ORDER BY is raw because it sorts on a column of the joined HISTORY table,
                // addressed through the join's table prefix.
                String s = tableAlias + ".\"" + HistoryDao.Properties.TimePlayed.columnName + "\" ";

                qb.orderRaw(s + "DESC");

                List<Song> songList = qb.limit(HISTORY_LIMIT).build().list();

                for (int i = songList.size() - 1; i >= 0; i--) {
                    File file = new File(songList.get(i).getData());
                    if (!file.exists()) {
                        songList.remove(i);
                    }
                }
                return songList;
            } catch (Exception e) {

            }

        }
        return new ArrayList<>();
    }

    /**
     * Reads history oldest first, but the IN query that follows does not keep that order, so the
     * final order comes only from sortSong.
     */
    public List<Song> getSongListInHistoryOld(SongSort type, boolean isSortAsc) {
        if (mDaoSession != null) {
            try {
                List<History> songList = mDaoSession.getHistoryDao().queryBuilder().orderAsc(HistoryDao.Properties.TimePlayed).build().list();
                List<Long> listSong = new ArrayList<>();
                for (History song :
                        songList) {
                    listSong.add(song.getSongId());
                }
                List<Song> songs = mDaoSession.getSongDao().queryBuilder().where(SongDao.Properties.CursorId.in(listSong)).list();
                for (int i = songs.size() - 1; i >= 0; i--) {
                    File file = new File(songs.get(i).getData());
                    if (!file.exists()) {
                        songs.remove(i);
                    }
                }
                return sortSong(songs, type, isSortAsc);
            } catch (Exception ex) {

            }
            return new ArrayList<>();
        }
        return new ArrayList<>();
    }

    /**
     * Sorts in place and returns the same list. result is positive when o1's key is larger, and a
     * positive result maps to -1, so the larger key comes first (descending). isSortAsc negates
     * result first, giving ascending order. For example, durations 200 and 100 with isSortAsc
     * false give result 100, so compare returns -1 and 200 comes first.
     */
    private List<Song> sortSong(List<Song> songs, SongSort type, boolean isSortAsc) {
        final SongSort finalType = type;
        Collections.sort(songs, new Comparator<Song>() {
            @Override
            public int compare(Song o1, Song o2) {
                // MANUAL and any other unmapped type leave result at 0, so every pair compares
                // equal and the stable Collections.sort keeps the incoming order.
                long result = 0;
                if (finalType == SongSort.NAME) {
                    result = o1.getTitle().compareTo(o2.getTitle());
                } else if (finalType == SongSort.ALBUM) {
                    result = o1.getAlbumName().compareTo(o2.getAlbumName());
                } else if (finalType == SongSort.ARTIST) {
                    result = o1.getArtistName().compareTo(o2.getArtistName());
                } else if (finalType == SongSort.DURATION) {
                    result = o1.getDuration() - o2.getDuration();
                } else if (finalType == SongSort.DATE_MODIFIED) {
                    result = o1.getDateModified() - o2.getDateModified();
                }
                if (isSortAsc) {
                    result = -result;
                }
                if (result > 0) {
                    return -1;
                } else if (result < 0) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        return songs;
    }

    /**
     * All songs longer than the threshold, longest first. With the setting off the threshold is 0,
     * so zero-length songs are still left out. No Exclude filter applies.
     */
    public List<Song> getSongListByDurationDesc() {
        if (SettingsPrefs.isHideSongOn(mContext)) {
            minDurationMs = SettingsPrefs.getDurationHideSong(mContext);
        } else {
            minDurationMs = 0;
        }
        if (mDaoSession != null) {

            AbstractDao songDao = mDaoSession.getSongDao();
            QueryBuilder qb = songDao.queryBuilder().distinct();
            qb.where(SongDao.Properties.Duration.gt(minDurationMs))
                    .orderDesc(SongDao.Properties.Duration);
            return qb.build().list();
        }
        return new ArrayList<>();
    }

    /**
     * The bulk delete bypasses greenDAO's identity scope. Clearing the session afterwards drops
     * every cached entity of every DAO, so no stale History object is handed out later.
     */
    public void deleteSongHistory(long songId) {
        if (mDaoSession != null) {
            QueryBuilder qb = mDaoSession.queryBuilder(History.class);
            DeleteQuery bd = qb.where(HistoryDao.Properties.SongId.eq(songId)).buildDelete();
            bd.executeDeleteWithoutDetachingEntities();
            mDaoSession.clear();
        }
    }

    /**
     * limit(1) keeps unique() from throwing when several history rows share the songId.
     */
    public boolean isExistSongInHistory(long songId) {
        if (mDaoSession != null) {
            return mDaoSession
                    .getHistoryDao()
                    .queryBuilder()
                    .limit(1)
                    .where(HistoryDao.Properties.SongId.eq(songId))
                    .build()
                    .unique() != null;
        }
        return false;
    }

    /**
     * Counts through the full history query, so the result is capped at HISTORY_LIMIT and leaves
     * out songs whose file is missing.
     */
    public long getSongCountInHistory() {
        List<Song> songs = getSongListInHistory(SongSort.NAME, false);
        return songs == null ? 0 : songs.size();
    }

    public boolean isExistSongInPlayedPosition(long songId) {
        if (mDaoSession != null) {
            return mDaoSession
                    .getPlayedPositionDao()
                    .queryBuilder()
                    .limit(1)
                    .where(PlayedPositionDao.Properties.SongId.eq(songId))
                    .build()
                    .unique() != null;
        }
        return false;
    }

    /**
     * Same bulk delete and session clear as deleteSongHistory, applied to PlayedPosition rows.
     */
    public void deleteSongInPlayedPosition(long songId) {
        if (mDaoSession != null) {
            QueryBuilder qb = mDaoSession.queryBuilder(PlayedPosition.class);
            DeleteQuery bd = qb.where(PlayedPositionDao.Properties.SongId.eq(songId)).buildDelete();
            bd.executeDeleteWithoutDetachingEntities();
            mDaoSession.clear();
        }
    }

    /**
     * Does nothing unless the save-played-song setting is on. It replaces any earlier row for the
     * song, so each song written here keeps one position.
     */
    public void addSongInPlayedPosition(long songId, long timeFinished) {
        if (SettingsPrefs.isSavePlayedSong(mContext)) {
            if (mDaoSession != null) {
                if (isExistSongInPlayedPosition(songId)) {
                    deleteSongInPlayedPosition(songId);
                }
                mDaoSession.getPlayedPositionDao().save(new PlayedPosition(songId, timeFinished));
            }
        }
    }

    /**
     * Returns the stored timeFinished, or 0 when none is found, the session is missing, or the
     * query fails.
     */
    public long getPlayedPosition(long songId) {
        if (mDaoSession != null) {
            try {
                PlayedPosition position = mDaoSession.getPlayedPositionDao()
                        .queryBuilder().limit(1).where(PlayedPositionDao.Properties.SongId.eq(songId)).unique();
                if (position != null) {
                    return position.getTimeFinished();
                }
            } catch (Exception ex) {

            }
        }
        return 0;
    }

    /**
     * Matches TrackId and returns null when there is no entry or no session. Several entries for
     * one track make unique() throw, and that is not caught here.
     */
    public AudioBook getAnAudioBook(long trackId) {
        if (mDaoSession != null) {
            AbstractDao audioBookDao = mDaoSession.getAudioBookDao();
            return (AudioBook) audioBookDao.queryBuilder().where(AudioBookDao.Properties.TrackId.eq(trackId)).build().unique();
        }
        return null;
    }

    /**
     * All entries ordered by the Order column ascending.
     */
    public List<AudioBook> getAudioBooks() {
        if (mDaoSession != null) {
            AbstractDao audioBookDao = mDaoSession.getAudioBookDao();
            List<AudioBook> audioBooks = audioBookDao.queryBuilder().orderAsc(AudioBookDao.Properties.Order).list();
            return audioBooks;
        }
        return new ArrayList<>();
    }

    /**
     * Returns the songs that have audio book entries. As a side effect it deletes entries whose
     * track matches no stored song, and when no song matches at all it deletes every audio book
     * row.
     */
    public List<Song> getAllSongsInAudioBook(SongSort type, boolean isSortAsc) {
        if (mDaoSession != null) {
            if (type == null) {
                type = SongSort.NAME;
            }
            Property sortProperty = null;

            if (type == SongSort.NAME) {
                sortProperty = SongDao.Properties.Title;
            } else if (type == SongSort.ALBUM) {
                sortProperty = SongDao.Properties.AlbumName;
            } else if (type == SongSort.ARTIST) {
                sortProperty = SongDao.Properties.ArtistName;
            } else if (type == SongSort.DURATION) {
                sortProperty = SongDao.Properties.Duration;
            } else if (type == SongSort.DATE_MODIFIED) {
                sortProperty = SongDao.Properties.DateModified;
            }
            List<AudioBook> audioBooks = getAudioBooks();
            if (audioBooks != null && !audioBooks.isEmpty()) {
                QueryBuilder qb = mDaoSession.getSongDao().queryBuilder().distinct();
                // Joins the song's CursorId to AUDIO_BOOK.TrackId. For MANUAL, the raw order
                // clause uses the joined table's Order column through its table prefix.
                Join join = qb.join(SongDao.Properties.CursorId, AudioBook.class, AudioBookDao.Properties.TrackId);

                if (type != SongSort.MANUAL) {
                    if (sortProperty != null) {
                        if (isSortAsc)
                            qb.orderAsc(sortProperty);
                        else
                            qb.orderDesc(sortProperty);
                    }
                } else {
                    String s = join.getTablePrefix() + ".\"" + AudioBookDao.Properties.Order.columnName + "\" ";
                    if (isSortAsc) {
                        s += "ASC";
                    } else {
                        s += "DESC";
                    }
                    qb.orderRaw(s);
                }
                List<Song> songs = qb.build().list();
                if (songs != null && songs.size() > 0) {
                    AudioBookDao audioBookDao = mDaoSession.getAudioBookDao();
                    // drop audio books whose track is no longer among the songs
                    Iterator<AudioBook> iterator = audioBooks.iterator();
                    while (iterator.hasNext()) {
                        AudioBook audioBook = iterator.next();
                        boolean isFound = false;
                        for (Song song : songs) {
                            if (audioBook.getTrackId() == song.cursorId) {
                                isFound = true;
                                break;
                            }
                        }
                        if (!isFound) {
                            iterator.remove();
                            audioBookDao.delete(audioBook);
                        }
                    }

                    // Copies each entry's Order into the song's posInPlaylist, using 0 when there
                    // is no entry, and marks the song as coming from the audio book list. For
                    // example, an entry with TrackId 42 and Order 3 gives the song with cursorId
                    // 42 position 3.
                    HashMap<Long, AudioBook> temp = new HashMap<>();
                    for (AudioBook audioBook : audioBooks) {
                        temp.put(audioBook.getTrackId(), audioBook);
                    }
                    for (Song song : songs) {
                        AudioBook audioBook = temp.get((long) song.getCursorId());
                        if (audioBook != null) {
                            song.setPosInPlaylist(audioBook.getOrder());
                        } else {
                            song.setPosInPlaylist(0);
                        }
                        song.setFromAudioBook(true);
                    }
                    return songs;
                }
                // Reached when the join returned no songs, so no audio book entry points at a
                // stored song.
                mDaoSession.getAudioBookDao().deleteAll();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Loads all entries ordered by Order descending and takes the first; returns 0 when there are
     * none.
     */
    public int getMaxPosOfAudioBook() {
        List<AudioBook> audioBooks = mDaoSession.getAudioBookDao().queryBuilder().orderDesc(AudioBookDao.Properties.Order).list();
        if (audioBooks != null && audioBooks.size() > 0) {
            return audioBooks.get(0).getOrder();
        }
        return 0;
    }

    /**
     * All songs with a positive duration sorted by title, ignoring the hide-short-songs setting
     * and the Exclude flag.
     */
    public List<Song> getSongListDontHideShort() {
        if (mDaoSession != null) {

            AbstractDao songDao = mDaoSession.getSongDao();
            QueryBuilder qb = songDao.queryBuilder().distinct();
            qb.where(SongDao.Properties.Duration.gt(0L))
                    .orderAsc(SongDao.Properties.Title);
            return qb.build().list();
        }
        return new ArrayList<>();
    }

    /**
     * Sorted by title with the duration filter from the setting but no Exclude filter. Excluded
     * songs are therefore included, unlike getSongList(SongSort, boolean).
     */
    public List<Song> getSongList() {
        if (SettingsPrefs.isHideSongOn(mContext)) {
            minDurationMs = SettingsPrefs.getDurationHideSong(mContext);
        } else {
            minDurationMs = 0;
        }
        if (mDaoSession != null) {

            AbstractDao songDao = mDaoSession.getSongDao();
            if (minDurationMs == 0) {
                QueryBuilder qb = songDao.queryBuilder().distinct();
                qb.orderAsc(SongDao.Properties.Title);
                return qb.build().list();
            }
            QueryBuilder qb = songDao.queryBuilder().distinct();
            qb.where(SongDao.Properties.Duration.gt(minDurationMs))
                    .orderAsc(SongDao.Properties.Title);
            return qb.build().list();

        }
        return new ArrayList<>();
    }

    /**
     * Non-excluded songs sorted by the chosen field, with the duration filter applied. MANUAL and
     * ORDER_IN_ALBUM have no mapping here.
     */
    public List<Song> getSongList(SongSort type, boolean isSortAsc) {
        if (SettingsPrefs.isHideSongOn(mContext)) {
            minDurationMs = SettingsPrefs.getDurationHideSong(mContext);
        } else {
            minDurationMs = 0;
        }
        if (mDaoSession != null) {
            if (type == null) {
                type = SongSort.NAME;
            }
            AbstractDao songDao = mDaoSession.getSongDao();
            Property sortProperty = null;

            if (type == SongSort.NAME) {
                sortProperty = SongDao.Properties.Title;
            } else if (type == SongSort.ALBUM) {
                sortProperty = SongDao.Properties.AlbumName;
            } else if (type == SongSort.ARTIST) {
                sortProperty = SongDao.Properties.ArtistName;
            } else if (type == SongSort.DURATION) {
                sortProperty = SongDao.Properties.Duration;
            } else if (type == SongSort.DATE_MODIFIED) {
                sortProperty = SongDao.Properties.DateModified;
            }
            QueryBuilder qb;
            if (minDurationMs == 0) {
                qb = songDao.queryBuilder().distinct().where(SongDao.Properties.Exclude.eq(false));
            } else {
                qb = songDao.queryBuilder().distinct().where(SongDao.Properties.Exclude.eq(false), SongDao.Properties.Duration.gt(minDurationMs));
            }
            if (isSortAsc)
                qb.orderAsc(sortProperty);
            else
                qb.orderDesc(sortProperty);
            return qb.build().list();
        }
        return new ArrayList<>();
    }

    /**
     * Checks only the songs returned by getSongList(), so songs hidden by the duration setting are
     * not checked. Each song with a missing file loses its row and join rows one at a time, and
     * the removed songs are returned. No event is posted.
     */
    public List<Song> scanAndDeleteSongsDoestNotExist() {
        List<Song> deletedSongs = new ArrayList<>();
        if (mDaoSession != null) {
            AbstractDao abstractDao = mDaoSession.getSongDao();
            List<Song> songList = getSongList();
            if (songList == null || songList.isEmpty()) {
                return deletedSongs;
            }
            for (Song song : songList) {
                File file = new File(song.getData());
                if (!file.exists()) {
                    DebugLog.logd("Delete song: " + song.getData());
                    deletedSongs.add(song);
                    abstractDao.delete(song);
                    deleteJoinPlayListBySongId(song.getId());
                }
            }
        }
        return deletedSongs;
    }

    /**
     * Marks every song excluded, records isOnlySongList alongside, and saves them all in one
     * transaction.
     */
    public void excludeSongs(List<Song> songs, boolean isOnlySongList) {
        if (mDaoSession != null) {
            if (songs != null && songs.size() > 0) {
                AbstractDao songDao = mDaoSession.getSongDao();
                for (Song song :
                        songs) {
                    song.setExclude(true);
                    song.setExcludeOnlySongList(isOnlySongList);
                }
                songDao.saveInTx(songs);
                EventBus.getDefault().post(new AppEvent(EventType.SONG_LIST_CHANGED));
            }
        }
    }

    /**
     * Clears both flags and writes the rows in one transaction, using update rather than the save
     * used by excludeSongs.
     */
    public void includeSongs(List<Song> songs) {
        if (mDaoSession != null) {
            if (songs != null && songs.size() > 0) {
                AbstractDao songDao = mDaoSession.getSongDao();
                for (Song song :
                        songs) {
                    song.setExclude(false);
                    song.setExcludeOnlySongList(false);
                }
                songDao.updateInTx(songs);
                EventBus.getDefault().post(new AppEvent(EventType.SONG_LIST_CHANGED));
            }
        }
    }

    /**
     * Writes each song's index in the given list into the Pos of its join row for this playlist.
     * For example, songs [id 7, id 3] give the join for 7 Pos 0 and the join for 3 Pos 1. Join
     * rows for songs not in the list keep their old Pos, and a song id listed twice takes its last
     * index. Nothing happens when the playlist has no joins.
     */
    public void saveSongOrderInPlaylist(List<Song> songs, long playlistId) {
        if (mDaoSession != null) {

            AbstractDao songWithPlayListDao = mDaoSession.getJoinSongWithPlayListDao();
            List<JoinSongWithPlayList> songList = songWithPlayListDao.queryBuilder()
                    .where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId)).list();

            if (songList != null && !songList.isEmpty()) {
                HashMap<Long, Integer> temp = new HashMap<>();
                for (int i = 0; i < songs.size(); i++) {
                    Song song = songs.get(i);
                    temp.put(song.getId(), i);
                }
                for (JoinSongWithPlayList join :
                        songList) {
                    Integer pos = temp.get(join.getSongId());
                    if (pos != null) {
                        join.setPos(pos);
                    }
                }
                songWithPlayListDao.updateInTx(songList);
            }
        }
    }

    /**
     * Same as saveSongOrderInPlaylist, but keyed by cursor id against AudioBook.TrackId and
     * writing Order.
     */
    public void saveSongOrderInAudioSong(List<Song> songs) {
        if (mDaoSession != null) {
            AudioBookDao audioBookDao = mDaoSession.getAudioBookDao();
            List<AudioBook> audioBooks = audioBookDao.queryBuilder().list();
            if (audioBooks != null && !audioBooks.isEmpty()) {
                HashMap<Long, Integer> temp = new HashMap<>();
                for (int i = 0; i < songs.size(); i++) {
                    Song song = songs.get(i);
                    temp.put((long) song.getCursorId(), i);
                }
                for (AudioBook audioBook : audioBooks) {
                    Integer pos = temp.get(audioBook.getTrackId());
                    if (pos != null) {
                        audioBook.setOrder(pos);
                    }
                }
                audioBookDao.updateInTx(audioBooks);
            }
        }
    }

    /**
     * Updates only when the stored song's cursorId equals the given one, so a mismatched pair of
     * id and cursor id changes nothing.
     */
    public void updateCphotoSong(long songId, int cursorId, boolean cphoto) {
        if (mDaoSession != null) {
            SongDao songDao = mDaoSession.getSongDao();
            Song song = getSong(songId);
            if (song != null && song.getCursorId() == cursorId) {
                song.setCphoto(cphoto);
                songDao.update(song);
                EventBus.getDefault().post(new AppEvent(EventType.SONG_LIST_CHANGED));
            }
        }
    }

    /**
     * minDateModified is a lower bound on DateModified, compared strictly. Only non-excluded
     * songs are returned, newest first.
     */
    public List<Song> getLastAddedSongList(long minDateModified) {
        if (SettingsPrefs.isHideSongOn(mContext)) {
            minDurationMs = SettingsPrefs.getDurationHideSong(mContext);
        } else {
            minDurationMs = 0;
        }
        if (mDaoSession != null) {
            AbstractDao songDao = mDaoSession.getSongDao();
            List<Song> songs = null;
            // The threshold comes from the setting, so the duration condition is added only when
            // it is positive.
            if (minDurationMs <= 0) {
                songs = songDao.queryBuilder()
                        .where(SongDao.Properties.DateModified.gt(minDateModified), SongDao.Properties.Exclude.eq(false))
                        .orderDesc(SongDao.Properties.DateModified)
                        .build().list();
            } else {
                songs = songDao.queryBuilder()
                        .where(SongDao.Properties.Duration.gt(minDurationMs), SongDao.Properties.DateModified.gt(minDateModified), SongDao.Properties.Exclude.eq(false))
                        .orderDesc(SongDao.Properties.DateModified)
                        .build().list();
            }
            return songs;
        }
        return new ArrayList<>();
    }

    /**
     * Sets Exclude on every song in the folder and leaves ExcludeOnlySongList as it was, unlike
     * excludeSongs.
     */
    public void excludeFolder(Folder folder, boolean isExclude) {
        if (mDaoSession != null) {
            SongDao songDao = mDaoSession.getSongDao();

            QueryBuilder qb = songDao.queryBuilder().distinct();
            qb.where(SongDao.Properties.FolderId.eq(folder.getId()));
            List<Song> songs = qb.build().list();

            for (Song song :
                    songs) {
                song.setExclude(isExclude);
            }
            songDao.updateInTx(songs);
            EventBus.getDefault().post(new AppEvent(EventType.SONG_LIST_CHANGED));
        }
    }

    /**
     * Excluded songs from any folder, sorted by the chosen field, with no duration filter.
     */
    public List<Song> getExcludeSongList(SongSort type, boolean isSortAsc) {
        if (mDaoSession != null) {
            AbstractDao songDao = mDaoSession.getSongDao();
            Property sortProperty = null;
            if (type == null) {
                type = SongSort.NAME;
            }

            if (type == SongSort.NAME) {
                sortProperty = SongDao.Properties.Title;
            } else if (type == SongSort.ALBUM) {
                sortProperty = SongDao.Properties.AlbumName;
            } else if (type == SongSort.ARTIST) {
                sortProperty = SongDao.Properties.ArtistName;
            } else if (type == SongSort.DURATION) {
                sortProperty = SongDao.Properties.Duration;
            } else if (type == SongSort.DATE_MODIFIED) {
                sortProperty = SongDao.Properties.DateModified;
            }
            QueryBuilder qb = songDao.queryBuilder().where(SongDao.Properties.Exclude.eq(true));
            if (isSortAsc)
                qb.orderAsc(sortProperty);
            else
                qb.orderDesc(sortProperty);
            return qb.build().list();
        }
        return new ArrayList<>();
    }

    /**
     * Same as excludeFolder for several folders, using one IN query over their ids and one
     * transactional update.
     */
    public void excludeFolders(List<Folder> folders, boolean isExclude) {
        if (mDaoSession != null) {

            SongDao songDao = mDaoSession.getSongDao();

            List<Long> longs = new ArrayList<>();

            for (Folder folder :
                    folders) {
                longs.add(folder.getId());
            }

            QueryBuilder qb = songDao.queryBuilder().distinct();
            qb.where(SongDao.Properties.FolderId.in(longs));
            List<Song> songs = qb.build().list();

            for (Song song :
                    songs) {
                song.setExclude(isExclude);
            }
            songDao.updateInTx(songs);
            EventBus.getDefault().post(new AppEvent(EventType.SONG_LIST_CHANGED));
        }
    }

}
