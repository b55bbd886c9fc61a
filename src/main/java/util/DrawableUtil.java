/*
 * Loads a drawable resource and tints it with one colour; mutate gives it its own state so the
 * filter does not tint other uses of the same resource, and SRC_IN keeps the shape's alpha while
 * replacing its colour.
 */
package util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * A resource drawable tinted with one colour.
 */
public class DrawableUtil {

    public static Drawable getTintedDrawable(Context context, int resId, int color) {
        Drawable drawable = ContextCompat.getDrawable(context, resId).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }
}
