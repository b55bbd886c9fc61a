/*
 * Carries one audio track's metadata and file path, persisted through SongDao and passed between
 * Android components as a Parcelable. Identity rests on the file path: equals and hashCode both
 * read data, in line with the unique DATA column. Values arrive through one of three constructors.
 * The full one is used when reading database rows. The cursor-style one also derives the file name
 * from the path. The empty one is filled field by field with setters. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order.
 */
package com.music.player.simple.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import app.ui3.AppUtil;

public class Song implements Parcelable {
    /**
     * Shared placeholder whose numbers are all -1 and whose strings are all empty. Its fields are
     * public and mutable, so changing them through setters changes the one instance every holder
     * sees.
     */
    public static final Song EMPTY_SONG = new Song(-1,"",-1,-1,-1,"",-1,-1,"",-1,"");
    /** Title of this song */
    public String title;
    /** cursor id of this song */
    public int cursorId;
    /** File path of this song */
    public String data;
    /** Duration of the song */
    public long duration;
    /** Position of the track in its album */
    public int trackNumber;
    /** The year this song was released */
    public int year;
    /** ID of the album */
    public long albumId;
    /** Name of the album this song is in */
    public String albumName;
    /** ID of the artist */
    public int artistId;
    /** Name of the artist */
    public String artistName;
    /** Last modification time of this song */
    public long dateModified;

    /**
     * Genre columns exist only in the full constructor and setters; the cursor-style constructor
     * leaves them null and 0.
     */
    public String genreName;
    public long genreId;
    private String nameFile;
    /**
     * Stored as 0/1 in EXCLUDE_ONLY_SONG_LIST and written to the parcel, as is exclude below.
     */
    private boolean  excludeOnlySongList = false;
    private boolean exclude = false;
    /**
     * Database primary key. It stays null until the DAO inserts the row and writes the generated
     * row id back through setId.
     */
    private Long id;
    /**
     * SongDao's folder query matches this value to list the songs of a folder.
     */
    private long folderId;

    /**
     * Persisted in the CPHOTO column and written last to the parcel.
     */
    private boolean cphoto = false;

    public boolean getCphoto() {
        return this.cphoto;
    }

    public void setCphoto(boolean cphoto) {
        this.cphoto = cphoto;
    }


    public boolean getExclude() {
        return exclude;
    }

    public void setExclude(boolean exclude) {
        this.exclude = exclude;
    }

    public boolean getExcludeOnlySongList() {
        return excludeOnlySongList;
    }

    public void setExcludeOnlySongList(boolean excludeOnlySongList) {
        this.excludeOnlySongList = excludeOnlySongList;
    }

    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    /**
     * Kept in memory only: neither the DAO nor the parcel carries it, so it is 0 on any song
     * rebuilt from a row or a parcel.
     */
    private int posInPlaylist;

    public int getPosInPlaylist() {
        return posInPlaylist;
    }

    public void setPosInPlaylist(int posInPlaylist) {
        this.posInPlaylist = posInPlaylist;
    }

    /**
     * Two songs are equal when they point to the same file path.
     */
    @Override
    public boolean equals(Object o) {
        // Equality uses the path alone, matching the UNIQUE DATA column. A null path only
        // equals another null path.
        return (o instanceof Song) && (data == null ? ((Song) o).data == null : data.equals(((Song) o).data));
    }

    /**
     * Hashes the same path equals compares, so equal songs share a hash; a null path hashes to 0.
     */
    @Override
    public int hashCode() {
        return data == null ? 0 : data.hashCode();
    }



    public long getAlbumId() {
        return this.albumId;
    }

    public String getAlbumName() {
        return this.albumName;
    }

    public int getArtistId() {
        return this.artistId;
    }

    public String getArtistName() {
        return this.artistName;
    }

    public int getCursorId() {
        return this.cursorId;
    }

    public String getData() {
        return this.data;
    }

    public long getDateModified() {
        return this.dateModified;
    }

    public long getDuration() {
        return this.duration;
    }

    public long getGenreId() {
        return this.genreId;
    }

    public String getGenreName() {
        return this.genreName;
    }

    public Long getId() {
        return this.id;
    }

    public String getNameFile() {
        return this.nameFile;
    }

    public String getTitle() {
        return this.title;
    }

    public int getTrackNumber() {
        return this.trackNumber;
    }

    public int getYear() {
        return this.year;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setArtistId(int artistId) {
        this.artistId = artistId;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setCursorId(int cursorId) {
        this.cursorId = cursorId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }


    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setGenreId(long genreId) {
        this.genreId = genreId;
    }

    public void setGenreName(String genreName) {
        this.genreName = genreName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNameFile(String nameFile) {
        this.nameFile = nameFile;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * Memory-only like posInPlaylist; it is false on any song read back from a row or a parcel.
     */
    private boolean fromAudioBook = false;

    public void setFromAudioBook(boolean fromAudioBook)
    {
        this.fromAudioBook = fromAudioBook;
    }

    public boolean isFromAudioBook() {
        return fromAudioBook;
    }

    private boolean isCustomCoverPhoto = false;


    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * A Parcel keeps only order, not names, so each write here pairs with the read at the same
     * position in Song(Parcel). A new field needs both, at matching spots, or every later field is
     * read from the wrong bytes. Booleans go through AppUtil helpers, so their read counterparts
     * must match.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cursorId);
        dest.writeString(this.title);
        dest.writeInt(this.trackNumber);
        dest.writeInt(this.year);
        dest.writeLong(this.duration);
        dest.writeString(this.data);
        dest.writeLong(this.dateModified);
        dest.writeLong(this.albumId);
        dest.writeString(this.albumName);
        dest.writeInt(this.artistId);
        dest.writeString(this.artistName);
        // null check since unboxing a null id fires a "NullPointerException"
        if(this.id == null){
            dest.writeLong(0L);
        }else{
            dest.writeLong(this.id);
        }
        dest.writeString(this.genreName);
        dest.writeLong(this.genreId);
        dest.writeString(this.nameFile);
        AppUtil.writeBoolean(dest, excludeOnlySongList);
        AppUtil.writeBoolean(dest, exclude);
        dest.writeLong(folderId);
        AppUtil.writeBoolean(dest,cphoto);
    }

    protected Song(Parcel in) {
        this.cursorId = in.readInt();
        this.title = in.readString();
        this.trackNumber = in.readInt();
        this.year = in.readInt();
        this.duration = in.readLong();
        this.data = in.readString();
        this.dateModified = in.readLong();
        this.albumId = in.readLong();
        this.albumName = in.readString();
        this.artistId = in.readInt();
        this.artistName = in.readString();
        // An id of 0 therefore also comes back null. For example, id 0L writes 0, and reading 0
        // skips the assignment, just as for a song never inserted.
        long tmpId = in.readLong();
        // 0 stands for a missing id
        if (tmpId != 0) {
            this.id = tmpId;
        }
        this.genreName = in.readString();
        this.genreId = in.readLong();
        this.nameFile = in.readString();
        this.excludeOnlySongList = AppUtil.readBoolean(in);
        this.exclude = AppUtil.readBoolean(in);
        this.folderId = in.readLong();
        this.cphoto = AppUtil.readBoolean(in);
    }

    /**
     * Android uses this to rebuild songs from a parcel; newArray returns an array of the given
     * size filled with nulls.
     */
    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel source) {
            return new Song(source);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

    /**
     * Full constructor whose argument order matches the SONG column order; SongDao.readEntity
     * calls it for each row.
     */
    public Song(Long id, int cursorId, String title, String artistName, String albumName, long duration, int trackNumber, int year, long dateModified, long albumId, int artistId, String genreName, long genreId, String data, String nameFile, boolean excludeOnlySongList, boolean exclude, long folderId, boolean cphoto) {
        this.id = id;
        this.cursorId = cursorId;
        this.title = title;
        this.artistName = artistName;
        this.albumName = albumName;
        this.duration = duration;
        this.trackNumber = trackNumber;
        this.year = year;
        this.dateModified = dateModified;
        this.albumId = albumId;
        this.artistId = artistId;
        this.genreName = genreName;
        this.genreId = genreId;
        this.data = data;
        this.nameFile = nameFile;
        this.excludeOnlySongList = excludeOnlySongList;
        this.exclude = exclude;
        this.folderId = folderId;
        this.cphoto = cphoto;
    }

    /**
     * Cursor-style constructor. It leaves id, genre, folder and flags at their defaults and sets
     * nameFile from the path.
     */
    public Song(int cursorId, String title, int trackNumber, int year, long duration, String data, long dateModified, long albumId, String albumName, int artistId, String artistName) {
        this.cursorId = cursorId;
        this.title = title;
        this.trackNumber = trackNumber;
        this.year = year;
        this.duration = duration;
        this.data = data;
        this.dateModified = dateModified;
        this.albumId = albumId;
        this.albumName = albumName;
        this.artistId = artistId;
        this.artistName = artistName;
        // Takes the last path segment, e.g. "/music/rock/song.mp3" gives "song.mp3"; a null data
        // makes the File constructor throw NullPointerException.
        this.nameFile = new File(data).getName();
    }

    /**
     * Leaves data null until setData is called.
     */
    public Song() {
    }

}
