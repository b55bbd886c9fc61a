/*
 * Owns the single playback notification, id 1, and the foreground state of the PlayMusicService it
 * is attached to, while subclasses supply the content. attach has to run first: it stores the
 * service and NotificationManager and, on API 26+, creates the low-importance channel that
 * subclasses post to. Subclasses hand finished notifications to postNotification, which goes
 * through showForegroundSafely into either startForeground or stopForeground, and falls back to a
 * plain notify when the foreground call throws. generation is bumped when the notification is
 * stopped or cancelled, so late artwork callbacks in subclasses can drop their result, and stopped
 * blocks posting after cancelNotification.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import com.music.player.simple.R;
import com.music.player.simple.pservices.PlayMusicService;

import app.ui3.AppUtil;
import config.AdsConfig;

public abstract class BaseNotifier {

    private NotificationManager notificationManager;
    /**
     * Set by cancelNotification and cleared at the start of each subclass updateNotification;
     * package-private so the artwork targets can check it before posting.
     */
    boolean   stopped;
    protected PlayMusicService service;
    /**
     * When false and playback is paused, the next post leaves the foreground instead of entering
     * it. Every post resets it to true, so one setForegroundEnabled(false) affects only the next
     * post.
     */
    private boolean foregroundEnabled = true;
    private int notificationCount = 0;
    /**
     * Compared by asynchronous artwork callbacks against the value they captured; any increment
     * makes every older callback skip its post.
     */
    protected long generation = 0L;
    private boolean foreground = false;
    /**
     * Last notification given to postNotification; startDefaultForeground reuses it and
     * stopForegroundIfEmpty checks it, and nothing in this class sets it back to null.
     */
    private Notification currentNotification;

    /**
     * Creates the channel only when it does not exist yet, so repeated attach calls do nothing
     * here; low importance with lights, vibration and badge off keeps playback updates quiet.
     */
    private void createChannel() {
        if (this.notificationManager.getNotificationChannel("playing_notification") == null) {
            NotificationChannel channel = new NotificationChannel("playing_notification", AdsConfig.getLocaleContext(this.service)
                    .getString(R.string.playing_notification_name), NotificationManager.IMPORTANCE_LOW);

            channel.setDescription(this.service.getString(R.string.playing_notification_description));
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setShowBadge(false);
            this.notificationManager.createNotificationChannel(channel);
        }

    }

    /**
     * Example: paused with foregroundEnabled false means the service leaves the foreground and
     * removes the notification, and generation is bumped so pending artwork results are not
     * posted. Playing, or a true flag, shows the notification through startForeground with id 1.
     */
    private void showForegroundNotification(Notification notification) {
        this.currentNotification = notification;
        if (!this.service.isPlaying() && !foregroundEnabled) {
            this.service.stopForeground(true);
            this.foreground = false;
            generation++;
            foregroundEnabled = true;
        } else {
            this.service.startForeground(1, notification);
            this.foreground = true;
            foregroundEnabled = true;
        }

    }

    private void showForegroundSafely(Notification notification) {
        try {
            this.showForegroundNotification(notification);
        } catch (Exception e) {
            // The service could not enter the foreground, so the notification is still posted.
            Log.w("BaseNotifier", "startForeground failed", e);
            this.foreground = false;
            this.notificationManager.notify(1, notification);
        }

    }

    /**
     * Below API 26 this never acts, and once any notification has been posted currentNotification
     * stays set, so the call then does nothing.
     */
    public void stopForegroundIfEmpty() {
        if (Build.VERSION.SDK_INT >= 26 && this.currentNotification == null) {
            this.service.stopForeground(true);
            this.foreground = false;
        }
    }

    /**
     * On API 26+ enters the foreground with the last posted notification, or, before any post,
     * with a minimal one on its own channel created at importance 1, the minimum level. An
     * exception from channel creation or startForeground ends the call quietly.
     */
    public void startDefaultForeground() {
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                Notification notification = this.currentNotification;
                if (notification == null) {
                    NotificationChannel channel = new NotificationChannel("ForegroundService", "ForegroundService", 1);
                    channel.setShowBadge(false);
                    this.notificationManager.createNotificationChannel(channel);
                    Notification.Builder builder = new Notification.Builder(this.service, "ForegroundService");
                    builder.setSmallIcon(2131231200);
                    this.service.startForeground(1, builder.build());
                    this.foreground = true;
                } else {
                    this.service.startForeground(1, notification);
                    this.foreground = true;
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Read only by the next showForegroundNotification, which sets it back to true.
     */
    public void setForegroundEnabled(boolean value) {
        this.foregroundEnabled = value;
    }

    /**
     * Unlike cancelNotification, this leaves stopped unchanged, so a later artwork result with a
     * current generation can still post.
     */
    public void stopForegroundNotification() {
        this.service.stopForeground(true);
        this.foreground = false;
        generation++;
    }

    /**
     * Explicit intent to PlayMusicService with the given action and the start-foreground extra set
     * to false. PendingIntents with different actions stay distinct even when they share a request
     * code.
     */
    protected PendingIntent createServicePendingIntent(String action, int requestCode) {
        ComponentName serviceName = new ComponentName(this.service, PlayMusicService.class);
        Intent intent = new Intent(action);
        intent.setComponent(serviceName);
        intent.putExtra("KEY_CALL_START_FORGROUNDSERVICE", false);
        return PendingIntent.getService(this.service, requestCode, intent, AppUtil.withImmutableFlag(0));
    }

    /**
     * Converts the 0-based position to 1-based: position 2 in a 10-song queue gives "3/10".
     */
    protected String getQueueText() {
        return (this.service.getPosition() + 1 + "/" + this.service.getQueueSize());
    }

    public boolean isForeground() {
        return this.foreground;
    }

    /**
     * Must be called before any posting, stopping or cancelling method, since those use service
     * and notificationManager.
     */
    public synchronized void attach(PlayMusicService service) {
        this.service = service;
        this.notificationManager = (NotificationManager) this.service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            this.createChannel();
        }
    }

    /**
     * Removes the notification both by leaving the foreground and by cancelling id 1, which also
     * covers a notification posted through the notify fallback; stopped and the generation bump
     * keep pending artwork loads from bringing it back.
     */
    public synchronized void cancelNotification() {
        this.stopped = true;
        this.service.stopForeground(true);
        this.notificationManager.cancel(1);
        this.foreground = false;
        generation++;
    }

    protected PendingIntent getNextOrPausePendingIntent() {
        return this.createServicePendingIntent("com.music.player.simple.nextorquitorpause", 5);
    }

    protected PendingIntent getPrevious10sPendingIntent() {
        return this.createServicePendingIntent("com.music.player.simple.pre10s", 6);
    }

    protected PendingIntent getQuitOrPausePendingIntent() {
        return this.createServicePendingIntent("com.music.player.simple.quitorpause", 5);
    }

    protected PendingIntent getRewindPendingIntent() {
        return this.createServicePendingIntent("com.music.player.simple.rewind", 2);
    }

    protected PendingIntent getSkipPendingIntent() {
        return this.createServicePendingIntent("com.music.player.simple.skip", 3);
    }

    protected PendingIntent getTogglePausePendingIntent() {
        return this.createServicePendingIntent("com.music.player.simple.togglepause", 1);
    }

    /**
     * Each call records the notification as current and, through showForegroundSafely, either
     * enters or leaves the foreground.
     */
    void postNotification(Notification notification) {
        // From Android 12 on, foreground updates off the main thread are posted to it
        if (Build.VERSION.SDK_INT >= 31 && Looper.myLooper() != Looper.getMainLooper()) {
            this.service.runOnMainThread(() -> showForegroundSafely(notification));
        } else {
            // This runs on the caller's thread.
            showForegroundSafely(notification);
        }
    }

    public abstract void updateNotification();
}
