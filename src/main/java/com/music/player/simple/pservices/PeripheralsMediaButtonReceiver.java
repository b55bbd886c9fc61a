/*
 * Turns media button broadcasts into player-service commands, grouping quick headset-hook presses
 * into one-, two- or three-click gestures. handleMediaButton maps each key to a command action.
 * Other keys start the service at once, while hook presses update the static click counter and
 * schedule a delayed handler message. When that message fires, the handler turns the click count
 * into toggle-pause, skip or rewind, then releases the wake lock held while waiting. All state is
 * static, so it is shared by every receiver instance and by every caller of handleMediaButton.
 */
package com.music.player.simple.pservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;

public class PeripheralsMediaButtonReceiver extends BroadcastReceiver {

    private static long lastClickTime = 0;
    /**
     * Runs after the click window closes. msg.arg1 carries the click count captured when the
     * message was built, and msg.obj carries the Context used to start the service.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HEADSET_DOUBLE_CLICK_TIMEOUT) {
                String command;
                int clickCount = msg.arg1;

                switch (clickCount) {
                    case 1:
                        command = "com.music.player.simple.togglepause";
                        break;
                    case 2:
                        command = "com.music.player.simple.skip";
                        break;
                    case 3:
                        command = "com.music.player.simple.rewind";
                        break;
                    default:
                        command = null;
                        break;
                }

                if (command != null) {
                    Context context = (Context) msg.obj;
                    startPlayerService(context, command);
                }
            }

            // Runs for every message the handler receives, so the wake lock is dropped once no
            // timeout message is still pending.
            releaseWakeLockIfIdle();
        }
    };
    private static PowerManager.WakeLock wakeLock;
    private static int clickCount = 0;

    private static final int MSG_HEADSET_DOUBLE_CLICK_TIMEOUT = 2;

    private static final long MAX_CLICK_INTERVAL_MS = 400L;

    /**
     * Creates the wake lock lazily and reuses it. Because it is not reference-counted, a single
     * release undoes any number of acquires, so repeated clicks do not stack up holds.
     */
    private static void acquireWakeLockAndSend(Context context, Message msg, long delay) {
        if (wakeLock == null) {
            Context appContext = context.getApplicationContext();
            PowerManager powerManager = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Phonograph headset button");
            wakeLock.setReferenceCounted(false);
        }

        // Make sure we don't indefinitely hold the wake lock under any circumstances
        wakeLock.acquire(10000);

        handler.sendMessageDelayed(msg, delay);
    }

    /**
     * Returns true only when a command was started or scheduled. Other actions, a missing key
     * event, STOP and unmapped keys all return false.
     */
    public static boolean handleMediaButton(Context context, Intent intent, boolean fromLockScreen) {

        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (keyEvent == null) {
                return false;
            }

            int keyCode = keyEvent.getKeyCode();
            int keyAction = keyEvent.getAction();
            long eventTime = keyEvent.getEventTime();

            // Only the headset hook is handled in this mode
            if (fromLockScreen && keyCode != KeyEvent.KEYCODE_HEADSETHOOK) {
                return false;
            }

            String command = null;
            switch (keyCode) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    command = "com.music.player.simple.togglepause";
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    return false;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    command = "com.music.player.simple.skip";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    command = "com.music.player.simple.rewind";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    command = "com.music.player.simple.play";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    command = "com.music.player.simple.pause";
                    break;
            }

            // Only the first down event counts. Up events and auto-repeats fall through and return
            // false without starting the service.
            if (command != null && keyAction == KeyEvent.ACTION_DOWN && keyEvent.getRepeatCount() == 0) {
                if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
                    // Handle headset double click
                    if (eventTime - lastClickTime >= MAX_CLICK_INTERVAL_MS) {
                        // A press 400 ms or more after the previous one starts a new gesture. For
                        // example, presses at 1000 and 1300 ms count 2, but a press at 1500 after
                        // one at 1000 resets the count to 1.
                        clickCount = 0;
                    }
                    clickCount++;

                    // Remove pending event handlers and launch a new one
                    handler.removeMessages(MSG_HEADSET_DOUBLE_CLICK_TIMEOUT);
                    // The count is copied into arg1 now, before the reset below, so a third click
                    // still reports 3.
                    Message msg = handler.obtainMessage(MSG_HEADSET_DOUBLE_CLICK_TIMEOUT, clickCount, 0, context);

                    // Three presses fire with no delay and reset the counter, so a fourth quick
                    // press begins a fresh gesture. Fewer presses wait 400 ms for a possible next
                    // press.
                    long delayMs = clickCount >= 3 ? 0 : MAX_CLICK_INTERVAL_MS;
                    clickCount = clickCount >= 3 ? 0 : clickCount;

                    lastClickTime = eventTime;
                    acquireWakeLockAndSend(context, msg, delayMs);
                } else {
                    startPlayerService(context, command);
                }

                return true;
            }
        }

        return false;
    }

    private static void releaseWakeLockIfIdle() {
        if (handler.hasMessages(MSG_HEADSET_DOUBLE_CLICK_TIMEOUT)) {
            return;
        }

        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    private static void startPlayerService(Context context, String command) {
        Intent serviceIntent = new Intent(context, PlayMusicService.class);
        serviceIntent.setAction(command);

        // From Android O the service is started as a foreground service, and any exception thrown
        // there is logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                context.startForegroundService(serviceIntent);
            } catch (Exception e) {
                Log.w("PeripheralsMediaButtonReceiver", "Could not start player service for " + command, e);
            }
        } else {
            context.startService(serviceIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Aborts only ordered broadcasts, so a handled button is not passed on to lower-priority
        // receivers.
        if (handleMediaButton(context, intent, false) && isOrderedBroadcast()) {
            abortBroadcast();
        }
    }
}
