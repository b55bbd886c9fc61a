/*
 * A focusable image used as a marker that decides nothing itself. It passes focus gains, redraws,
 * D-pad keys and touch gestures to one MarkerListener set through setListener. Key handling makes
 * the step larger the longer a key is held: pressCount rises on each key-down and resets on
 * key-up. Touch handling reports raw screen x on down and move and the end of the drag on up, and
 * it consumes every touch event.
 */
package com.music.player.simple.ui.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

// 마커 클래스(ImageView를 확장)
public class MarkerView extends ImageView {

    // 마커의 이벤트는 리스너를 통해 부모에게 전달된다.
    private MarkerListener listener;

    /**
     * Key-down events since the last key-up; repeats from a held key keep raising it.
     */
    private int pressCount;

    public void setListener(MarkerListener listener){
        this.listener = listener;
    }

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Focusable so D-pad keys reach onKeyDown and focus gains can be reported.
        setFocusable(true);

        pressCount = 0;
        listener = null;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (listener != null)
            listener.onRedraw();
    }
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        // Only gaining focus is reported; losing focus goes to the superclass alone.
        if (gainFocus && listener != null)
            listener.onMarkerFocused(this);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 키를 오래 누를수록 이동량이 커진다.
        pressCount++;
        // Integer division slows the growth: press 1 gives sqrt(1)=1, press 6 gives sqrt(4)=2,
        // press 16 gives sqrt(9)=3.
        int movement = (int) Math.sqrt((double) (pressCount / 2 + 1));
        if (listener != null) {
            // Left, right and center are consumed only when a listener is set; other keys, or any
            // key with no listener, go to the superclass, though pressCount has still risen.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                listener.onMarkerMoved(this, movement);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                listener.onMarkerNudged(this, movement);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                listener.onMarkerIdle(this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Resetting here makes the next press start again with a step of 1.
        pressCount = 0;
        if (listener != null)
            listener.onKeyReleased();
        return super.onKeyUp(keyCode, event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Taking focus on touch also fires onMarkerFocused through onFocusChanged when
                // focus was elsewhere.
                requestFocus();
                listener.onMarkerTouchStart(this, event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onMarkerDrag(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onMarkerDragEnd(this);
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }

    public interface MarkerListener {
        void onMarkerMoved(MarkerView v, int pixel);

        void onMarkerNudged(MarkerView v, int pixel);

        void onMarkerTouchStart(MarkerView v, float rawX);

        void onMarkerDrag(MarkerView v, float rawX);

        void onMarkerDragEnd(MarkerView v);

        void onMarkerIdle(MarkerView v);

        /**
         * Empty defaults mean a listener implements this and onRedraw only if it needs them.
         */
        default void onKeyReleased() {
        }

        void onMarkerFocused(MarkerView v);

        default void onRedraw() {
        }
    }
}
