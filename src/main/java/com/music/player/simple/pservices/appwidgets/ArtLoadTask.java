/*
 * Starts an artwork load for one song for the 5x5 widget: run() cancels the receiver's previous
 * load, then requests the song's image as a bitmap into a square ArtTarget of side size, which
 * refreshes the widget on success or on failure.
 */
package com.music.player.simple.pservices.appwidgets;

import android.content.Context;

import songimage.SongImageRequest;

import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.PlayMusicService;

import com.bumptech.glide.Glide;

/**
 * Loads the artwork of a song and delivers it to the widget.
 */
class ArtLoadTask implements Runnable {
    final int size;
    final Song song;
    final Context context;
    final PlayMusicService service;
    final Widget5x5Receiver receiver;

    ArtLoadTask(Widget5x5Receiver receiver, Context context, Song song, int size, PlayMusicService service) {
        this.receiver = receiver;
        this.context = context;
        this.song = song;
        this.size = size;
        this.service = service;
    }

    @Override
    public void run() {
        // Cancelling the stored request first keeps an older, slower load from reaching the widget
        // after this one.
        if (receiver.artRequest != null)
            Glide.clear(receiver.artRequest);
        receiver.artRequest = SongImageRequest.Builder
                .from(Glide.with(context), song)
                .ignoreCache(true)
                .asBitmap()
                .build()
                .into(new ArtTarget(this, size, size));
    }
}
