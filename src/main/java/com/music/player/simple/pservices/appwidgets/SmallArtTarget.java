/*
 * Receives the art bitmap for the 4x2 widget. Unlike the 4x1 targets, it builds fresh RemoteViews,
 * sets the image, refills every other view through fillViews and pushes the result to the widget's
 * current ids.
 */
package com.music.player.simple.pservices.appwidgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.music.player.simple.R;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.request.target.SimpleTarget;

class SmallArtTarget extends SimpleTarget<Bitmap> {
    final SmallArtTask task;

    SmallArtTarget(SmallArtTask task, int width, int height) {
        super(width, height);
        this.task = task;
    }

    private void applyBitmap(Bitmap bitmap) {
        // A new RemoteViews is created because the task carries none. Its layout is chosen by
        // getLayoutId at callback time.
        RemoteViews updatedTarget = new RemoteViews(task.service.getPackageName(), task.widget.getLayoutId(task.service));
        if (bitmap == null) {
            updatedTarget.setImageViewBitmap(R.id.image, BitmapFactory.decodeResource(task.context.getResources(), 2131231010));
        } else {
            // Only the first radius argument gets cornerRadius; the other three are zero.
            bitmap = Widget4x2Receiver.roundBitmap(task.widget.toDrawable(task.service.getResources(), bitmap), Widget4x2Receiver.imageSize, Widget4x2Receiver.imageSize, Widget4x2Receiver.cornerRadius, 0, 0, 0);
            updatedTarget.setImageViewBitmap(R.id.image, bitmap);
        }
        // fillViews reads the service again, so text, icons and progress match the state when the
        // art arrives, not when the load started.
        task.widget.fillViews(task.service, updatedTarget);
        // These ids come from the widget field, which each updateWidget or refreshWidget
        // overwrites, rather than from the task.
        task.widget.pushUpdate(task.service, updatedTarget, task.widget.appWidgetIds);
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
