/*
 * Loads the current song's artwork for the 5x2 widget as a bitmap of Widget5x2Receiver.imageSize
 * square, without animation, and hands it to a SmallArtworkTarget. Widget5x2Receiver.updateArtwork
 * sets imageSize and cornerRadius before posting it.
 */
package com.music.player.simple.pservices.appwidgets;

import android.content.Context;

import songimage.SongImageRequest;

import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.PlayMusicService;

import com.bumptech.glide.Glide;

class SmallArtworkLoader implements Runnable {
    final Context context;
    final Song song;
    final PlayMusicService service;
    final Widget5x2Receiver receiver;

    SmallArtworkLoader(Widget5x2Receiver receiver,
                       Context context,
                       Song song, PlayMusicService service) {
        this.receiver = receiver;
        this.context = context;
        this.song = song;
        this.service = service;
    }

    @Override
    public void run() {
        // Clears the request kept on the singleton receiver, so each new run replaces the previous
        // load instead of running beside it.
        if (receiver.loadRequest != null) {
            Glide.clear(receiver.loadRequest);
        }
        receiver.loadRequest = SongImageRequest.Builder.from(Glide.with(context), song)
                        .ignoreMediaStore(true)
                        .asBitmap()
                        .build()
                        .dontAnimate()
                        .into(new SmallArtworkTarget(this, Widget5x2Receiver.imageSize, Widget5x2Receiver.imageSize));
    }
}
