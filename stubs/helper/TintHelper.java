// Stand-in for app-theme-helper's TintHelper (not served): tints a view's drawable, or its background, with a colour.
package helper;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

public final class TintHelper {
	private TintHelper() {
	}

	// background = true tints the view's background instead of its own drawable.
	public static void setTint(View view, int color, boolean background) {
		if (view == null) {
			return;
		}
		ColorStateList list = ColorStateList.valueOf(color);
		if (!background) {
			if (view instanceof SeekBar) {
				SeekBar seekBar = (SeekBar) view;
				seekBar.setProgressTintList(list);
				seekBar.setThumbTintList(list);
				return;
			}
			if (view instanceof ProgressBar) {
				((ProgressBar) view).setProgressTintList(list);
				((ProgressBar) view).setIndeterminateTintList(list);
				return;
			}
			if (view instanceof CompoundButton) {
				((CompoundButton) view).setButtonTintList(list);
				return;
			}
			if (view instanceof ImageView) {
				((ImageView) view).setColorFilter(color, PorterDuff.Mode.SRC_IN);
				return;
			}
		}
		Drawable bg = view.getBackground();
		if (bg != null) {
			bg.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}
	}
}
