/*
 * Carries an album's id, name, info text, track count and cover URI between Android components as
 * a Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, so a change to one must be mirrored in the other. Only the track count can change after
 * construction.
 */
package com.music.player.simple.data.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An album grouped from the songs; albumInfo holds the artist name.
 */
public class Album implements Parcelable {

    private long albumId;
    private String albumName;
    private String albumInfo;
    private int noOfTracks;
    private Uri albumArtUri;

    public Album(long albumId, String albumName, String albumInfo, int noOfTracks, Uri albumArtUri) {
        this.albumId = albumId;
        this.albumName = albumName;
        this.albumInfo = albumInfo;
        this.noOfTracks = noOfTracks;
        this.albumArtUri = albumArtUri;
    }

    protected Album(Parcel in) {
        albumId = in.readLong();
        albumName = in.readString();
        albumInfo = in.readString();
        noOfTracks = in.readInt();
        // The Uri class loader is needed to rebuild the parcelled cover; a null Uri written by
        // writeParcelable reads back as null.
        albumArtUri = in.readParcelable(Uri.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild Album objects, and arrays of them, from a Parcel.
     */
    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(albumId);
        dest.writeString(albumName);
        dest.writeString(albumInfo);
        dest.writeInt(noOfTracks);
        dest.writeParcelable(albumArtUri, flags);
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAlbumInfo() {
        return albumInfo;
    }

    public int getNoOfTracks() {
        return noOfTracks;
    }

    public void setNoOfTracks(int noOfTracks) {
        this.noOfTracks = noOfTracks;
    }

    public Uri getAlbumArtUri() {
        return albumArtUri;
    }
}
