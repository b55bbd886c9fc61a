/*
 * Renders a waveform of per-frame gains normalised to 0..1, one column per pixel, scrolled by a
 * pixel offset and coloured inside the start..end selection, and passes touches on to a listener.
 * setSoundFile must be called before any conversion, maxPos or zoom call, since those read the
 * SoundFile's frame rate and frame count. The positions given to setParameters and setPlayback and
 * used by the conversion helpers share one pixel space that depends on the zoom level, so zoomIn
 * and zoomOut rescale the stored start, end and offset. Each onDraw ends by calling
 * onWaveformMeasured, and a touch arrives as down, scroll, touch end, then a fling or a tap.
 */
package com.music.player.simple.ui.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a SoundFile's frame gains as vertical lines, the selection between start and end, and the
 * playback cursor. Positions are pixels at the current zoom; zoom level 2 is one pixel per frame,
 * each level in or out doubles or halves that.
 */
public class WaveformView extends View {

    /**
     * Receives raw touch x positions and fling velocity in pixels; the view never changes its own
     * offset, so any scroll must come back through setParameters.
     */
    public interface WaveformListener {
        void onWaveformTouchDown(float x);

        void onWaveformScroll(float x);

        void onWaveformTouchEnd();

        void onWaveformFling(float vx);

        void onWaveformTap();

        void onWaveformMeasured();

        void onWaveformIdle();
    }

    /**
     * Pixels per frame for each zoom level, indexed by zoomLevel; the five entries allow levels 0
     * to 4.
     */
    private static final double[] ZOOM_SCALES = {0.25, 0.5, 1.0, 2.0, 4.0};

    private final Paint linePaint = new Paint();
    private final Paint selectedPaint = new Paint();
    private final Paint playbackPaint = new Paint();
    private final GestureDetector gestureDetector;
    private WaveformListener listener;
    private SoundFile soundFile;
    private double[] smoothedGains;
    private int zoomLevel = 2;
    private float density = 1.0f;
    private int start;
    private int end;
    private int offset;
    private int playbackPos = -1;
    private boolean initialized;
    /**
     * Set by the detector's fling callback and cleared on each ACTION_DOWN, so it tells the
     * following ACTION_UP whether this touch ended in a fling.
     */
    private boolean flung;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        linePaint.setColor(Color.parseColor("#8E9BA8"));
        selectedPaint.setColor(Color.parseColor("#FFC107"));
        playbackPaint.setColor(Color.WHITE);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                flung = true;
                if (listener != null) {
                    listener.onWaveformFling(vx);
                }
                return true;
            }
        });
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    public boolean hasSoundFile() {
        return soundFile != null;
    }

    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        int[] gains = soundFile.getFrameGains();
        int n = soundFile.getNumFrames();
        // Scale the gains to 0..1 against the loudest frame.
        double max = 1;
        // Starting max at 1 keeps the division defined when every gain is zero, and an all-silent
        // file then draws flat lines.
        for (int i = 0; i < n; i++) {
            max = Math.max(max, gains[i]);
        }
        smoothedGains = new double[n];
        for (int i = 0; i < n; i++) {
            smoothedGains[i] = gains[i] / max;
        }
        // Both isInitialized and hasSoundFile turn true here, and nothing in this class resets
        // them.
        initialized = true;
        invalidate();
    }

    public void applyDensity(float density) {
        this.density = density;
    }

    public boolean isInitialized() {
        return initialized;
    }

    private double scale() {
        return ZOOM_SCALES[zoomLevel];
    }

    private double framesPerSecond() {
        return (double) soundFile.getSampleRate() / soundFile.getSamplesPerFrame();
    }

    /**
     * Width of the whole song in pixels at this zoom.
     */
    public int maxPos() {
        return (int) (soundFile.getNumFrames() * scale());
    }

    public double pixelsToSeconds(int pixels) {
        // Example: at 44100 / 1024 ≈ 43.07 frames per second and zoom level 2 (scale 1.0), 431
        // pixels give about 10.01 seconds; at level 4 the same pixels cover a quarter of that
        // time.
        return pixels / (scale() * framesPerSecond());
    }

    public int secondsToPixels(double seconds) {
        // Adding 0.5 before the cast rounds non-negative input to the nearest pixel: 10 s at the
        // rate above is 430.66 + 0.5, so 431.
        return (int) (seconds * framesPerSecond() * scale() + 0.5);
    }

    public int pixelsToMillisecs(int pixels) {
        return (int) (pixelsToSeconds(pixels) * 1000.0 + 0.5);
    }

    public int millisecsToPixels(int msecs) {
        return secondsToPixels(msecs / 1000.0);
    }

    /**
     * SoundFile frames, not pixels.
     */
    public int secondsToFrames(double seconds) {
        return (int) (seconds * framesPerSecond() + 0.5);
    }

    /**
     * Stored as given, with no check that start <= end or that they lie within maxPos; no redraw
     * is requested here.
     */
    public void setParameters(int start, int end, int offset) {
        this.start = start;
        this.end = end;
        this.offset = offset;
    }

    /**
     * A pixel position; the cursor is drawn only in the column whose position equals it exactly,
     * so the default -1 shows no cursor while offset is non-negative.
     */
    public void setPlayback(int pos) {
        this.playbackPos = pos;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getOffset() {
        return offset;
    }

    public boolean canZoomIn() {
        return zoomLevel < ZOOM_SCALES.length - 1;
    }

    public boolean canZoomOut() {
        return zoomLevel > 0;
    }

    public void zoomIn() {
        if (canZoomIn()) {
            zoomLevel++;
            rescale(2.0);
        }
    }

    public void zoomOut() {
        if (canZoomOut()) {
            zoomLevel--;
            rescale(0.5);
        }
    }

    // Keeps start, end and the view centre at the same times.
    private void rescale(double factor) {
        int half = getMeasuredWidth() / 2;
        start = (int) (start * factor);
        end = (int) (end * factor);
        // Example: width 1000 (half 500), offset 200, zoom in: the centre pixel 700 becomes 1400,
        // so offset becomes 900. Zooming out from offset 100 gives 600 * 0.5 - 500 = -200, clamped
        // to 0, so near the start the centre time is not kept.
        offset = (int) ((offset + half) * factor) - half;
        if (offset < 0) {
            offset = 0;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (soundFile != null) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            int centre = height / 2;
            double scale = scale();
            for (int x = 0; x < width; x++) {
                int pos = offset + x;
                // scale is pixels per frame, so at 0.25 each column samples every fourth frame and
                // at 4.0 one frame spans four columns; the loop stops at the first column past the
                // last frame.
                int frame = (int) (pos / scale);
                if (frame >= smoothedGains.length) {
                    break;
                }
                // Half-height is the gain times the space above centre less 2 density-scaled
                // pixels, so even the loudest frame stays clear of the top and bottom edges.
                int h = (int) (smoothedGains[frame] * (centre - 2 * density));
                // The selection is half-open: a column at pos == end uses the normal colour.
                canvas.drawLine(x, centre - h, x, centre + 1 + h, pos >= start && pos < end ? selectedPaint : linePaint);
                if (pos == playbackPos) {
                    canvas.drawLine(x, 0, x, height, playbackPaint);
                }
            }
        }
        // The activity keeps its scroll and playback loop going from this call.
        if (listener != null) {
            listener.onWaveformMeasured();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener every event is consumed and ignored.
        if (listener == null) {
            return true;
        }
        // Clearing flung before the detector sees the event means a fling from an earlier touch
        // cannot suppress this touch's tap.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            flung = false;
        }
        // The detector runs before the switch so that on ACTION_UP any onFling fires, setting
        // flung, before the tap check below.
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onWaveformTouchDown(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onWaveformScroll(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onWaveformTouchEnd();
                // A fling already ended the touch; otherwise the lift counts as a tap.
                if (!flung) {
                    listener.onWaveformTap();
                }
                break;
        }
        return true;
    }
}
