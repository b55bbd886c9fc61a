/*
 * Receives the 5x1 widget's artwork load result, puts it into the RemoteViews the loader carried,
 * then pushes them to the loader's widget ids. On success the bitmap is redrawn with rounded
 * corners at imageSize. On failure a fixed drawable resource is decoded instead.
 */
package com.music.player.simple.pservices.appwidgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.music.player.simple.R;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.request.target.SimpleTarget;

 class ClassicArtworkTarget extends SimpleTarget<Bitmap> {
    final ClassicArtworkLoader loader;

    ClassicArtworkTarget(ClassicArtworkLoader loader, int width, int height) {
        super(width, height);
        this.loader = loader;
    }

    /**
     * Writes into loader.views, the same object performUpdate already filled with text and pushed,
     * so this second push carries both text and image. With a bitmap, it passes cornerRadius as
     * the topLeft and bottomLeft arguments of roundArtwork and 0 for the other two.
     */
    private void showArtwork(Bitmap bitmap) {
        Bitmap roundedBitmap;
        if (bitmap == null) {
            roundedBitmap = BitmapFactory.decodeResource(loader.context.getResources(),
                            2131231010);
            loader.views.setImageViewBitmap(R.id.image, roundedBitmap);
        } else {
            roundedBitmap = Widget5x1Receiver.roundArtwork(loader.receiver.createDrawable(loader.service.getResources(), bitmap),
                            Widget5x1Receiver.imageSize,
                            Widget5x1Receiver.imageSize,
                            Widget5x1Receiver.cornerRadius,
                            0, Widget5x1Receiver.cornerRadius, 0);
            loader.views.setImageViewBitmap(R.id.image, roundedBitmap);
        }

        loader.receiver.pushUpdate(loader.service, loader.views, loader.appWidgetIds);
    }

    @Override
    public void onLoadFailed(Exception exception, Drawable drawable) {
        // Keeps the base class handling, then shows the fallback image so the widget is still
        // pushed when loading fails.
        super.onLoadFailed(exception, drawable);
        showArtwork(null);
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
        showArtwork(bitmap);
    }


}
