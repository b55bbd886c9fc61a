package com.music.player.simple.data.models;

import android.graphics.Bitmap;

/**
 * A new cover for an album; a null bitmap removes the cover.
 */
public class ArtworkInfo {

    public final long albumId;
    public final Bitmap artwork;

    public ArtworkInfo(long albumId, Bitmap artwork) {
        this.albumId = albumId;
        this.artwork = artwork;
    }
}
