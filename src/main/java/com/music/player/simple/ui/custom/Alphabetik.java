/*
 * Draws a column of letters, each centred in an equal slice of the view's height, and maps a
 * touch's y position to one of those slices. onTouchEvent reports a slice to the listener only
 * when it differs from lastIndex, which is cleared when the gesture ends.
 */
package com.music.player.simple.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical letter index; touching or dragging over a letter reports it to the listener.
 */
public class Alphabetik extends View {

    /**
     * Starts empty rather than null, so onDraw and onTouchEvent can test its length before any
     * setAlphabet call.
     */
    private String[] alphabet = new String[0];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterSelectedListener listener;
    private int lastIndex = -1;

    public Alphabetik(Context context) {
        this(context, null);
    }

    public Alphabetik(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setAlphabet(String[] alphabet) {
        this.alphabet = alphabet;
        invalidate();
    }

    public void setOnLetterSelectedListener(OnLetterSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (alphabet.length == 0) {
            return;
        }
        float cell = (float) getHeight() / alphabet.length;
        float x = getWidth() / 2f;
        for (int i = 0; i < alphabet.length; i++) {
            // Baseline that centres the glyphs in slice i: ascent is negative, so subtracting the
            // mean of descent and ascent moves the text down by half its height.
            float y = cell * i + cell / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(alphabet[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (alphabet.length == 0 || getHeight() == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // With height 260 and 26 letters, y = 35 gives 35 / 260 * 26 = 3.5, so index 3. The
            // clamp keeps drags beyond the view's edges on the first or last letter.
            int index = (int) (event.getY() / getHeight() * alphabet.length);
            index = Math.max(0, Math.min(alphabet.length - 1, index));
            // A drag reports each letter once, when the finger reaches it.
            if (index != lastIndex) {
                lastIndex = index;
                if (listener != null) {
                    listener.onLetterSelected(this, index, alphabet[index]);
                }
            }
            return true;
        }
        // Up, cancel and any other action clear the last index, so touching the same letter in a
        // new gesture reports it again.
        lastIndex = -1;
        return true;
    }

    public interface OnLetterSelectedListener {
        void onLetterSelected(View view, int position, String letter);
    }
}
