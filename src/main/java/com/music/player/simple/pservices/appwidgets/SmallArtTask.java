/*
 * Starts the album art load for the 4x2 widget. It carries only the widget, context, song and
 * service, because its target rebuilds all views itself.
 */
package com.music.player.simple.pservices.appwidgets;

import android.content.Context;

import songimage.SongImageRequest;

import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.PlayMusicService;

import com.bumptech.glide.Glide;

class SmallArtTask implements Runnable {
    final Widget4x2Receiver widget;
    final Context context;
    final Song song;
    final PlayMusicService service;

    SmallArtTask(Widget4x2Receiver widget, Context context, Song song, PlayMusicService service) {
        this.widget = widget;
        this.context = context;
        this.song = song;
        this.service = service;
    }

    @Override
    public void run() {
        // Any earlier request is cleared before the field is overwritten.
        if (widget.request != null) {
            // Clearing the older request keeps its target from pushing art after a newer song's
            // load has begun.
            Glide.clear(widget.request);
        }
        // The request uses the song captured by loadArt when the task was created, loaded with
        // artwork at the static imageSize.
        widget.request = SongImageRequest.Builder.from(Glide.with(context), song)
                .withArtwork(true)
                .asBitmap()
                .build()
                .dontAnimate()
                .into(new SmallArtTarget(this, Widget4x2Receiver.imageSize, Widget4x2Receiver.imageSize));

    }
}
