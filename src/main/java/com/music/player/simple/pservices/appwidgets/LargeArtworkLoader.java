/*
 * Loads the current song's artwork for the 4x5 widget as a bitmap and hands it to a
 * LargeArtworkTarget. Widget4x5Receiver.updateArtwork posts it with minSize, the smaller screen
 * dimension, which becomes both requested width and height.
 */
package com.music.player.simple.pservices.appwidgets;

import android.content.Context;

import songimage.SongImageRequest;

import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.PlayMusicService;

import com.bumptech.glide.Glide;

class LargeArtworkLoader implements Runnable {
    final Context context;
    final Song song;
    final int minSize;
    final PlayMusicService service;
    final Widget4x5Receiver receiver;

    LargeArtworkLoader(Widget4x5Receiver receiver,
                       Context context,
                       Song song,
                       int minSize,
                       PlayMusicService service) {
        this.receiver = receiver;
        this.context = context;
        this.song = song;
        this.minSize = minSize;
        this.service = service;
    }

    @Override
    public void run() {
        // Cancels the load still attached from the previous run; the receiver is a singleton, so
        // loadRequest holds only the latest target.
        if (receiver.loadRequest != null) {
            Glide.clear(receiver.loadRequest);
        }
        // Unlike the 5x1 and 5x2 loaders this request does not call dontAnimate; it asks for a
        // minSize by minSize bitmap, e.g. 1080 on a 1080x1920 screen.
        receiver.loadRequest = SongImageRequest.Builder.from(Glide.with(context), song)
                        .ignoreMediaStore(true)
                        .asBitmap()
                        .build()
                .into(new LargeArtworkTarget(this, minSize, minSize));
    }
}
