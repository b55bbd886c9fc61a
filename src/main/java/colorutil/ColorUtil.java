package colorutil;

import android.graphics.Color;

/**
 * Colour tests.
 */
public class ColorUtil {

    /**
     * Light when the perceived brightness is at least half.
     */
    public static boolean isColorLight(int color) {
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness < 0.5;
    }
}
