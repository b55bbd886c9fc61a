// Stand-in for app-theme-helper's ATH AttrUtil (not served): reads colour attributes of a context's theme.
package helper;

import android.content.Context;
import android.content.res.TypedArray;

public final class AttrUtil {
	private AttrUtil() {
	}

	public static int resolveColor(Context context, int attr) {
		return resolveColorOrDefault(context, attr, 0);
	}

	public static int resolveColorOrDefault(Context context, int attr, int fallback) {
		TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
		try {
			return a.getColor(0, fallback);
		} finally {
			a.recycle();
		}
	}
}
