/*
 * Renders a drawable into a new ARGB_8888 bitmap whose pixel size is the given dp values times the
 * display density.
 */
package graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Draws a drawable into a bitmap of a size given in dp.
 */
public class BlurHelper {

    public static Bitmap createBitmap(Context context, int widthDp, int heightDp, Drawable drawable) {
        float density = context.getResources().getDisplayMetrics().density;
        // Each side is rounded and clamped to at least 1 pixel, because Bitmap.createBitmap
        // rejects a zero size. For example, 40 dp at density 2.75 gives 110 px, and 0 dp gives 1
        // px.
        int width = Math.max(1, Math.round(widthDp * density));
        int height = Math.max(1, Math.round(heightDp * density));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The bounds are set to the full bitmap before drawing, so the drawable fills it rather
        // than drawing at its own bounds.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
