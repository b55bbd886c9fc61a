/*
 * Folder entity: a stored directory with an id, name, path and creation time, plus an unstored
 * hasSong flag, parcelable for passing between screens. Its songs are loaded lazily from the
 * session's SongDao on the first getSongList call and cached until resetSongList. A Folder must be
 * attached to a session through __setDaoSession before getSongList, or that call throws.
 */
package com.music.player.simple.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * A folder that holds songs (SONG.FOLDER_ID).
 */
public class Folder implements Parcelable {

    /**
     * Null until the row is inserted; it is parcelled behind a presence byte so that null survives
     * the round trip.
     */
    private Long id;
    private String name;
    private String path;
    private long created;

    // not stored
    private boolean hasSong;

    /**
     * Neither the song list nor the session is parcelled, so a Folder rebuilt from a Parcel is
     * detached and getSongList throws unless it is attached again.
     */
    private List<Song> songList;
    private transient DaoSession daoSession;
    private transient FolderDao myDao;

    public Folder(Long id, String name, String path, long created) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.created = created;
    }

    /**
     * Leaves id null, the form for a new row to insert.
     */
    public Folder(String name, String path, long created) {
        this.name = name;
        this.path = path;
        this.created = created;
    }

    public Folder() {
    }

    protected Folder(Parcel in) {
        // A leading 0 byte marks a null id, matching writeToParcel; a 1 is followed by the id.
        id = in.readByte() == 0 ? null : in.readLong();
        name = in.readString();
        path = in.readString();
        created = in.readLong();
        // hasSong is parcelled though not stored in the table, as 1 for true and 0 for false.
        hasSong = in.readByte() != 0;
    }

    public static final Creator<Folder> CREATOR = new Creator<Folder>() {
        @Override
        public Folder createFromParcel(Parcel in) {
            return new Folder(in);
        }

        @Override
        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(created);
        dest.writeByte((byte) (hasSong ? 1 : 0));
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public boolean isHasSong() {
        return hasSong;
    }

    public void setHasSong(boolean hasSong) {
        this.hasSong = hasSong;
    }

    /** To-many relationship, resolved on first access. */
    public List<Song> getSongList() {
        if (songList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock, so two threads may both query, but the check inside
            // keeps only the first result.
            List<Song> songListNew = daoSession.getSongDao()._queryFolder_SongList(id);
            synchronized (this) {
                if (songList == null) {
                    songList = songListNew;
                }
            }
        }
        return songList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSongList() {
        // The next getSongList queries again, which needs an attached session.
        songList = null;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, detaching the entity.
        myDao = daoSession != null ? daoSession.getFolderDao() : null;
    }
}
