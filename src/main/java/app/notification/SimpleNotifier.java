/*
 * Custom-layout variant of the playback notification. updateNotification captures the current
 * song, the playing state and a tap intent to StartActivity, then schedules a PlayerLoadTask on
 * the main thread; the post itself happens later in PlayerArtTarget. setActionIntents and
 * drawableToBitmap are helpers for that target.
 */
package app.notification;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.PlayMusicService;
import com.music.player.simple.ui.main.StartActivity;

import app.ui3.AppUtil;
import com.bumptech.glide.request.target.Target;

public class SimpleNotifier extends BaseNotifier {

    /**
     * Most recent load target; written by PlayerLoadTask and cleared there before the next load.
     */
    Target artworkRequest;

    /**
     * Size is the intrinsic size times scaleFactor, truncated to int: a 24x24 drawable at 1.5
     * gives 36x36. Setting the bounds to the whole canvas makes the drawable scale to fill the
     * bitmap.
     */
    static Bitmap drawableToBitmap(Drawable drawable, float scaleFactor) {
        Bitmap b = Bitmap.createBitmap(
                (int) (drawable.getIntrinsicWidth() * scaleFactor),
                (int) (drawable.getIntrinsicHeight() * scaleFactor),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return b;
    }

    /**
     * Wires the same PendingIntent to the matching view id in both layouts, so both views act
     * alike; only the big layout gets the 10-second rewind.
     */
    final void setActionIntents(RemoteViews small, RemoteViews big) {
        ComponentName serviceComponent = new ComponentName(service, PlayMusicService.class);
        PendingIntent pendingIntent = getRewindPendingIntent();
        small.setOnClickPendingIntent(R.id.action_prev, pendingIntent);
        big.setOnClickPendingIntent(R.id.action_prev, pendingIntent);

        pendingIntent = getTogglePausePendingIntent();
        small.setOnClickPendingIntent(R.id.action_play_pause, pendingIntent);
        big.setOnClickPendingIntent(R.id.action_play_pause, pendingIntent);

        pendingIntent = getSkipPendingIntent();
        small.setOnClickPendingIntent(R.id.action_next, pendingIntent);
        big.setOnClickPendingIntent(R.id.action_next, pendingIntent);

        pendingIntent = getQuitOrPausePendingIntent();
        small.setOnClickPendingIntent(R.id.action_close, pendingIntent);
        big.setOnClickPendingIntent(R.id.action_close, pendingIntent);
        big.setOnClickPendingIntent(R.id.action_pre_10s, getPrevious10sPendingIntent());
    }

    /**
     * Immutable service PendingIntent for the given action, always with request code 0.
     */
    private PendingIntent createServiceIntent(Context context, String action, ComponentName serviceName) {
        Intent intent = new Intent(action);
        intent.setComponent(serviceName);
        return PendingIntent.getService(context, 0, intent, AppUtil.withImmutableFlag(0));
    }

    @Override
    public synchronized void updateNotification() {
        // Reset on every update, so PlayerArtTarget posts again after cancelNotification set it.
        stopped = false;
        Song song = this.service.getCurrentSong();
        boolean playing = this.service.isPlaying();
        Intent notificationIntent = new Intent(this.service, StartActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this.service, 0, notificationIntent, AppUtil.withImmutableFlag(0));
        createServiceIntent(this.service, "com.music.player.simple.quitservice", (ComponentName) null);
        int imageSize = this.service.getResources().getDimensionPixelSize(R.dimen.notification_big_image_size);
        // Nothing is posted here; this method returns once the load task has been handed to the
        // main thread.
        this.service.runOnMainThread(new PlayerLoadTask(this, song, imageSize, playing, pendingIntent));
    }
}
