/*
 * Serves playlist data to other apps through a content provider backed by a greenDAO session.
 * onCreate opens a writable database named local-music-db and builds the session, which query then
 * uses to run raw SQL, so query depends on onCreate having run first. A URI ending in playlist
 * returns the playlist columns. A URI with one further segment returns the join rows whose
 * playlist id equals that segment. insert, update, delete and getType only return 0 or null.
 */
package com.music.player.simple.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.music.player.simple.data.local.dao.DatabaseUpgradeHelper;
import com.music.player.simple.data.local.dao.GreenDAOHelper;
import com.music.player.simple.data.models.DaoMaster;
import com.music.player.simple.data.models.DaoSession;
import com.music.player.simple.data.models.JoinSongWithPlayListDao;
import com.music.player.simple.data.models.PlaylistDao;

import org.greenrobot.greendao.database.Database;

public class PlaylistProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://playlist.com.media.music.mp3.musicplayer.provider/playlist");
    /**
     * Code 0 matches the bare playlist path and code 1 matches playlist followed by any single
     * segment, such as playlist/7. These codes equal PLAYLIST and PLAYLIST_SONG below.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI("playlist.com.media.music.mp3.musicplayer.provider", "playlist", 0);
        URI_MATCHER.addURI("playlist.com.media.music.mp3.musicplayer.provider", "playlist/*", 1);
    }

    private static final String ID_COLUMN =  com.music.player.simple.data.models.PlaylistDao.Properties.Id.columnName;

    private static final int PLAYLIST = 0;

    private static final int PLAYLIST_SONG = 1;

    private DatabaseUpgradeHelper dbUpgradeHelper;
    private Database database;
    private DaoSession daoSession;
    private GreenDAOHelper greenDaoHelper;


    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }


    public boolean onCreate() {
        // Builds the database, session and helper in dependency order, since each step needs the
        // one before it. Returning true tells the platform the provider is ready.
        dbUpgradeHelper = new DatabaseUpgradeHelper(getContext(), "local-music-db");
        database = dbUpgradeHelper.getWritableDb();
        daoSession = new DaoMaster(database).newSession();
        greenDaoHelper = new GreenDAOHelper(this.getContext(),daoSession);
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        // Unmatched URIs, for example playlist/7/songs, fall to the default branch, which prints a
        // message and returns a null cursor instead of throwing.
        int match = URI_MATCHER.match(uri);
        switch (match) {
            case PLAYLIST:
                cursor = daoSession.getDatabase().rawQuery("select " + com.music.player.simple.data.models.PlaylistDao.Properties.Id.columnName + ", " + PlaylistDao.Properties.PlaylistName.columnName + ", "
                        + PlaylistDao.Properties.Favorite.columnName + ", " + PlaylistDao.Properties.Created.columnName + ", " + PlaylistDao.Properties.Modified.columnName + ", " +
                        PlaylistDao.Properties.SortType.columnName + ", " + PlaylistDao.Properties.IsSortAsc.columnName + " from PLAYLIST", (String[]) null);

                break;
            case PLAYLIST_SONG:
                // The playlist id comes from the URI, so it is bound as an argument
                cursor = daoSession.getDatabase().rawQuery("select * from JOIN_SONG_WITH_PLAY_LIST where JOIN_SONG_WITH_PLAY_LIST."
                        + JoinSongWithPlayListDao.Properties.PlaylistId.columnName + " = ?", new String[]{uri.getLastPathSegment()});
                break;
            default:
                System.out.println("uriType:  Unknown URI: " + match + " " + uri);
                cursor = null;
                break;
        }
        return cursor;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
