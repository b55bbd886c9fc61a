// Stand-in for HTextView's RainbowTextView (not served): a TextView whose text is painted with a moving gradient of the given colours.
package com.hanks.htextview.rainbow;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class RainbowTextView extends TextView {
	private int[] colors;
	private LinearGradient gradient;
	private final Matrix matrix = new Matrix();
	private float offset;

	public RainbowTextView(Context context) {
		super(context);
	}

	public RainbowTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RainbowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setColors(int... colors) {
		this.colors = colors;
		gradient = null;
		invalidate();
	}

	@Override
	protected void onDraw(android.graphics.Canvas canvas) {
		if (colors != null && colors.length > 1 && getWidth() > 0) {
			if (gradient == null) {
				gradient = new LinearGradient(0, 0, getWidth(), 0, colors, null, Shader.TileMode.MIRROR);
			}
			offset = (offset + getWidth() / 60f) % (2 * getWidth());
			matrix.setTranslate(offset, 0);
			gradient.setLocalMatrix(matrix);
			getPaint().setShader(gradient);
			super.onDraw(canvas);
			postInvalidateDelayed(50);
		} else {
			getPaint().setShader(null);
			super.onDraw(canvas);
		}
	}
}
