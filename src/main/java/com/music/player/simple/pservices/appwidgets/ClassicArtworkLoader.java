/*
 * Loads the current song's artwork for the 5x1 widget as a square bitmap of
 * Widget5x1Receiver.imageSize and hands it to a ClassicArtworkTarget.
 * Widget5x1Receiver.performUpdate fills the text views, pushes them, then posts this runnable with
 * those same RemoteViews and widget ids, so the target can add the image and push again. The
 * receiver's loadRequest field links one run to the next.
 */
package com.music.player.simple.pservices.appwidgets;

import android.content.Context;
import android.widget.RemoteViews;

import songimage.SongImageRequest;

import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.PlayMusicService;

import com.bumptech.glide.Glide;

class ClassicArtworkLoader implements Runnable {
    final Context context;
    final Song song;
    final RemoteViews views;
    final int[] appWidgetIds;
    final PlayMusicService service;
    final Widget5x1Receiver receiver;

    ClassicArtworkLoader(Widget5x1Receiver receiver,
                         Context context,
                         Song song,
                         RemoteViews views,
                         PlayMusicService service, int[] appWidgetIds) {
        this.receiver = receiver;
        this.context = context;
        this.song = song;
        this.views = views;
        this.service = service;
        this.appWidgetIds = appWidgetIds;
    }

    @Override
    public void run() {
        // Cancels the load from the previous run, so only the latest request stays attached to the
        // singleton receiver.
        if (receiver.loadRequest != null) {
            Glide.clear(receiver.loadRequest);
        }
        // The square size comes from the receiver's static imageSize, which performUpdate fills in
        // before it posts this runnable.
        receiver.loadRequest = SongImageRequest.Builder.from(Glide.with(context), song)
                        .ignoreMediaStore(true)
                        .asBitmap()
                        .build()
                        .dontAnimate()
                        .into(new ClassicArtworkTarget(this, Widget5x1Receiver.imageSize, Widget5x1Receiver.imageSize));
    }
}
