/*
 * Reads the display size and status bar height in pixels for a context. Width and height come from
 * the default display's metrics, so each call asks the window service again, and getScreenSize
 * combines the two.
 */
package app.ui3;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public abstract class ScreenMetrics {
	public static int getScreenHeight(Context ctx){
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics size = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(size);
		int height = size.heightPixels;
		return height;
	}

	public static int getScreenWidth(Context ctx){
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics size = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(size);
		int width = size.widthPixels;
		return width;
	}

	public static android.graphics.Point getScreenSize(Context ctx){
		return new android.graphics.Point(getScreenWidth(ctx), getScreenHeight(ctx));
	}

	public static int getStatusBarHeight(Context ctx){
		int result = 0;
		// The status bar height is looked up by name in the platform's resources; when no such
		// dimension exists the id is 0 and the method returns 0.
		int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = ctx.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
}
