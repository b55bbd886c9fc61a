/*
 * Static readers over a private SharedPreferences file of theme settings. Each getter returns the
 * stored value, or a default taken from the context's theme attributes. getPrefs is protected so
 * that package code such as ThemeUtils reads the same file.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import helper.AttrUtil;

public abstract class ThemePrefs {

    public static boolean isConfigured(Context context) {
        return getPrefs(context).getBoolean("is_configured", false);
    }

    public static int getActivityTheme(Context context) {
        return getPrefs(context).getInt("activity_theme", 0);
    }

    public static int getAccentColor(Context context) {
        // The default argument is evaluated on every call, even when a value is stored. It hands
        // AttrUtil the accent attribute plus a fixed fallback color.
        return getPrefs(context).getInt("accent_color", AttrUtil.resolveColorOrDefault(context, AccentResIds.defaultAccentColor, 0xFF263238));
    }

    public static int getTextColorPrimary(Context context) {
        return getPrefs(context).getInt("text_color_primary", AttrUtil.resolveColor(context, android.R.attr.textColorPrimary));
    }

    public static int getTextColorSecondary(Context context) {
        return getPrefs(context).getInt("text_color_secondary", AttrUtil.resolveColor(context, android.R.attr.textColorSecondary));
    }

    protected static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("[[kabouzeid_app-theme-helper]]", Context.MODE_PRIVATE);
    }
}
