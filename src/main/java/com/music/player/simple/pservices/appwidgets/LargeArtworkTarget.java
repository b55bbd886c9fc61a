/*
 * Turns the 4x5 artwork load result into a fresh widget update. It builds new RemoteViews from the
 * receiver's layout, sets the image, refills the text and control views through populateViews, and
 * pushes to the receiver's stored widget ids. The bitmap is shown as loaded, without rounding.
 */
package com.music.player.simple.pservices.appwidgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.music.player.simple.R;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.request.target.SimpleTarget;

class LargeArtworkTarget extends SimpleTarget<Bitmap> {
    final LargeArtworkLoader loader;

    LargeArtworkTarget(LargeArtworkLoader loader, int width, int height) {
        super(width, height);
        this.loader = loader;
    }

    /**
     * Because the views are new, populateViews must run before pushUpdate or the push would carry
     * only the image. The ids are read from receiver.appWidgetIds at callback time, so a later
     * performUpdate changes where this result lands.
     */
    private void showArtwork(Bitmap bitmap) {
        RemoteViews views = new RemoteViews(loader.service.getPackageName(),
                        loader.receiver.getLayoutId(loader.service));
        if (bitmap == null) {
            views.setImageViewBitmap(R.id.image, BitmapFactory.decodeResource(loader.context.getResources(), 2131231010));
        } else {
            views.setImageViewBitmap(R.id.image, bitmap);
        }
        loader.receiver.populateViews(loader.service, views);
        loader.receiver.pushUpdate(loader.service, views, loader.receiver.appWidgetIds);
    }

    @Override
    public void onLoadFailed(Exception exception, Drawable drawable) {
        // Falls back to a fixed drawable resource so a failed load still produces a full update.
        super.onLoadFailed(exception, drawable);
        showArtwork(null);
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
        showArtwork(bitmap);
    }

}
