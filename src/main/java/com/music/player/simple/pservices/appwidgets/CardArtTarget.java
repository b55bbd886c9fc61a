/*
 * Receives the bitmap loaded for the 4x1 card widget, rounds it and writes it into the task's
 * RemoteViews, then pushes those views to the task's widget ids. If the load fails, it pushes a
 * fixed drawable resource instead.
 */
package com.music.player.simple.pservices.appwidgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.music.player.simple.R;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.request.target.SimpleTarget;

class CardArtTarget extends SimpleTarget<Bitmap> {
    final CardArtTask task;

    CardArtTarget(CardArtTask task, int width, int height) {
        super(width, height);
        this.task = task;
    }

    /**
     * A null bitmap means the load failed. In both branches the task's views already hold the text
     * and buttons from updateWidget, so only the image changes before the second push.
     */
    private void applyBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            // set default bitmap
            Bitmap defaultArt = BitmapFactory.decodeResource(task.context.getResources(), 2131231010);
            task.views.setImageViewBitmap(R.id.image, defaultArt);
        } else {
            // The image is rounded to a square of imageSize, with cornerRadius as the first and
            // third radius arguments and zero as the second and fourth.
            bitmap = Widget4x1CardReceiver.roundBitmap(task.widget.toDrawable(task.context.getResources(), bitmap), Widget4x1CardReceiver.imageSize, Widget4x1CardReceiver.imageSize, Widget4x1CardReceiver.cornerRadius, 0, Widget4x1CardReceiver.cornerRadius, 0);
            task.views.setImageViewBitmap(R.id.image, bitmap);
        }
        task.widget.pushUpdate(task.service, task.views, task.appWidgetIds);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        applyBitmap(null);
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        applyBitmap(resource);
    }
}
