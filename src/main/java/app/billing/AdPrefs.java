/*
 * Keeps the remove-ads state and its expiry time in the default shared preferences. The state
 * reads -1 until first written, and 0 or 1 after. A missing expiry reads 0, which is never later
 * than the current time, so no timed ad-free period is active.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public abstract class AdPrefs
{
    public static int getRemoveAdsState(Context context)
    {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getInt("pref_key_remove_ads", -1);
    }
    public static long getRemoveAdsExpiry(Context context)
    {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getLong("pref_key_remove_ads_24h", 0L);
    }

    private static SharedPreferences getPrefs(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
    public static void setRemoveAdsState(Context context, int removeAdsFlag)
    {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("pref_key_remove_ads", removeAdsFlag);
        // apply saves to disk in the background, but it updates the in-memory preferences at once,
        // so an immediate read already returns the new value.
        editor.apply();
    }
}
