/*
 * Parcelable value holding a genre's id, name, track count and album art URI, so it can travel
 * between Android components. The Parcel constructor reads the fields in the exact order
 * writeToParcel writes them (long, String, int, Uri); if one order changes without the other,
 * every later field is misread.
 */
package com.music.player.simple.data.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A genre grouped from the songs.
 */
public class Genre implements Parcelable {

    private long genreId;
    private String genreName;
    private int noOfTracks;
    private Uri albumArtUri;

    public Genre(long genreId, String genreName, int noOfTracks, Uri albumArtUri) {
        this.genreId = genreId;
        this.genreName = genreName;
        this.noOfTracks = noOfTracks;
        this.albumArtUri = albumArtUri;
    }

    protected Genre(Parcel in) {
        genreId = in.readLong();
        genreName = in.readString();
        noOfTracks = in.readInt();
        // Uri's class loader is needed to rebuild the nested Parcelable; a null Uri written by
        // writeParcelable reads back as null.
        albumArtUri = in.readParcelable(Uri.class.getClassLoader());
    }

    /**
     * Parcelable requires this static CREATOR so the framework can rebuild Genre objects and
     * arrays from a Parcel.
     */
    public static final Creator<Genre> CREATOR = new Creator<Genre>() {
        @Override
        public Genre createFromParcel(Parcel in) {
            return new Genre(in);
        }

        @Override
        public Genre[] newArray(int size) {
            return new Genre[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 says the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(genreId);
        dest.writeString(genreName);
        dest.writeInt(noOfTracks);
        dest.writeParcelable(albumArtUri, flags);
    }

    public String getGenreName() {
        return genreName;
    }

    public int getNoOfTracks() {
        return noOfTracks;
    }

    /**
     * The track count is the only field with a setter; the others are fixed once the object is
     * built.
     */
    public void setNoOfTracks(int noOfTracks) {
        this.noOfTracks = noOfTracks;
    }

    public Uri getAlbumArtUri() {
        return albumArtUri;
    }
}
