/*
 * Receives the bitmap for one ArtLoadTask and turns it into a full widget update: the success and
 * failure callbacks both lead to updateWidgetWithArt, which sets the image, lets the receiver fill
 * in the other views, and pushes the result.
 */
package com.music.player.simple.pservices.appwidgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.music.player.simple.R;

import com.bumptech.glide.request.target.SimpleTarget;

class ArtTarget extends SimpleTarget<Bitmap> {
    final ArtLoadTask task;

    ArtTarget(ArtLoadTask task, int width, int height) {
        super(width, height);
        this.task = task;
    }

    /**
     * A fresh RemoteViews is built on each call, so populateViews has to run after the image is
     * set or the pushed update would carry only the image and layout defaults; the push goes to
     * the ids that the last performUpdate stored on the receiver.
     */
    private void updateWidgetWithArt(Bitmap result) {
        RemoteViews views = new RemoteViews(task.service.getPackageName(), task.receiver.getLayoutId(task.context));
        if (result == null) {
            // No artwork loaded, use the default image
            result = BitmapFactory.decodeResource(task.context.getResources(), 2131231010);
            views.setImageViewBitmap(R.id.image, result);
        } else {
            views.setImageViewBitmap(R.id.image, result);
        }
        task.receiver.populateViews(task.service, views);
        task.receiver.pushUpdate(task.service, views, task.receiver.appWidgetIds);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        updateWidgetWithArt(null);
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
        showBitmap(resource, animation);
    }

    public void showBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> anim) {
        updateWidgetWithArt(bitmap);
    }
}
