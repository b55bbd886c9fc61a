/*
 * Reads the notification-colour choice from the default shared preferences through a lazily
 * created single instance built from the application context, so the context given on the first
 * call only supplies that and later contexts are ignored; an unset value counts as true.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The notification look the user chose.
 */
public class PreferenceHelper {

    private static PreferenceHelper instance;
    private final SharedPreferences prefs;

    private PreferenceHelper(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static synchronized PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper(context);
        }
        return instance;
    }

    public boolean isColoredNotification() {
        return prefs.getBoolean("colored_notification", true);
    }
}
