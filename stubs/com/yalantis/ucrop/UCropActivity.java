// Stand-in for uCrop's crop screen (not served): crops the centre of the input to the asked ratio, scales it down to the max size, writes it to the output Uri as JPEG and finishes with RESULT_OK (RESULT_ERROR on failure).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		Uri input = in.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
		Uri output = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
		try {
			Bitmap source;
			try (InputStream is = getContentResolver().openInputStream(input)) {
				source = BitmapFactory.decodeStream(is);
			}
			if (source == null) {
				throw new IllegalArgumentException("Cannot decode " + input);
			}
			Bitmap cropped = crop(source, in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0),
					in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0),
					in.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0), in.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
			try (OutputStream os = getContentResolver().openOutputStream(output)) {
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, os);
			}
			setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
		} catch (Exception e) {
			setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
		}
		finish();
	}

	// ratio <= 0 keeps the source ratio; max size <= 0 means no limit.
	static Bitmap crop(Bitmap source, float ratioX, float ratioY, int maxWidth, int maxHeight) {
		int w = source.getWidth();
		int h = source.getHeight();
		int cw = w;
		int ch = h;
		if (ratioX > 0 && ratioY > 0) {
			float ratio = ratioX / ratioY;
			if (w > h * ratio) {
				cw = Math.max(1, Math.round(h * ratio));
			} else {
				ch = Math.max(1, Math.round(w / ratio));
			}
		}
		Bitmap result = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, cw, ch);
		float scale = 1f;
		if (maxWidth > 0 && cw > maxWidth) {
			scale = Math.min(scale, maxWidth / (float) cw);
		}
		if (maxHeight > 0 && ch > maxHeight) {
			scale = Math.min(scale, maxHeight / (float) ch);
		}
		if (scale < 1f) {
			result = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(cw * scale)),
					Math.max(1, Math.round(ch * scale)), true);
		}
		return result;
	}
}
