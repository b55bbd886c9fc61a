/*
 * Builds the MediaStyle playback notification for the current song, with artwork loaded
 * asynchronously. updateNotification derives icons, labels and the subtitle from the playing state
 * and bumps generation under lock. On API 31+ it also posts a notification with a fixed bitmap
 * right away. It then sends everything to the main thread in a NotificationUpdateRunnable, whose
 * runUpdate call starts a Glide load into a MediaArtTarget. That target either reuses the builder
 * or calls buildMediaNotification, and posts only if no newer update has bumped generation
 * meanwhile.
 */
package app.notification;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.PlayMusicService;
import com.music.player.simple.ui.main.StartActivity;

import app.ui3.AppUtil;
import com.bumptech.glide.Glide;
import androidx.media.app.NotificationCompat.MediaStyle;
import songimage.SongImageRequest;
import util.PreferenceHelper;

public class MediaNotifier extends BaseNotifier {

    /**
     * Shared with MediaArtTarget: an increment of generation and a check of it followed by a post
     * cannot interleave, because both happen while holding this object.
     */
    final Object lock = new Object();

    /**
     * Static entry used by NotificationUpdateRunnable to reach the private loader; it only
     * forwards its arguments.
     */
    public static void runUpdate(MediaNotifier notifier, Song song, int bigImageSize,
                                 NotificationCompat.Builder builder, long generation, int playIconRes,
                                 PendingIntent contentIntent, boolean isPlaying, int nextIconRes,
                                 int nextTextRes, String subtitle) {
        notifier.loadArtworkAndNotify(song, bigImageSize, builder, generation,
                playIconRes, contentIntent, isPlaying, nextIconRes, nextTextRes, subtitle);
    }

    /**
     * Passes bigImageSize as both width and height, and hands the target every value it needs to
     * rebuild the notification when builder is null.
     */
    private void loadArtworkAndNotify(Song song, int bigImageSize, NotificationCompat.Builder builder,
                                      final long generation, int playIconRes,
                                      PendingIntent contentIntent, boolean isPlaying,
                                      int nextIconRes, int nextTextRes, String subtitle) {
        SongImageRequest.Builder.from(Glide.with(service), song)
                .ignoreMediaStore(true).asBitmap().build().into(new MediaArtTarget(this, bigImageSize, bigImageSize, builder,
                generation, song, playIconRes, contentIntent, isPlaying,
                nextIconRes, nextTextRes, subtitle));
    }

    /**
     * Used both for the immediate API 31+ post and by MediaArtTarget when no builder was given.
     * The builder is returned unbuilt, so callers can still change it before build().
     */
    final NotificationCompat.Builder buildMediaNotification(Song song, int playIconRes,
                                         PendingIntent contentIntent, boolean isPlaying,
                                         int nextIconRes, int nextTextRes,
                                         Bitmap artwork, String subtitle) {

        NotificationCompat.Action togglePauseAction = new NotificationCompat.Action(playIconRes, service.getString(R.string.action_play_pause),
                getTogglePausePendingIntent());
        NotificationCompat.Action rewindAction = new NotificationCompat.Action(R.drawable.ic_skip_previous_white_30dp, service.getString(R.string.action_previous),
                getRewindPendingIntent());
        NotificationCompat.Action skipAction = new NotificationCompat.Action(R.drawable.ic_skip_next_white_30dp, service.getString(R.string.action_next),
                getSkipPendingIntent());
        NotificationCompat.Action rewind10sAction = new NotificationCompat.Action(R.drawable.ic_rewind_30dp, service.getString(R.string.action_previous),
                getPrevious10sPendingIntent());
        NotificationCompat.Action closeAction = new NotificationCompat.Action(R.drawable.ic_close_black_24dp, service.getString(R.string.text_close),
                getQuitOrPausePendingIntent());

        // Shows "next" while playing and "close" while paused.
        NotificationCompat.Action nextAction = new NotificationCompat.Action(nextIconRes, service.getString(nextTextRes),
                getNextOrPausePendingIntent());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "playing_notification")
                // Set the smallIcon.
                .setSmallIcon(R.drawable.notification_logo_icon)
                // Set the album art as attribute largeIcon.
                .setLargeIcon(artwork)
                // Set the notification intent.
                .setContentIntent(contentIntent)
                // The title of the notification.
                .setContentTitle(song.title)
                // Attribute for the subtitle at the second line.
                .setContentText(subtitle)
                // The position in the queue.
                .setSubText(getQueueText())
                // Keep the notification ongoing while playing.
                .setOngoing(isPlaying)
                // Hide the timestamp.
                .setShowWhen(false)
                // Shows the rewind 10s button.
                .addAction(rewind10sAction)
                // Shows the previous button.
                .addAction(rewindAction)
                // Shows the toggle play/pause button.
                .addAction(togglePauseAction)
                // Shows the next button.
                .addAction(nextAction);

        // Compact indices follow addAction order: index 0 is the 10-second rewind, so the compact
        // view shows previous, play/pause and next, and the 10-second rewind appears only when
        // expanded.
        MediaStyle mediaStyle = new MediaStyle()
                // Attach our MediaSession token.
                .setMediaSession(service.getMediaSession().getSessionToken())
                // Show three actions in the compact view.
                .setShowActionsInCompactView(1, 2, 3);
        builder.setStyle(mediaStyle).setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        // The transparent color is set only up to API 26 and only with the colored-notification
        // preference on; otherwise no color is set.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O
                && PreferenceHelper.getInstance(service).isColoredNotification())
            builder.setColor(Color.TRANSPARENT);
        return builder;
    }

    @Override
    public synchronized void updateNotification() {
        // Cleared on every update, so posting works again after cancelNotification set it.
        this.stopped = false;
        Song song = this.service.getCurrentSong();
        // Example: artist "A" with album "B" gives "A - B"; an empty or null album leaves just
        // "A".
        String albumName = song.albumName;
        String subtitle = song.artistName;
        boolean playing = this.service.isPlaying();
        if (!TextUtils.isEmpty(albumName)) {
            subtitle = subtitle + " - " + albumName;
        }

        // Playing shows pause and next; paused shows play and close, so the last action then quits
        // instead of skipping.
        int playIconRes;
        if (playing) {
            playIconRes = R.drawable.ic_pause_white_30dp;
        } else {
            playIconRes = R.drawable.ic_play_arrow_white_30dp;
        }

        int nextIconRes;
        if (playing) {
            nextIconRes = R.drawable.ic_skip_next_white_30dp;
        } else {
            nextIconRes = R.drawable.ic_close_black_24dp;
        }

        int nextTextRes;
        if (playing) {
            nextTextRes = R.string.action_next;
        } else {
            nextTextRes = R.string.text_close;
        }

        Intent activityIntent = new Intent(this.service, StartActivity.class);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tapping the notification opens StartActivity; NEW_TASK is needed because the intent
        // starts from a service, and CLEAR_TOP reuses an existing instance.
        PendingIntent contentIntent = PendingIntent.getActivity(this.service, 0, activityIntent, AppUtil.withImmutableFlag(0));
        ComponentName serviceName = new ComponentName(this.service, PlayMusicService.class);
        Intent quitIntent = new Intent("com.music.player.simple.quitservice");
        quitIntent.setComponent(serviceName);
        // A null builder later makes MediaArtTarget build the complete notification once the
        // artwork load ends.
        NotificationCompat.Builder builder = null;
        long currentGeneration = 0L;
        // Only Android 12 and later get the immediate post. Below that, builder stays null and only
        // the generation is bumped.
        if (Build.VERSION.SDK_INT >= 31) {
            // Post a notification with a placeholder image right away; the artwork follows
            builder = this.buildMediaNotification(song, playIconRes, contentIntent, playing, nextIconRes, nextTextRes,
                    BitmapFactory.decodeResource(this.service.getResources(), 2131231199),
                    subtitle);
            // The increment and the post happen under one lock, so a result from an older update
            // cannot be posted after this notification.
            synchronized (this.lock) {
                ++this.generation;
                currentGeneration = this.generation;
                this.postNotification(builder.build());
            }
        } else {
            synchronized (this.lock) {
                currentGeneration = ++this.generation;
            }
        }


        // Artwork is requested at the notification_big_image_size dimension, in pixels.
        int size = this.service.getResources().getDimensionPixelSize(R.dimen.notification_big_image_size);
        NotificationCompat.Builder builderInUI = builder;
        long generationInUI = currentGeneration;
        NotificationUpdateRunnable updateRunnable = new NotificationUpdateRunnable(this, song, size,
                builderInUI, generationInUI, playIconRes, contentIntent, playing,
                nextIconRes, nextTextRes, subtitle);
        // The artwork load is started through the service's runOnMainThread, not inside this
        // synchronized method.
        this.service.runOnMainThread(updateRunnable);
    }
}
