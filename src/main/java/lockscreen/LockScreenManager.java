/*
 * Registers one ScreenOnOffReceiver for screen-on, screen-off and user-present broadcasts, and
 * starts or stops PlayOnLockScreenService. The receiver lives in a static field that the
 * synchronized enable and disable guard, so repeated enables register it once. disable always
 * stops the service too, even when no receiver was registered.
 */
package lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.ui.lockscreen.PlayOnLockScreenService;
import com.music.player.simple.ui.lockscreen.ScreenOnOffReceiver;

import app.ui3.AppUtil;

/**
 * Turns the lock-screen player on and off: while on, a ScreenOnOffReceiver registered at run
 * time starts PlayOnLockScreenService when the screen comes on with music playing.
 */
public class LockScreenManager {

    private static ScreenOnOffReceiver receiver;

    public static synchronized void enable(Context context) {
        if (receiver != null) {
            return;
        }
        receiver = new ScreenOnOffReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // The receiver is registered on the application context so it outlives the screen that
        // enabled it.
        AppUtil.registerReceiverCompat(context.getApplicationContext(), receiver, filter);
    }

    public static void enableLockScreen(Context context) {
        enable(context);
    }

    public static synchronized void disable(Context context) {
        if (receiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. That is swallowed so the field is still cleared and the service still
            // stopped.
            try {
                context.getApplicationContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
            }
            receiver = null;
        }
        stop(context);
    }

    public static void start(Context context) {
        // When no music is playing, nothing is started.
        if (!MusicPlayer.isPlaying()) {
            return;
        }
        context.startService(new Intent(context, PlayOnLockScreenService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, PlayOnLockScreenService.class));
    }
}
