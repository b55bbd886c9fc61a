/*
 * Playlist entity with seven columns stored by PlaylistDao, plus noOfTracks, songAvatar and
 * listSongIds, which are not stored and are filled elsewhere. Parceling carries the stored fields,
 * noOfTracks and songAvatar, but not listSongIds, the cached songs or the session. A playlist
 * rebuilt from a Parcel is therefore detached, and getSongShowInPlaylist throws until
 * __setDaoSession is called. The songs in a playlist load lazily through the session's SongDao,
 * stay cached, and are reloaded only after resetSongList.
 */
package com.music.player.simple.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * A user playlist, the favorites playlist (favorite = true) or a smart playlist (negative id).
 */
public class Playlist implements Parcelable {

    private Long id;
    private String playlistName;
    private boolean favorite;
    private long created;
    private long modified;
    private int sortType;
    // 1 = ascending
    private int isSortAsc;

    // not stored
    private int noOfTracks;
    private Song songAvatar;
    /**
     * Neither stored in the PLAYLIST table nor written to a Parcel; it stays null unless
     * setListSongIds is called.
     */
    private List<JoinSongWithPlayList> listSongIds;

    /**
     * Cache for getSongShowInPlaylist; null means it has not been loaded yet or was reset.
     */
    private List<Song> songShowInPlaylist;
    /**
     * Set by __setDaoSession when PlaylistDao attaches the entity; the transient modifier keeps it
     * out of Java serialization.
     */
    private transient DaoSession daoSession;
    private transient PlaylistDao myDao;

    public Playlist(Long id, String playlistName, boolean favorite, long created, long modified, int sortType, int isSortAsc) {
        this.id = id;
        this.playlistName = playlistName;
        this.favorite = favorite;
        this.created = created;
        this.modified = modified;
        this.sortType = sortType;
        this.isSortAsc = isSortAsc;
    }

    public Playlist() {
    }

    protected Playlist(Parcel in) {
        // A leading byte marks whether an id follows: 0 means null, anything else means a long
        // comes next, mirroring writeToParcel.
        id = in.readByte() == 0 ? null : in.readLong();
        playlistName = in.readString();
        favorite = in.readByte() != 0;
        created = in.readLong();
        modified = in.readLong();
        sortType = in.readInt();
        isSortAsc = in.readInt();
        noOfTracks = in.readInt();
        // Read last because writeToParcel writes it last; Song's class loader rebuilds the nested
        // Parcelable.
        songAvatar = in.readParcelable(Song.class.getClassLoader());
    }

    public static final Creator<Playlist> CREATOR = new Creator<Playlist>() {
        @Override
        public Playlist createFromParcel(Parcel in) {
            return new Playlist(in);
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel has no nullable long, so a 0 or 1 flag byte goes before the value.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(playlistName);
        // Encoded as 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte((byte) (favorite ? 1 : 0));
        dest.writeLong(created);
        dest.writeLong(modified);
        dest.writeInt(sortType);
        dest.writeInt(isSortAsc);
        dest.writeInt(noOfTracks);
        dest.writeParcelable(songAvatar, flags);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    /** The name to show: the favorites playlist is stored with a time suffix, which is left out. */
    public String getShowedPlaylistName() {
        if (favorite && playlistName != null) {
            // Strips one trailing run of digits from favorite names only; for example,
            // "Favorites123" shows as "Favorites". A non-favorite name such as "Mix 7" is returned
            // unchanged.
            return playlistName.replaceAll("\\d+$", "");
        }
        return playlistName;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public int getIsSortAsc() {
        return isSortAsc;
    }

    public void setIsSortAsc(int isSortAsc) {
        this.isSortAsc = isSortAsc;
    }

    public int getNoOfTracks() {
        return noOfTracks;
    }

    public void setNoOfTracks(int noOfTracks) {
        this.noOfTracks = noOfTracks;
    }

    public Song getSongAvatar() {
        return songAvatar;
    }

    public void setSongAvatar(Song songAvatar) {
        this.songAvatar = songAvatar;
    }

    public List<JoinSongWithPlayList> getListSongIds() {
        return listSongIds;
    }

    public void setListSongIds(List<JoinSongWithPlayList> listSongIds) {
        this.listSongIds = listSongIds;
    }

    /** To-many relationship through JoinSongWithPlayList, resolved on first access. */
    public List<Song> getSongShowInPlaylist() {
        if (songShowInPlaylist == null) {
            if (daoSession == null) {
                // Thrown for any playlist with no session, such as one built with new or read from
                // a Parcel.
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock, so two threads may both query; only the first
            // result stored is kept.
            List<Song> songListNew = daoSession.getSongDao()._queryPlaylist_SongList(id);
            synchronized (this) {
                // Rechecked under the lock so that a list already cached by another thread is not
                // replaced.
                if (songShowInPlaylist == null) {
                    songShowInPlaylist = songListNew;
                }
            }
        }
        return songShowInPlaylist;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSongList() {
        // Synchronized on the same monitor as the cache store in getSongShowInPlaylist, so the
        // reset cannot interleave with that store.
        songShowInPlaylist = null;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null clears both the session and the DAO reference.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPlaylistDao() : null;
    }
}
