/*
 * Starts the album art load for the 4x1 card widget. run() builds a bitmap request for the song
 * with artwork enabled and no animation, and sends it into a CardArtTarget that reads its views,
 * service and widget ids from this task.
 */
package com.music.player.simple.pservices.appwidgets;

import android.content.Context;
import android.widget.RemoteViews;

import songimage.SongImageRequest;

import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.PlayMusicService;

import com.bumptech.glide.Glide;

class CardArtTask implements Runnable {
    final Widget4x1CardReceiver widget;
    final Context context;
    final Song song;
    final RemoteViews views;
    final PlayMusicService service;
    final int[] appWidgetIds;

    CardArtTask(Widget4x1CardReceiver widget, Context context, Song song, RemoteViews views, PlayMusicService service, int[] appWidgetIds) {
        this.widget = widget;
        this.context = context;
        this.song = song;
        this.views = views;
        this.service = service;
        this.appWidgetIds = appWidgetIds;
    }

    @Override
    public void run() {
        // Any earlier request is cleared before the field is overwritten.
        if (widget.request != null) {
            // Cancelling the previous target here stops an older, slower load from finishing later
            // and pushing the art of an earlier song.
            Glide.clear(widget.request);
        }
        // Glide.with gets the application context, so the request is tied to the application
        // rather than to a screen. The target is stored so the next run can clear it.
        widget.request = SongImageRequest.Builder.from(Glide.with(context), song)
                .withArtwork(true)
                .asBitmap()
                .build()
                .dontAnimate()
                .into(new CardArtTarget(this, Widget4x1CardReceiver.imageSize, Widget4x1CardReceiver.imageSize));

    }
}
