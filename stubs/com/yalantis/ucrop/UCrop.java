// Stand-in for uCrop (not served): starts UCropActivity for a result (REQUEST_CROP), which crops the image to the asked ratio and size and returns its output Uri.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.yalantis.ucrop.model.AspectRatio;

public class UCrop {
	public static final int REQUEST_CROP = 69;
	public static final int RESULT_ERROR = 96;

	static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
	static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
	static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
	static final String EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX";
	static final String EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY";
	static final String EXTRA_MAX_SIZE_X = "com.yalantis.ucrop.MaxSizeX";
	static final String EXTRA_MAX_SIZE_Y = "com.yalantis.ucrop.MaxSizeY";

	private final Bundle extras = new Bundle();

	private UCrop(Uri source, Uri destination) {
		extras.putParcelable(EXTRA_INPUT_URI, source);
		extras.putParcelable(EXTRA_OUTPUT_URI, destination);
	}

	public static UCrop of(Uri source, Uri destination) {
		return new UCrop(source, destination);
	}

	public UCrop withAspectRatio(float x, float y) {
		extras.putFloat(EXTRA_ASPECT_RATIO_X, x);
		extras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
		return this;
	}

	public UCrop withMaxResultSize(int width, int height) {
		extras.putInt(EXTRA_MAX_SIZE_X, width);
		extras.putInt(EXTRA_MAX_SIZE_Y, height);
		return this;
	}

	public UCrop withOptions(Options options) {
		extras.putAll(options.getOptionBundle());
		return this;
	}

	public void start(Activity activity) {
		activity.startActivityForResult(new Intent(activity, UCropActivity.class).putExtras(extras), REQUEST_CROP);
	}

	public static Uri getOutput(Intent intent) {
		return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
	}

	/**
	 * Options here takes only aspect ratios; real uCrop's Options also sets compression, colours,
	 * gestures and other screen choices.
	 */
	public static class Options {
		private final Bundle bundle = new Bundle();

		public Bundle getOptionBundle() {
			return bundle;
		}

		// The ratio at selectedByDefault is the one the crop uses.
		public void setAspectRatioOptions(int selectedByDefault, AspectRatio... ratios) {
			if (ratios == null || selectedByDefault < 0 || selectedByDefault >= ratios.length) {
				throw new IllegalArgumentException("Index [selectedByDefault = " + selectedByDefault
						+ "] (0-based) cannot be higher or equal than aspect ratio options count");
			}
			// Only the chosen ratio is kept, as a fixed X and Y; real uCrop stores the whole list
			// and lets the user switch between the ratios on its crop screen.
			bundle.putFloat(EXTRA_ASPECT_RATIO_X, ratios[selectedByDefault].getAspectRatioX());
			bundle.putFloat(EXTRA_ASPECT_RATIO_Y, ratios[selectedByDefault].getAspectRatioY());
		}
	}
}
