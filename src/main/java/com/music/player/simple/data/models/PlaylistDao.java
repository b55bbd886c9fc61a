/*
 * Maps Playlist objects to the PLAYLIST table through greenDAO's AbstractDao hooks. createTable
 * defines seven columns. bindValues writes them into slots 1 to 7, and readEntity reads them from
 * cursor offsets +0 to +6, in the order of Properties. The boolean favorite is stored as an
 * INTEGER 0 or 1. Because the DAO keeps its session and passes it on in attachEntity, loaded
 * playlists can lazily query their songs.
 */
package com.music.player.simple.data.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "PLAYLIST".
*/
public class PlaylistDao extends AbstractDao<Playlist, Long> {

    public static final String TABLENAME = "PLAYLIST";

    /**
     * Properties of entity Playlist.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property PlaylistName = new org.greenrobot.greendao.Property(1, String.class, "playlistName", false, "PLAYLIST_NAME");
        /**
         * The boolean maps to an INTEGER column: bindValues writes 1 or 0, and readEntity reads it
         * with getShort and compares it to 0.
         */
        public final static org.greenrobot.greendao.Property Favorite = new org.greenrobot.greendao.Property(2, boolean.class, "favorite", false, "FAVORITE");
        public final static org.greenrobot.greendao.Property Created = new org.greenrobot.greendao.Property(3, long.class, "created", false, "CREATED");
        public final static org.greenrobot.greendao.Property Modified = new org.greenrobot.greendao.Property(4, long.class, "modified", false, "MODIFIED");
        public final static org.greenrobot.greendao.Property SortType = new org.greenrobot.greendao.Property(5, int.class, "sortType", false, "SORT_TYPE");
        public final static org.greenrobot.greendao.Property IsSortAsc = new org.greenrobot.greendao.Property(6, int.class, "isSortAsc", false, "IS_SORT_ASC");
    }

    /**
     * Set only by the two-argument constructor; otherwise null, and attached playlists stay unable
     * to load their songs.
     */
    private DaoSession daoSession;

    public PlaylistDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public PlaylistDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // true skips an existing PLAYLIST table; false makes a second call fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PLAYLIST\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PLAYLIST_NAME\" TEXT ," + // 1: playlistName
                "\"FAVORITE\" INTEGER NOT NULL ," + // 2: favorite
                "\"CREATED\" INTEGER NOT NULL ," + // 3: created
                "\"MODIFIED\" INTEGER NOT NULL ," + // 4: modified
                "\"SORT_TYPE\" INTEGER NOT NULL ," + // 5: sortType
                "\"IS_SORT_ASC\" INTEGER NOT NULL );"); // 6: isSortAsc
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Playlist entity) {
        // Cleared so that a null id or name leaves NULL in its slot rather than the previous row's
        // value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String playlistName = entity.getPlaylistName();
        if (playlistName != null) {
            stmt.bindString(2, playlistName);
        }
        // true binds 1 and false binds 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(3, entity.getFavorite() ? 1L: 0L);
        stmt.bindLong(4, entity.getCreated());
        stmt.bindLong(5, entity.getModified());
        stmt.bindLong(6, entity.getSortType());
        // sortType and isSortAsc are ints widened to long for binding and read back with getInt.
        stmt.bindLong(7, entity.getIsSortAsc());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Playlist entity) {
        // DatabaseStatement twin of the SQLiteStatement overload; both must keep the same seven
        // slots.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String playlistName = entity.getPlaylistName();
        if (playlistName != null) {
            stmt.bindString(2, playlistName);
        }
        stmt.bindLong(3, entity.getFavorite() ? 1L: 0L);
        stmt.bindLong(4, entity.getCreated());
        stmt.bindLong(5, entity.getModified());
        stmt.bindLong(6, entity.getSortType());
        stmt.bindLong(7, entity.getIsSortAsc());
    }

    @Override
    protected final void attachEntity(Playlist entity) {
        super.attachEntity(entity);
        // Without this call, getSongShowInPlaylist would throw DaoException for every playlist
        // loaded through this DAO.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when _id is NULL at this entity's first column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Playlist readEntity(Cursor cursor, int offset) {
        // Only _id and PLAYLIST_NAME can be NULL; the other five columns are NOT NULL and read
        // directly.
        Playlist entity = new Playlist( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.getShort(offset + 2) != 0,
            cursor.getLong(offset + 3),
            cursor.getLong(offset + 4),
            cursor.getInt(offset + 5),
            cursor.getInt(offset + 6)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Playlist entity, int offset) {
        // Refresh variant: overwrites all seven stored fields in place; noOfTracks, songAvatar and
        // the song cache are left as they are.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPlaylistName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFavorite(cursor.getShort(offset + 2) != 0);
        entity.setCreated(cursor.getLong(offset + 3));
        entity.setModified(cursor.getLong(offset + 4));
        entity.setSortType(cursor.getInt(offset + 5));
        entity.setIsSortAsc(cursor.getInt(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(Playlist entity, long rowId) {
        // The rowId of the insert is the INTEGER PRIMARY KEY _id, stored back so the object can be
        // updated later.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Playlist entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Playlist entity) {
        // true only once an insert or load has given the playlist an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows updates and in-place refreshes of playlist rows.
        return true;
    }

}
