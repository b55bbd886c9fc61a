/*
 * Draws a filled circle ringed by 20 dots running clockwise from 135 degrees over the top to 45
 * degrees, lit up to the current progress, with the label beneath, and turns drag angles into
 * progress. setProgress clamps and redraws without notifying anyone; only a touch that changes the
 * value calls the listener.
 */
package com.music.player.simple.ui.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round knob with 20 steps (progress 0..19) spread over 270 degrees, turned by dragging around
 * its centre.
 */
public class AnalogController extends View {
    /**
     * Highest progress value; neighbouring marks sit 270 / 19 degrees apart.
     */
    private static final int MAX = 19;

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress);
    }

    private int progress = 0;
    private String label = "";
    private OnProgressChangedListener listener;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AnalogController(Context context) {
        this(context, null);
    }

    public AnalogController(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(Color.parseColor("#2B445D"));
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(30f);
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) * 0.8f;
        canvas.drawCircle(cx, cy, r * 0.7f, circlePaint);
        for (int i = 0; i <= MAX; i++) {
            double angle = Math.toRadians(135 + i * 270.0 / MAX);
            // Marks 0 through progress are lit, so progress 0 still lights one mark; a disabled
            // knob greys every mark.
            markPaint.setColor(!isEnabled() ? Color.GRAY : (i <= progress ? Color.parseColor("#e6ad0e") : Color.DKGRAY));
            canvas.drawCircle(cx + (float) (r * Math.cos(angle)), cy + (float) (r * Math.sin(angle)), r * 0.06f, markPaint);
        }
        canvas.drawText(label, cx, cy + r + labelPaint.getTextSize(), labelPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false lets a disabled knob pass its touches on.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Angle from the lowest mark (135 degrees, clockwise) to the touch point.
            double deg = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
            // Example: a touch straight left gives deg 180, so (180 - 135 + 720) % 360 = 45 and
            // progress round(45 * 19 / 270) = 3; a touch at the top gives deg -90, then 135 and
            // progress 10.
            double fromStart = (deg - 135 + 720) % 360;
            if (fromStart > 270) {
                // Values past 270 fall in the gap below the knob: those beyond 315 lie nearer the
                // lowest mark and snap to 0, the rest snap to 270; straight down gives exactly 315
                // and so progress 19.
                fromStart = fromStart > 315 ? 0 : 270;
            }
            int p = (int) Math.round(fromStart * MAX / 270.0);
            if (p != progress) {
                setProgress(p);
                if (listener != null) {
                    listener.onProgressChanged(progress);
                }
            }
        }
        return true;
    }
}
