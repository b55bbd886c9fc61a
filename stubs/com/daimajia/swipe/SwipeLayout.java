// Stand-in for daimajia's AndroidSwipeLayout SwipeLayout (not served): the top child (surface) is dragged sideways over the view added with addDrag; let go past half its width it opens, else it closes.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {
	public enum ShowMode {LayDown, PullOut}

	public enum DragEdge {Left, Top, Right, Bottom}

	public interface SwipeListener {
		void onStartOpen(SwipeLayout layout);

		void onOpen(SwipeLayout layout);

		void onStartClose(SwipeLayout layout);

		void onClose(SwipeLayout layout);

		void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

		void onHandRelease(SwipeLayout layout, float xvel, float yvel);
	}

	private final List<SwipeListener> listeners = new ArrayList<>();
	private final int touchSlop;
	private ShowMode showMode = ShowMode.PullOut;
	private View leftBottom;
	private float downX;
	private float downY;
	private boolean dragging;
	private boolean open;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setShowMode(ShowMode mode) {
		showMode = mode;
	}

	/**
	 * Only a left-edge bottom view is kept and other edges are ignored, unlike the library, which
	 * can drag toward any of the four edges.
	 */
	public void addDrag(DragEdge edge, View bottom) {
		if (edge == DragEdge.Left) {
			leftBottom = bottom;
		}
	}

	public void setRightSwipeEnabled(boolean enabled) {
		// only the left edge drags in this stand-in
	}

	public void setTopSwipeEnabled(boolean enabled) {
		// only the left edge drags in this stand-in
	}

	public void setBottomSwipeEnabled(boolean enabled) {
		// only the left edge drags in this stand-in
	}

	public void addSwipeListener(SwipeListener listener) {
		listeners.add(listener);
	}

	private View surface() {
		return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (leftBottom == null || surface() == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - downX;
				if (dx > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
					dragging = true;
					for (SwipeListener l : listeners) {
						l.onStartOpen(this);
					}
				}
				break;
			default:
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View surface = surface();
		if (leftBottom == null || surface == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				moveTo((int) Math.max(0, Math.min(getWidth(), ev.getX() - downX)));
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				for (SwipeListener l : listeners) {
					// The velocities are always given as zero here, unlike the library, which
					// passes the measured release velocity.
					l.onHandRelease(this, 0, 0);
				}
				dragging = false;
				if (surface.getLeft() > getWidth() / 2) {
					moveTo(getWidth());
					open = true;
					for (SwipeListener l : listeners) {
						l.onOpen(this);
					}
				} else {
					if (open) {
						for (SwipeListener l : listeners) {
							l.onStartClose(this);
						}
					}
					moveTo(0);
					open = false;
					for (SwipeListener l : listeners) {
						l.onClose(this);
					}
				}
				return true;
			default:
				return super.onTouchEvent(ev);
		}
	}

	private void moveTo(int left) {
		View surface = surface();
		surface.offsetLeftAndRight(left - surface.getLeft());
		if (showMode == ShowMode.PullOut && leftBottom != surface) {
			leftBottom.offsetLeftAndRight(left - leftBottom.getWidth() - leftBottom.getLeft());
		}
		for (SwipeListener l : listeners) {
			l.onUpdate(this, left, 0);
		}
	}
}
