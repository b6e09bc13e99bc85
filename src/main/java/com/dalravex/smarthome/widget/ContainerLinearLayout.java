/*
 * A LinearLayout that passes each new width and height from onSizeChanged to one optional
 * listener, without the old size.
 */
package com.dalravex.smarthome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that tells a listener its new size after each layout change.
 */
public class ContainerLinearLayout extends LinearLayout {

	public interface onSizeChangedListener {
		void onSizeChanged(int w, int h);
	}

	/**
	 * Only one listener is held, so a second set replaces the first, and null stops the reports.
	 */
	private onSizeChangedListener mListener;

	public ContainerLinearLayout(Context context) {
		super(context);
	}

	public ContainerLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListener(onSizeChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The superclass runs first, then the listener gets the new size.
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null)
			mListener.onSizeChanged(w, h);
	}
}
