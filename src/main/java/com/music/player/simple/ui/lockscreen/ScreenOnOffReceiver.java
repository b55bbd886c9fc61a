/*
 * Stops or starts the play lock screen through LockScreenManager in response to screen off, screen
 * on and user-present broadcasts. If the music service is not running, it stops the lock screen
 * and returns. Otherwise the lock screen is skipped unless the setting is on and overlay
 * permission is granted; even then, it is skipped while a call is ringing or active. Screen off
 * always stops the lock screen. Screen on and user present start it only when it is not skipped,
 * the setting is on and the service is not already running.
 */
package com.music.player.simple.ui.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.music.player.simple.pservices.MusicPlayer;
import com.utility.DebugLog;
import com.utility.RuntimePermissions;
import com.utility.UtilsLib;

import lockscreen.LockScreenManager;

import v3.SettingsPrefs;

public class ScreenOnOffReceiver extends BroadcastReceiver {

    /**
     * Static, so the value written on screen off and screen on is shared by every instance of this
     * receiver.
     */
    private static boolean isScreenOn = true;
    /**
     * Instance fields, so the call flags last only as long as this receiver object. Without the
     * phone-state permission they keep their previous values, false for a new instance.
     */
    public volatile boolean isRinging = false;
    public volatile boolean isInCall = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Starts true, so a disabled setting or a missing overlay permission suppresses the lock
        // screen.
        boolean skipPlayLockScreen = true;
        if (!MusicPlayer.isServiceRunning()) {
            LockScreenManager.stop(context);
            return;
        }

        if (SettingsPrefs.isPlayLockscreenOn(context)
                && RuntimePermissions.checkOverlayPermission(context)) {

            if (RuntimePermissions.checkAccessPhoneStatePermission(context)) {
                TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Off-hook clears ringing and idle clears both flags; any other state leaves them
                // unchanged.
                switch (telephony.getCallState()) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        DebugLog.loge("CALL_STATE_RINGING");
                        isRinging = true;
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        DebugLog.loge("CALL_STATE_OFFHOOK");
                        isInCall = true;
                        isRinging = false;
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        DebugLog.loge("CALL_STATE_IDLE");
                        isRinging = false;
                        isInCall = false;
                        break;
                }
            }

            // For example, an incoming call sets isRinging, so the lock screen is stopped and not
            // started for this broadcast.
            skipPlayLockScreen = isInCall || isRinging;

        }

        // Applies whatever the action is, so a call also hides a lock screen that is already
        // showing.
        if (skipPlayLockScreen) {
            LockScreenManager.stop(context);
        }

        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            isScreenOn = false;

            if (!skipPlayLockScreen) {
                LockScreenManager.stop(context);
            }

        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            isScreenOn = true;
            if (!skipPlayLockScreen) {
                if (SettingsPrefs.isPlayLockscreenOn(context)) {
                    // Avoids starting the service again while an instance is already running.
                    if (!UtilsLib.isServiceRunning(context, PlayOnLockScreenService.class)) {
                        LockScreenManager.start(context);
                    }
                }
            }

        } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            if (!skipPlayLockScreen) {

                if (SettingsPrefs.isPlayLockscreenOn(context)) {
                    if (!UtilsLib.isServiceRunning(context, PlayOnLockScreenService.class)) {
                        LockScreenManager.start(context);
                    }
                }
            }

        }

    }
}
