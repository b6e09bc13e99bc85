package com.dalravex.smarthome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import dalravex.assistance.R;

/**
 * Row of page dots under a pager; the dot of the current page is selected.
 */
public class PageControlView extends LinearLayout {

	public PageControlView(Context context) {
		super(context);
	}

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param count number of pages, one dot each
	 * @param current index of the page shown
	 */
	public void setIndication(int count, int current) {
		removeAllViews();
		int size = (int) (10 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			dot.setBackgroundResource(R.drawable.zyt_page_indicator_dot);
			dot.setSelected(i == current);
			LayoutParams params = new LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, 0);
			addView(dot, params);
		}
	}
}
