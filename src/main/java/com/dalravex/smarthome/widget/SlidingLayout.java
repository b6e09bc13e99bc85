package com.dalravex.smarthome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Two panes: child 0 is the menu on the left, child 1 the content. Showing the menu slides it in
 * from the left edge and pushes the content right by the menu's width; hiding it slides both back.
 */
public class SlidingLayout extends RelativeLayout {

	private static final int DURATION = 250;

	private boolean mLeftLayoutVisible;

	public SlidingLayout(Context context) {
		super(context);
	}

	public SlidingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isLeftLayoutVisible() {
		return mLeftLayoutVisible;
	}

	/**
	 * Shows the menu.
	 */
	public void scrollToLeftLayout() {
		mLeftLayoutVisible = true;
		slide(true);
	}

	/**
	 * Shows the content alone.
	 */
	public void scrollToRightLayout() {
		mLeftLayoutVisible = false;
		slide(true);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed)
			slide(false);
	}

	private void slide(boolean animate) {
		if (getChildCount() < 2)
			return;
		View menu = getChildAt(0);
		View content = getChildAt(1);
		int width = menu.getWidth();
		float menuX = mLeftLayoutVisible ? 0 : -width;
		float contentX = mLeftLayoutVisible ? width : 0;
		if (animate) {
			menu.animate().translationX(menuX).setDuration(DURATION);
			content.animate().translationX(contentX).setDuration(DURATION);
		} else {
			menu.setTranslationX(menuX);
			content.setTranslationX(contentX);
		}
	}
}
