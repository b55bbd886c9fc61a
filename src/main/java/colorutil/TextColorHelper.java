package colorutil;

import android.content.Context;

/**
 * Text colours that stay readable on a light or a dark background.
 */
public class TextColorHelper {

    public static int getPrimaryTextColor(Context context, boolean onLight) {
        return onLight ? 0xDE000000 : 0xFFFFFFFF;
    }

    public static int getSecondaryTextColor(Context context, boolean onLight) {
        return onLight ? 0x8A000000 : 0xB3FFFFFF;
    }
}
