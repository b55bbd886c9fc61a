/*
 * Maps JoinSongWithPlayList rows to the JOIN_SONG_WITH_PLAY_LIST table through greenDAO's
 * AbstractDao hooks. createTable builds four columns. bindValues writes id, songId, playlistId and
 * pos into slots 1 to 4, and readEntity reads them from cursor offsets +0 to +3. The order must
 * match Properties. Rows are linked to songs and playlists only by the stored numbers. The schema
 * declares no foreign keys, so deleting a song or playlist leaves its join rows in place.
 */
package com.music.player.simple.data.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "JOIN_SONG_WITH_PLAY_LIST".
*/
public class JoinSongWithPlayListDao extends AbstractDao<JoinSongWithPlayList, Long> {

    public static final String TABLENAME = "JOIN_SONG_WITH_PLAY_LIST";

    /**
     * Properties of entity JoinSongWithPlayList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property SongId = new org.greenrobot.greendao.Property(1, long.class, "songId", false, "SONG_ID");
        public final static org.greenrobot.greendao.Property PlaylistId = new org.greenrobot.greendao.Property(2, long.class, "playlistId", false, "PLAYLIST_ID");
        /**
         * Declared as int: bound with bindLong after widening and read back with getInt.
         */
        public final static org.greenrobot.greendao.Property Pos = new org.greenrobot.greendao.Property(3, int.class, "pos", false, "POS");
    }

    public JoinSongWithPlayListDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public JoinSongWithPlayListDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        // Keeps no session of its own; the join entity has no relations to resolve.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // true skips creation when the table already exists; false makes a second call fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"JOIN_SONG_WITH_PLAY_LIST\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SONG_ID\" INTEGER NOT NULL ," + // 1: songId
                "\"PLAYLIST_ID\" INTEGER NOT NULL ," + // 2: playlistId
                "\"POS\" INTEGER NOT NULL );"); // 3: pos
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, JoinSongWithPlayList entity) {
        // Cleared so that an unset id slot becomes NULL, letting AUTOINCREMENT pick the key,
        // instead of keeping the prior row's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSongId());
        stmt.bindLong(3, entity.getPlaylistId());
        // The int pos widens to long for binding; for example, pos 3 is bound as 3L and comes back
        // as 3 through getInt.
        stmt.bindLong(4, entity.getPos());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JoinSongWithPlayList entity) {
        // DatabaseStatement twin of the method above; keep both slot layouts identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSongId());
        stmt.bindLong(3, entity.getPlaylistId());
        stmt.bindLong(4, entity.getPos());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id yields null; otherwise the long key at this entity's first column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public JoinSongWithPlayList readEntity(Cursor cursor, int offset) {
        // songId and playlistId are read as longs and pos as an int; all three columns are NOT
        // NULL, so they need no null check.
        JoinSongWithPlayList entity = new JoinSongWithPlayList( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.getLong(offset + 1),
            cursor.getLong(offset + 2),
            cursor.getInt(offset + 3)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, JoinSongWithPlayList entity, int offset) {
        // Refresh variant: rewrites every field of an existing join object from the cursor.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSongId(cursor.getLong(offset + 1));
        entity.setPlaylistId(cursor.getLong(offset + 2));
        entity.setPos(cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(JoinSongWithPlayList entity, long rowId) {
        // The rowId SQLite returns equals _id, because _id is an INTEGER PRIMARY KEY; storing it
        // lets later updates target this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(JoinSongWithPlayList entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(JoinSongWithPlayList entity) {
        // true only once the entity carries an id from an insert or load.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Permits updates and in-place refreshes of join rows.
        return true;
    }

}
