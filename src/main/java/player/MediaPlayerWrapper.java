/*
 * Wraps a single MediaPlayer that prepare resets and loads synchronously from a file path or a
 * content URI; the playback calls pass straight through. The wrapper is the player's own
 * completion and error listener and forwards both to the listeners set on it. After release, the
 * wrapped player cannot be used again.
 */
package player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;

import com.utility.DebugLog;

/**
 * One MediaPlayer for the small player: prepares a path or content URI and reports completion
 * and errors through its own listeners.
 */
public class MediaPlayerWrapper implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public interface PlayerCompletionListener {
        void onCompletion();
    }

    public interface PlayerErrorListener {
        /**
         * retry is true when the player died and the same file may be prepared again.
         */
        boolean onError(boolean retry);
    }

    private MediaPlayer mediaPlayer;
    private PlayerCompletionListener completionListener;
    private PlayerErrorListener errorListener;

    public MediaPlayerWrapper(Context context) {
        mediaPlayer = new MediaPlayer();
    }

    public boolean prepare(Context context, String path) {
        try {
            // reset lets one player be reused across files. The completion listener is cleared so
            // it is only installed again once the new file has finished preparing.
            mediaPlayer.reset();
            mediaPlayer.setOnCompletionListener(null);
            if (path.startsWith("content://")) {
                mediaPlayer.setDataSource(context, Uri.parse(path));
            } else {
                mediaPlayer.setDataSource(path);
            }
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            // prepare blocks until the player is ready. Any exception on the way is logged and
            // reported as false, leaving the player unprepared.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            return true;
        } catch (Exception e) {
            DebugLog.loge(e);
            return false;
        }
    }

    public void start() {
        mediaPlayer.start();
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    public void seekTo(int ms) {
        mediaPlayer.seekTo(ms);
    }

    public void release() {
        mediaPlayer.release();
    }

    public void setOnCompletionListener(PlayerCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(PlayerErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (completionListener != null) {
            completionListener.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (errorListener != null) {
            // MEDIA_ERROR_SERVER_DIED is passed on as retry true, and every other error as false.
            return errorListener.onError(what == MediaPlayer.MEDIA_ERROR_SERVER_DIED);
        }
        // Returning false tells MediaPlayer the error was not handled, so it then calls the
        // completion listener.
        return false;
    }
}
