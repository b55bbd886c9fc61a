/*
 * Draws a vertical slider made of a rounded track, a highlight from just above the thumb down to
 * the track's bottom, and a tinted thumb bitmap. The thumb's center y, thumbY, is the source that
 * getProgress reads. Values map linearly, with maxValue at the top and minValue at the bottom;
 * progressToPosition converts one way and getProgress the other. The value changes when the thumb
 * is dragged, when the track gets a short tap, or when code calls updateProgress, which can
 * animate. Touch changes are reported through EqualizerSeekBarListener, but code changes are not,
 * and setRange must come before updateProgress so clamping uses the right bounds.
 */
package com.music.player.simple.ui.equalizer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;

import androidx.core.content.ContextCompat;

import com.music.player.simple.R;

import app.ui3.AppUtil;

public class EqualizerSeekBar extends View {
    /**
     * The order here fixes the TypedArray indexes used in the constructor: 0 is the selected
     * color, 1 the thumb picture and 2 the unselected color.
     */
    public static final int[] STYLEABLE_ATTRS = {R.attr.selectColor, R.attr.slidePic, R.attr.unSelectColor};
    private int minValue = 0;
    private int maxValue = 100;
    private int selectColor;
    /**
     * The last value set by touch or code. It is the start of an animation and places the thumb on
     * measure, and during an animation it already holds the target.
     */
    private int progress;
    private float trackWidth;
    private float progressWidth;
    private Paint trackPaint;
    private Paint progressPaint;
    private Paint thumbPaint;
    private int unselectColor;
    private Bitmap thumbBitmap;
    /**
     * The thumb's center in view pixels. getProgress derives the value from this field.
     */
    private float thumbY;
    /**
     * The y of the previous touch event. A drag moves the thumb by the difference from it, and a
     * tap compares against it as the down position.
     */
    private float lastTouchY;
    private boolean dragging;
    private EqualizerSeekBarListener listener;
    private float downX;
    private float touchSlop;
    private boolean trackTouched;
    private long downTime;
    /**
     * The longest press, in milliseconds, that still counts as a tap on the track.
     */
    private float tapTimeout;

    public interface EqualizerSeekBarListener {
        void onStartTrackingTouch(EqualizerSeekBar equalizerSeekBar);

        void onProgressChanged(EqualizerSeekBar equalizerSeekBar, int progress);

        void onStopTrackingTouch(EqualizerSeekBar equalizerSeekBar);
    }

    /**
     * Moves the thumb on each animation frame. It changes only thumbY, never the progress field.
     */
    public class ProgressAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
        final EqualizerSeekBar outer;
        final EqualizerSeekBar seekBar;

        ProgressAnimatorListener(EqualizerSeekBar outerSeekBar, EqualizerSeekBar seekBar) {
            outer = outerSeekBar;
            this.seekBar = seekBar;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // The animated float is truncated to int, so the thumb moves in whole value units.
            seekBar.setProgress((int) ((Float) valueAnimator.getAnimatedValue()).floatValue());
        }
    }

    // Maps a progress value to the thumb's vertical center for the given view height.
    private float progressToPosition(int height, int value) {
        // For example, with a range of -1500..1500, a height of 300 px and a 40 px thumb, value 0
        // gives (1 - 1500/3000) * 260 + 20 = 150. maxValue gives 20 and minValue gives 280, so the
        // thumb center stays half a thumb from each edge.
        return (1.0f - ((float) (value - this.minValue)) / ((float) (this.maxValue - this.minValue))) * ((float) (height - this.thumbBitmap.getHeight())) + ((float) this.thumbBitmap.getHeight()) / 2.0f;
    }

    private boolean isOnThumb(float x, float y) {
        // The hit area spans one thumb width past each side, and 1.5 thumb heights above and below
        // the thumb center.
        return new RectF(0.0f - ((float) this.thumbBitmap.getWidth()), this.thumbY - (((float) this.thumbBitmap.getHeight()) * 1.5f), ((float) getWidth()) + ((float) this.thumbBitmap.getWidth()), this.thumbY + (((float) this.thumbBitmap.getHeight()) * 1.5f)).contains(x, y);
    }

    /**
     * The lowest allowed thumb center, which maps to minValue.
     */
    private float getMaxProgressPos() {
        return ((float) getHeight()) - (((float) this.thumbBitmap.getHeight()) / 2.0f);
    }

    /**
     * The highest allowed thumb center, which maps to maxValue.
     */
    private float getMinProgressPos() {
        return ((float) this.thumbBitmap.getHeight()) / 2.0f;
    }

    private boolean isOnTrack(float x, float y) {
        // Covers the whole view, plus one thumb width on each side and one thumb height above the
        // top. A press inside this area but off the thumb is a candidate tap.
        return new RectF(0.0f - ((float) this.thumbBitmap.getWidth()), 0.0f - ((float) this.thumbBitmap.getHeight()), ((float) getWidth()) + ((float) this.thumbBitmap.getWidth()), (float) getHeight()).contains(x, y);
    }

    public int getProgress() {
        // Inverts progressToPosition: with the numbers above, a thumbY of 150 gives pos 0.5, and
        // 0.5 * 3000 - 1500 = 0. The int cast truncates toward zero, so a position worth -3.7
        // returns -3.
        float pos = 1.0f - ((this.thumbY - (((float) this.thumbBitmap.getHeight()) / 2.0f)) / ((float) (getHeight() - this.thumbBitmap.getHeight())));
        return (int) (pos * ((float) (this.maxValue - this.minValue)) + ((float) this.minValue));
    }

    /**
     * Only places the thumb; the progress field and the listener are left untouched.
     */
    private void setProgress(int value) {
        this.thumbY = progressToPosition(getHeight(), value);
        invalidate();
    }

    public Bitmap scaleBitmap(Bitmap src, int newWidth, int newHeight) {
        int width = src.getWidth();
        int height = src.getHeight();
        float scaleWidth = ((float) newWidth) / ((float) width);
        float scaleHeight = ((float) newHeight) / ((float) height);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // Scales the bitmap in one step using the matrix, with filtering off.
        Bitmap dstbmp = Bitmap.createBitmap(src, 0, 0, width, height, matrix, false);
        // The source is recycled, so callers must not use the bitmap they passed in afterwards.
        src.recycle();
        return dstbmp;
    }

    public void setRange(int min, int max) {
        this.minValue = min;
        this.maxValue = max;
        // Only the stored value is reset. The thumb moves on the next measure or progress update.
        this.progress = min;
    }

    public void updateProgress(int newProgress, boolean useAnimation) {
        // Out-of-range values are clamped: for example, 2000 with a max of 1500 becomes 1500.
        if (newProgress < this.minValue) {
            newProgress = this.minValue;
        }
        if (newProgress > this.maxValue) {
            newProgress = this.maxValue;
        }
        if (useAnimation) {
            // Animates from the stored progress rather than from where the thumb is drawn, so a
            // second call during a running animation starts from the previous target.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(new float[]{(float) this.progress, (float) newProgress});
            valueAnimator.addUpdateListener(new ProgressAnimatorListener(this, this));
            valueAnimator.setInterpolator(new AccelerateInterpolator());
            // Over 500 ms with acceleration, the thumb starts slowly and speeds up toward the
            // target.
            valueAnimator.setDuration(500);
            valueAnimator.start();
        } else {
            setProgress(newProgress);
        }
        // This is set before any frame runs, so during an animation getProgress and this field can
        // differ.
        this.progress = newProgress;
    }

    public int[] getCurrentCoordinate() {
        // Coordinates are relative to this view: the horizontal center and the thumb center,
        // truncated to int.
        return new int[]{getWidth() / 2, (int) this.thumbY};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track runs between the two extreme thumb centers, centered horizontally and
        // trackWidth wide.
        RectF trackRect = new RectF((((float) getWidth()) - this.trackWidth) / 2.0f, (((float) this.thumbBitmap.getHeight()) / 2.0f) + 0.0f, this.trackWidth + ((((float) getWidth()) - this.trackWidth) / 2.0f), ((float) getHeight()) - (((float) this.thumbBitmap.getHeight()) / 2.0f));
        // The highlight starts a little above the thumb center, at thumbY minus the thumb height /
        // 2.5, and reaches the track's bottom, so the part below the thumb appears selected.
        RectF highlightRect = new RectF((((float) getWidth()) - this.progressWidth) / 2.0f, this.thumbY - (((float) this.thumbBitmap.getHeight()) / 2.5f), this.progressWidth + ((((float) getWidth()) - this.progressWidth) / 2.0f), ((float) getHeight()) - (((float) this.thumbBitmap.getHeight()) / 2.0f));
        // A corner radius of half the width gives rounded ends.
        canvas.drawRoundRect(trackRect, this.trackWidth / 2.0f, this.trackWidth / 2.0f, this.trackPaint);
        canvas.drawRoundRect(highlightRect, this.progressWidth / 2.0f, this.progressWidth / 2.0f, this.progressPaint);
        // The bitmap is drawn centered on the view's horizontal middle and on thumbY.
        canvas.drawBitmap(this.thumbBitmap, (((float) getWidth()) / 2.0f) - (((float) this.thumbBitmap.getWidth()) / 2.0f), this.thumbY - (((float) this.thumbBitmap.getHeight()) / 2.0f), this.thumbPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is twice the thumb's width, and the width spec is ignored.
        int measureWidth = this.thumbBitmap.getWidth() * 2;
        int measureHeight = 0;
        // Height comes from the spec only in EXACTLY mode. Any other mode measures 0 tall, so the
        // parent must give a fixed height.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(measureWidth, measureHeight);
        // Recomputed from the stored progress so the thumb lands correctly after every size
        // change.
        this.thumbY = progressToPosition(getMeasuredHeight(), this.progress);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled, touches go to default handling and never move the thumb.
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            // ACTION_DOWN. A press on the thumb starts a drag. A press elsewhere on the track only
            // records position and time for tap detection, and leaves without the start callback.
            // Any other press falls through and still reports start tracking.
            case 0:
                this.dragging = isOnThumb(event.getX(), event.getY());
                if (!this.dragging) {
                    this.trackTouched = isOnTrack(event.getX(), event.getY());
                    if (this.trackTouched) {
                        this.lastTouchY = event.getY();
                        this.downX = event.getX();
                        this.downTime = System.currentTimeMillis();
                        break;
                    }
                }
                this.lastTouchY = event.getY();
                if (this.listener != null) {
                    this.listener.onStartTrackingTouch(this);
                }
                break;
            case 1:
                // ACTION_UP. Only a press that began on the track, and not on the thumb, can be a
                // tap.
                if (!this.dragging && this.trackTouched) {
                    this.trackTouched = false;
                    // A short tap on the track moves the thumb to the tapped position.
                    if (Math.abs(event.getX() - this.downX) < this.touchSlop && Math.abs(event.getY() - this.lastTouchY) < this.touchSlop && ((float) (System.currentTimeMillis() - this.downTime)) < this.tapTimeout) {
                        // The tap position becomes the thumb center, clamped to the allowed band
                        // in the same way as during a drag.
                        this.thumbY = event.getY();
                        if (this.thumbY > getMaxProgressPos()) {
                            this.thumbY = getMaxProgressPos();
                            this.progress = getProgress();
                            // If the computed value falls outside the range, it is reset to the
                            // bound and the thumb is placed again from it; otherwise a redraw is
                            // enough.
                            if (this.progress < this.minValue) {
                                this.progress = this.minValue;
                                setProgress(this.progress);
                            } else {
                                invalidate();
                            }
                        } else {
                            if (this.thumbY < getMinProgressPos()) {
                                this.thumbY = getMinProgressPos();
                            }
                            this.progress = getProgress();
                            if (this.progress > this.maxValue) {
                                this.progress = this.maxValue;
                                setProgress(this.progress);
                            } else {
                                invalidate();
                            }
                        }
                        if (this.listener != null) {
                            this.listener.onProgressChanged(this, this.progress);
                        }
                    }
                }
                // Stop tracking is reported on every release, including after a tap that never got
                // a start callback.
                if (this.listener != null) {
                    this.listener.onStopTrackingTouch(this);
                }
                this.dragging = false;
                break;
            // ACTION_CANCEL ends any drag or pending tap without changing the value.
            case 3:
                this.trackTouched = false;
                if (this.listener != null) {
                    this.listener.onStopTrackingTouch(this);
                }
                this.dragging = false;
                break;
            // ACTION_MOVE. Only a drag that started on the thumb moves it, by the pointer's change
            // since the last event, so the thumb keeps its offset from the finger.
            case 2:
                if (this.dragging) {
                    this.thumbY += event.getY() - this.lastTouchY;
                    if (this.thumbY > getMaxProgressPos()) {
                        this.thumbY = getMaxProgressPos();
                        this.progress = getProgress();
                        if (this.progress < this.minValue) {
                            this.progress = this.minValue;
                            setProgress(this.progress);
                        } else {
                            invalidate();
                        }
                    } else {
                        if (this.thumbY < getMinProgressPos()) {
                            this.thumbY = getMinProgressPos();
                        }
                        this.progress = getProgress();
                        if (this.progress > this.maxValue) {
                            this.progress = this.maxValue;
                            setProgress(this.progress);
                        } else {
                            invalidate();
                        }
                    }
                    // The listener is told about every move, even when clamping left the value
                    // unchanged.
                    if (this.listener != null) {
                        this.listener.onProgressChanged(this, this.progress);
                    }
                    // Updated after each move so the next change is measured from here.
                    this.lastTouchY = event.getY();
                    break;
                }
                break;
        }
        // Every event is consumed while enabled, so the view receives the rest of the gesture.
        return true;
    }

    public void setEqualizerSeekBarListener(EqualizerSeekBarListener listener) {
        this.listener = listener;
    }

    public EqualizerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, STYLEABLE_ATTRS);
        // A missing attribute falls back to the fixed color given here.
        this.unselectColor = typedArray.getColor(2, Color.parseColor("#2B445D"));
        this.selectColor = typedArray.getColor(0, Color.parseColor("#e6ad0e"));
        Drawable drawable = typedArray.getDrawable(1);
        // Only a bitmap drawable can serve as the thumb. Any other drawable leads to the default
        // picture.
        if (drawable instanceof BitmapDrawable) {
            this.thumbBitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        if (this.thumbBitmap == null) {
            this.thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.eq_seekbar_thumb);
            // The default thumb is forced to 40 by 40 pixels, with no density scaling.
            this.thumbBitmap = scaleBitmap(this.thumbBitmap, 40, 40);
        }
        typedArray.recycle();
        // The track and the highlight share the same width of 5 dp, converted to pixels using the
        // display metrics.
        this.trackWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, getResources().getDisplayMetrics());
        this.progressWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, getResources().getDisplayMetrics());
        this.trackPaint = new Paint();
        this.progressPaint = new Paint();
        this.trackPaint.setColor(this.unselectColor);
        this.trackPaint.setAntiAlias(true);
        this.progressPaint.setColor(this.selectColor);
        this.progressPaint.setAntiAlias(true);
        // The platform touch slop in pixels. Movement within it on both axes still counts as a
        // tap.
        this.touchSlop = (float) ViewConfiguration.get(getContext()).getScaledTouchSlop();
        this.tapTimeout = 1000.0f;
        this.thumbPaint = new Paint();
        // The thumb is tinted with the theme's accent color in DARKEN mode, which keeps the darker
        // of the bitmap and the accent in each channel.
        this.thumbPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, AppUtil.resolveThemeAttrResourceId(context, R.attr.home_accent_color)), PorterDuff.Mode.DARKEN));
    }
}
