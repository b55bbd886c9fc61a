/*
 * Builds a complete 5x2 widget update when artwork loading ends. New RemoteViews get the image,
 * then the text and controls from populateViews, and are pushed to the receiver's current widget
 * ids. A loaded bitmap is rounded before display; a failed load shows a fixed drawable resource.
 */
package com.music.player.simple.pservices.appwidgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.music.player.simple.R;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.request.target.SimpleTarget;

class SmallArtworkTarget extends SimpleTarget<Bitmap> {
    final SmallArtworkLoader loader;

    SmallArtworkTarget(SmallArtworkLoader loader, int width, int height) {
        super(width, height);
        this.loader = loader;
    }

    /**
     * The layout id is requested with loader.context, the application context. With a bitmap, only
     * the topLeft argument of roundArtwork gets cornerRadius and the other three get 0, at the
     * static imageSize square.
     */
    private void showArtwork(Bitmap bitmap) {
        RemoteViews views = new RemoteViews(loader.service.getPackageName(),
                        loader.receiver.getLayoutId(loader.context));
        if (bitmap == null) {
            views.setImageViewBitmap(R.id.image, BitmapFactory.decodeResource(loader.context.getResources(), 2131231010));
        } else {
            views.setImageViewBitmap(R.id.image, Widget5x2Receiver.roundArtwork(loader.receiver.createDrawable(loader.service.getResources(), bitmap),
                            Widget5x2Receiver.imageSize,
                            Widget5x2Receiver.imageSize,
                            Widget5x2Receiver.cornerRadius,
                            0, 0, 0));
        }
        // Fills the rest of the fresh views; without it the push would replace the widget with an
        // image-only layout.
        loader.receiver.populateViews(loader.service, views);
        loader.receiver.pushUpdate(loader.service, views, loader.receiver.appWidgetIds);
    }

    @Override
    public void onLoadFailed(Exception exception, Drawable drawable) {
        // Passes null to showArtwork, which selects the fallback resource branch.
        super.onLoadFailed(exception, drawable);
        showArtwork(null);
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
        showArtwork(bitmap);
    }
}
