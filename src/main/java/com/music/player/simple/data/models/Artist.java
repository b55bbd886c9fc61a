/*
 * Holds an artist's name, album and track counts and cover URI, and travels between components as
 * a Parcelable. addAlbum keeps a list of distinct album names and sets noOfAlbums to its size, so
 * once albums are added the count follows the list rather than the constructor value. The album
 * list is parcelled too, after the other fields, so a rebuilt Artist keeps deduplicating against
 * the same names.
 */
package com.music.player.simple.data.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * An artist grouped from the songs; noOfAlbums counts the distinct album names added.
 */
public class Artist implements Parcelable {

    private String artistName;
    private int noOfAlbums;
    private int noOfTracks;
    private Uri albumArtUri;
    /**
     * Final and filled in place, so the Parcel constructor reads into it rather than replacing it.
     */
    private final List<String> albums = new ArrayList<>();

    public Artist(String artistName, int noOfAlbums, int noOfTracks, Uri albumArtUri) {
        this.artistName = artistName;
        this.noOfAlbums = noOfAlbums;
        this.noOfTracks = noOfTracks;
        this.albumArtUri = albumArtUri;
    }

    protected Artist(Parcel in) {
        artistName = in.readString();
        noOfAlbums = in.readInt();
        noOfTracks = in.readInt();
        albumArtUri = in.readParcelable(Uri.class.getClassLoader());
        // Read last because writeToParcel writes it last; the order must match field for field.
        in.readStringList(albums);
    }

    public static final Creator<Artist> CREATOR = new Creator<Artist>() {
        @Override
        public Artist createFromParcel(Parcel in) {
            return new Artist(in);
        }

        @Override
        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(artistName);
        dest.writeInt(noOfAlbums);
        dest.writeInt(noOfTracks);
        dest.writeParcelable(albumArtUri, flags);
        dest.writeStringList(albums);
    }

    public String getArtistName() {
        return artistName;
    }

    public int getNoOfAlbums() {
        return noOfAlbums;
    }

    public int getNoOfTracks() {
        return noOfTracks;
    }

    public void setNoOfTracks(int noOfTracks) {
        this.noOfTracks = noOfTracks;
    }

    /**
     * Duplicates are found by exact, case-sensitive equality: adding "A", "B", "A" gives two
     * albums, while "a" and "A" count as two.
     */
    public void addAlbum(String albumName) {
        if (!albums.contains(albumName)) {
            albums.add(albumName);
            // Overwrites any count given to the constructor; built with 5, one addAlbum call
            // leaves 1.
            noOfAlbums = albums.size();
        }
    }

    public Uri getAlbumArtUri() {
        return albumArtUri;
    }
}
