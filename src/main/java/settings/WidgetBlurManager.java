/*
 * Stores each widget's background opacity and round-corner flag in a private preferences file
 * named "widget_blur" and reads them back by widget id. The single instance holds no state of its
 * own, so every call reaches the preferences through the context it is given.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.music.player.simple.data.models.WidgetBlur;

/**
 * Keeps each widget's background opacity and rounding, by widget id.
 */
public class WidgetBlurManager {

    private static WidgetBlurManager instance;

    /**
     * Created on first use; the method is synchronized so two threads calling it first cannot each
     * create an instance.
     */
    public static synchronized WidgetBlurManager getInstance() {
        if (instance == null) {
            instance = new WidgetBlurManager();
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("widget_blur", Context.MODE_PRIVATE);
    }

    /**
     * Keys are the prefix plus the id, so id 7 is stored as "opacity_7" and "round_7"; saving the
     * same id again overwrites both.
     */
    public void saveBlur(Context context, WidgetBlur blur) {
        prefs(context).edit()
                .putFloat("opacity_" + blur.id, blur.opacity)
                .putBoolean("round_" + blur.id, blur.isRound)
                .apply();
    }

    /**
     * Null when the widget was never configured.
     */
    public WidgetBlur getBlur(Context context, int id) {
        SharedPreferences prefs = prefs(context);
        // Only the opacity key marks a widget as configured; a stored round flag alone still gives
        // null.
        if (!prefs.contains("opacity_" + id)) {
            return null;
        }
        return new WidgetBlur(id, prefs.getFloat("opacity_" + id, 1f), prefs.getBoolean("round_" + id, false));
    }
}
