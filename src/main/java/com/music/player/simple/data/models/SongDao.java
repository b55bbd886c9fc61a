/*
 * Maps Song objects to the SQLite table SONG through greenDAO's AbstractDao, keyed by the nullable
 * Long id. Each Properties ordinal is also the cursor offset read in readEntity, while the bind
 * index in bindValues is that ordinal plus one. On insert greenDAO binds the entity, runs the
 * statement and hands the new row id to updateKeyAfterInsert, which stores it on the entity. Two
 * relation queries are built lazily under a lock, cached in fields, and copied per thread before
 * each run.
 */
package com.music.player.simple.data.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "SONG".
*/
public class SongDao extends AbstractDao<Song, Long> {

    /**
     * Quoted table name that the DDL in createTable and dropTable spells out literally.
     */
    public static final String TABLENAME = "SONG";

    /**
     * Properties of entity Song.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, mapped to the "_id" column; ordinals 0 to 18 follow the
         * column order in createTable.
         */
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property CursorId = new org.greenrobot.greendao.Property(1, int.class, "cursorId", false, "CURSOR_ID");
        public final static org.greenrobot.greendao.Property Title = new org.greenrobot.greendao.Property(2, String.class, "title", false, "TITLE");
        public final static org.greenrobot.greendao.Property ArtistName = new org.greenrobot.greendao.Property(3, String.class, "artistName", false, "ARTIST_NAME");
        public final static org.greenrobot.greendao.Property AlbumName = new org.greenrobot.greendao.Property(4, String.class, "albumName", false, "ALBUM_NAME");
        public final static org.greenrobot.greendao.Property Duration = new org.greenrobot.greendao.Property(5, long.class, "duration", false, "DURATION");
        public final static org.greenrobot.greendao.Property TrackNumber = new org.greenrobot.greendao.Property(6, int.class, "trackNumber", false, "TRACK_NUMBER");
        public final static org.greenrobot.greendao.Property Year = new org.greenrobot.greendao.Property(7, int.class, "year", false, "YEAR");
        public final static org.greenrobot.greendao.Property DateModified = new org.greenrobot.greendao.Property(8, long.class, "dateModified", false, "DATE_MODIFIED");
        public final static org.greenrobot.greendao.Property AlbumId = new org.greenrobot.greendao.Property(9, long.class, "albumId", false, "ALBUM_ID");
        public final static org.greenrobot.greendao.Property ArtistId = new org.greenrobot.greendao.Property(10, int.class, "artistId", false, "ARTIST_ID");
        public final static org.greenrobot.greendao.Property GenreName = new org.greenrobot.greendao.Property(11, String.class, "genreName", false, "GENRE_NAME");
        public final static org.greenrobot.greendao.Property GenreId = new org.greenrobot.greendao.Property(12, long.class, "genreId", false, "GENRE_ID");
        public final static org.greenrobot.greendao.Property Data = new org.greenrobot.greendao.Property(13, String.class, "data", false, "DATA");
        public final static org.greenrobot.greendao.Property NameFile = new org.greenrobot.greendao.Property(14, String.class, "nameFile", false, "NAME_FILE");
        public final static org.greenrobot.greendao.Property ExcludeOnlySongList = new org.greenrobot.greendao.Property(15, boolean.class, "excludeOnlySongList", false, "EXCLUDE_ONLY_SONG_LIST");
        public final static org.greenrobot.greendao.Property Exclude = new org.greenrobot.greendao.Property(16, boolean.class, "exclude", false, "EXCLUDE");
        public final static org.greenrobot.greendao.Property FolderId = new org.greenrobot.greendao.Property(17, long.class, "folderId", false, "FOLDER_ID");
        public final static org.greenrobot.greendao.Property Cphoto = new org.greenrobot.greendao.Property(18, boolean.class, "cphoto", false, "CPHOTO");
    }

    /**
     * Built once on first use under the DAO's lock and then reused for every call;
     * forCurrentThread gives each thread its own copy to set parameters on.
     */
    private Query<Song> folder_SongListQuery;
    private Query<Song> playlist_SongListQuery;

    public SongDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public SongDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists, creating an already existing table is a no-op instead of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DATA is NOT NULL UNIQUE, so inserting a second song with the same path violates the
        // constraint. Booleans are stored as INTEGER 0/1, and _id AUTOINCREMENT assigns a key when
        // none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"SONG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CURSOR_ID\" INTEGER NOT NULL ," + // 1: cursorId
                "\"TITLE\" TEXT," + // 2: title
                "\"ARTIST_NAME\" TEXT," + // 3: artistName
                "\"ALBUM_NAME\" TEXT," + // 4: albumName
                "\"DURATION\" INTEGER NOT NULL ," + // 5: duration
                "\"TRACK_NUMBER\" INTEGER NOT NULL ," + // 6: trackNumber
                "\"YEAR\" INTEGER NOT NULL ," + // 7: year
                "\"DATE_MODIFIED\" INTEGER NOT NULL ," + // 8: dateModified
                "\"ALBUM_ID\" INTEGER NOT NULL ," + // 9: albumId
                "\"ARTIST_ID\" INTEGER NOT NULL ," + // 10: artistId
                "\"GENRE_NAME\" TEXT," + // 11: genreName
                "\"GENRE_ID\" INTEGER NOT NULL ," + // 12: genreId
                "\"DATA\" TEXT NOT NULL UNIQUE ," + // 13: data
                "\"NAME_FILE\" TEXT," + // 14: nameFile
                "\"EXCLUDE_ONLY_SONG_LIST\" INTEGER NOT NULL ," + // 15: excludeOnlySongList
                "\"EXCLUDE\" INTEGER NOT NULL ," + // 16: exclude
                "\"FOLDER_ID\" INTEGER NOT NULL ," + // 17: folderId
                "\"CPHOTO\" INTEGER NOT NULL );"); // 18: cphoto
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists, dropping a missing table does not raise an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SONG\"";
        db.execSQL(sql);
    }

    /**
     * Clearing first means a null field left unbound becomes NULL instead of the value bound for
     * the previous entity on this reused statement. A null id stays unbound, so SQLite assigns the
     * key. Indices are ordinal plus one, e.g. Data (ordinal 13) binds at 14. data is bound without
     * a null check, so it must be set, as its NOT NULL column also requires.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Song entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCursorId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(4, artistName);
        }
 
        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(5, albumName);
        }
        stmt.bindLong(6, entity.getDuration());
        stmt.bindLong(7, entity.getTrackNumber());
        stmt.bindLong(8, entity.getYear());
        stmt.bindLong(9, entity.getDateModified());
        stmt.bindLong(10, entity.getAlbumId());
        stmt.bindLong(11, entity.getArtistId());
 
        String genreName = entity.getGenreName();
        if (genreName != null) {
            stmt.bindString(12, genreName);
        }
        stmt.bindLong(13, entity.getGenreId());
        // Android's SQLiteStatement rejects a null string here with IllegalArgumentException, so
        // data must be non-null before insert or update.
        stmt.bindString(14, entity.getData());
 
        String nameFile = entity.getNameFile();
        if (nameFile != null) {
            stmt.bindString(15, nameFile);
        }
        stmt.bindLong(16, entity.getExcludeOnlySongList() ? 1L: 0L);
        stmt.bindLong(17, entity.getExclude() ? 1L: 0L);
        stmt.bindLong(18, entity.getFolderId());
        stmt.bindLong(19, entity.getCphoto() ? 1L: 0L);
    }

    /**
     * Same mapping for greenDAO's DatabaseStatement wrapper; any column change has to be made in
     * both overloads at the same indices.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Song entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCursorId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(4, artistName);
        }
 
        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(5, albumName);
        }
        stmt.bindLong(6, entity.getDuration());
        stmt.bindLong(7, entity.getTrackNumber());
        stmt.bindLong(8, entity.getYear());
        stmt.bindLong(9, entity.getDateModified());
        stmt.bindLong(10, entity.getAlbumId());
        stmt.bindLong(11, entity.getArtistId());
 
        String genreName = entity.getGenreName();
        if (genreName != null) {
            stmt.bindString(12, genreName);
        }
        stmt.bindLong(13, entity.getGenreId());
        stmt.bindString(14, entity.getData());
 
        String nameFile = entity.getNameFile();
        if (nameFile != null) {
            stmt.bindString(15, nameFile);
        }
        stmt.bindLong(16, entity.getExcludeOnlySongList() ? 1L: 0L);
        stmt.bindLong(17, entity.getExclude() ? 1L: 0L);
        stmt.bindLong(18, entity.getFolderId());
        stmt.bindLong(19, entity.getCphoto() ? 1L: 0L);
    }

    /**
     * offset is where the SONG columns begin in the row, which lets this read rows where they
     * start further along; a NULL key returns null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Song readEntity(Cursor cursor, int offset) {
        // Arguments follow the full Song constructor, which uses the same order as the columns.
        // Nullable text columns are checked with isNull. Booleans are read as shorts and any
        // nonzero value becomes true. data is read directly because its column is NOT NULL.
        Song entity = new Song( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // cursorId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // artistName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // albumName
            cursor.getLong(offset + 5), // duration
            cursor.getInt(offset + 6), // trackNumber
            cursor.getInt(offset + 7), // year
            cursor.getLong(offset + 8), // dateModified
            cursor.getLong(offset + 9), // albumId
            cursor.getInt(offset + 10), // artistId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // genreName
            cursor.getLong(offset + 12), // genreId
            cursor.getString(offset + 13), // data
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // nameFile
            cursor.getShort(offset + 15) != 0, // excludeOnlySongList
            cursor.getShort(offset + 16) != 0, // exclude
            cursor.getLong(offset + 17), // folderId
            cursor.getShort(offset + 18) != 0 // cphoto
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Song entity, int offset) {
        // Refreshes an existing object in place from the same column layout, e.g. when greenDAO
        // reloads an entity it already holds.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCursorId(cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setArtistName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAlbumName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDuration(cursor.getLong(offset + 5));
        entity.setTrackNumber(cursor.getInt(offset + 6));
        entity.setYear(cursor.getInt(offset + 7));
        entity.setDateModified(cursor.getLong(offset + 8));
        entity.setAlbumId(cursor.getLong(offset + 9));
        entity.setArtistId(cursor.getInt(offset + 10));
        entity.setGenreName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setGenreId(cursor.getLong(offset + 12));
        entity.setData(cursor.getString(offset + 13));
        entity.setNameFile(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setExcludeOnlySongList(cursor.getShort(offset + 15) != 0);
        entity.setExclude(cursor.getShort(offset + 16) != 0);
        entity.setFolderId(cursor.getLong(offset + 17));
        entity.setCphoto(cursor.getShort(offset + 18) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Song entity, long rowId) {
        // Writing the row id back makes hasKey true, so later update and delete calls find the
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Song entity) {
        // Null-safe, returning null for a null entity, unlike hasKey, which dereferences its
        // argument.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Rows can be updated in place by key as well as inserted and deleted.
        return true;
    }
    
    @Override
    public boolean hasKey(Song entity) {
        // entity must be non-null; a song is treated as stored once it has an id.
        return entity.getId() != null;
    }

    /** Internal query to resolve the "songList" to-many relationship of Folder. */
    public List<Song> _queryFolder_SongList(long folderId) {
        // Guards the lazy build so two threads cannot both create and assign the cached query.
        synchronized (this) {
            if (folder_SongListQuery == null) {
                QueryBuilder queryBuilder = queryBuilder();
                // The null is a placeholder that makes FOLDER_ID an indexed parameter;
                // setParameter(0, ...) supplies the real folder id on each call.
                queryBuilder.where(Properties.FolderId.eq((Object)null));
                folder_SongListQuery = queryBuilder.build();
            }
        }
        // The copy is per thread, so setting its parameter does not race with other threads using
        // the shared query.
        Query query = folder_SongListQuery.forCurrentThread();
        query.setParameter(0, folderId);
        return query.list();
    }

    /** Internal query to resolve the "songList" to-many relationship of PlayList. */
    public List<Song> _queryPlaylist_SongList(Long playlistId) {
        synchronized (this) {
            if (playlist_SongListQuery == null) {
                QueryBuilder queryBuilder = queryBuilder();
                // Matches Song rows to the join table through SongId and filters by PlaylistId.
                // The id captured at build time is replaced by setParameter(0, playlistId) on each
                // call, so the cached query serves any playlist.
                queryBuilder.join(JoinSongWithPlayList.class, JoinSongWithPlayListDao.Properties.SongId)
                        .where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId));
                playlist_SongListQuery = queryBuilder.build();
            }
        }
        Query query = playlist_SongListQuery.forCurrentThread();
        query.setParameter(0, playlistId);
        return query.list();
    }

}
