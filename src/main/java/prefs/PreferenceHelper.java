package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ringtone cutter's guide settings: the "don't show again" flag that GuideDialog writes and
 * CutSongActivity reads, and the guide's show count.
 */
public class PreferenceHelper {
    private static final String PREFS = "cut_song_guide";
    private static final String KEY_GUIDE_CHECKED = "guide_checked";
    private static final String KEY_GUIDE_SHOW_COUNT = "guide_show_count";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isGuideChecked(Context context) {
        return prefs(context).getBoolean(KEY_GUIDE_CHECKED, false);
    }

    public static void setGuideChecked(Context context, boolean checked) {
        prefs(context).edit().putBoolean(KEY_GUIDE_CHECKED, checked).apply();
    }

    public static int getGuideShowCount(Context context) {
        return prefs(context).getInt(KEY_GUIDE_SHOW_COUNT, 0);
    }
}
