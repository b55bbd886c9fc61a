/*
 * Builds a Glide bitmap request for a song's cover in two steps: Builder.from records the request
 * manager and song plus one flag, asBitmap wraps that builder in a BitmapBuilder, and build picks
 * the source from the flag. With the flag set, the cover is read from the song's file path through
 * CoverLoaderFactory and nothing is kept in the disk cache. Otherwise the media store's album-art
 * URI for the song's album id is loaded and its source is disk-cached. Both paths carry the same
 * path-plus-modification-time signature.
 */
package songimage;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.music.player.simple.data.models.Song;

import app.artwork.ArtworkSource;
import app.artwork.CoverLoaderFactory;

/**
 * A Glide request for a song's cover: the picture in the file's tags (or beside it), or the media
 * store's album art when the store is not ignored.
 */
public class SongImageRequest {

    public static class Builder {
        final RequestManager requestManager;
        final Song song;
        boolean ignoreMediaStore;

        private Builder(RequestManager requestManager, Song song) {
            this.requestManager = requestManager;
            this.song = song;
        }

        public static Builder from(RequestManager requestManager, Song song) {
            return new Builder(requestManager, song);
        }

        public Builder ignoreMediaStore(boolean ignore) {
            this.ignoreMediaStore = ignore;
            return this;
        }

        /**
         * withArtwork and ignoreCache set the same flag as ignoreMediaStore, so whichever of the
         * three is called last decides the source.
         */
        public Builder withArtwork(boolean fromFile) {
            return ignoreMediaStore(fromFile);
        }

        public Builder ignoreCache(boolean fromFile) {
            return ignoreMediaStore(fromFile);
        }

        public BitmapBuilder asBitmap() {
            return new BitmapBuilder(this);
        }
    }

    public static class BitmapBuilder {
        final Builder builder;

        BitmapBuilder(Builder builder) {
            this.builder = builder;
        }

        public BitmapRequestBuilder<?, Bitmap> build() {
            Song song = builder.song;
            // The signature changes when the file does, so an edited cover is loaded again.
            StringSignature signature = new StringSignature(song.getData() + song.getDateModified());
            // With no disk cache, each load reads the file's artwork again rather than a stored
            // copy.
            if (builder.ignoreMediaStore) {
                return builder.requestManager.using(new CoverLoaderFactory())
                        .load(new ArtworkSource(song.getData()))
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .signature(signature);
            }
            Uri albumArt = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), song.getAlbumId());
            return builder.requestManager.load(albumArt)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .signature(signature);
        }
    }
}
