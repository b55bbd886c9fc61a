package com.music.player.simple.pservices.appwidgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import animation.ImageAnimation;

import com.music.player.simple.R;

import imaging.ImageTarget;

/**
 * Receives the loaded artwork, or a load failure, and rebuilds the whole widget with it.
 */
class ArtTarget extends ImageTarget {
    final ArtLoadTask task;

    ArtTarget(ArtLoadTask task, int width, int height) {
        super(width, height);
        this.task = task;
    }

    private void updateWidgetWithArt(Bitmap result) {
        // This is a fresh RemoteViews, so populateViews runs again below to keep text and controls
        // in this update.
        RemoteViews views = new RemoteViews(task.service.getPackageName(), task.receiver.getLayoutId(task.context));
        // A null bitmap means loading failed, so a bundled default image is shown instead.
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
        // A failed load still refreshes the widget, using the default image.
        super.onLoadFailed(e, errorDrawable);
        updateWidgetWithArt(null);
    }

    @Override
    public void onResourceReady(Object resource, ImageAnimation animation) {
        showBitmap((Bitmap) resource, animation);
    }

    public void showBitmap(Bitmap bitmap, ImageAnimation anim) {
        updateWidgetWithArt(bitmap);
    }
}
