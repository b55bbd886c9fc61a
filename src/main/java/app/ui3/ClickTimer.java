/*
 * Throttles ads by the time since the last recorded click. recordClick stores the current time in
 * private preferences, and shouldShowAd allows an ad once more than an hour has passed, or one
 * minute in debug builds.
 */
package app.ui3;

import android.content.Context;
import android.content.SharedPreferences;

import config.AppConfig;

public abstract class ClickTimer {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("ac_manager", Context.MODE_PRIVATE);
    }

    public static void recordClick(Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong("KEY_LAST_CLICK", System.currentTimeMillis());
        editor.apply();
    }

    public static boolean shouldShowAd(Context context) {
        // With no stored click the default 0 makes the gap huge, so the first check returns true.
        long last = getPrefs(context).getLong("KEY_LAST_CLICK", 0);
        long now = System.currentTimeMillis();

        if (AppConfig.debug) {
            return (now - last) > 1000 * 60;
        }

        return (now - last) > 1000 * 3600;
    }
}
