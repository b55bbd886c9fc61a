// Stand-in for vivchar's ViewPagerIndicator (not served): a row of dots, one per page, the current one highlighted.
package com.github.vivchar.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerIndicator extends LinearLayout {
	private static final int SELECTED = Color.WHITE;
	private static final int UNSELECTED = 0x80FFFFFF;

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public void setupWithViewPager(final ViewPager pager) {
		int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		removeAllViews();
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			LayoutParams lp = new LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			dot.setBackground(d);
			addView(dot, lp);
		}
		select(pager.getCurrentItem());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
	}

	private void select(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			((GradientDrawable) getChildAt(i).getBackground()).setColor(i == position ? SELECTED : UNSELECTED);
			getChildAt(i).setSelected(i == position);
		}
	}
}
