package app.prefs;

import android.content.Context;
import android.view.View;

import helper.TintHelper;

public abstract class ThemeUtils {

    /**
     * True only when the theme prefs are marked configured and the stored change time is later
     * than since. An unset time reads as -1.
     */
    public static boolean hasValuesChangedSince(Context context, long since) {
        return ThemePrefs.isConfigured(context) && ThemePrefs.getPrefs(context).getLong("values_changed", -1) > since;
    }

    /**
     * Sets the tint for the given view.
     *
     * @param v The view to be tinted
     * @param color The color to tint the view
     */
    public static void applyTint(View v, int color) {
            TintHelper.setTint(v, color, false);
    }
}
