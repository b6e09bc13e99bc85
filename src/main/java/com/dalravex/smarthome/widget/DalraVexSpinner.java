/*
 * Spinner with no added behaviour; both constructors pass straight through so layouts can inflate
 * it.
 */
package com.dalravex.smarthome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * The app's Spinner, named in its layouts.
 */
public class DalraVexSpinner extends Spinner {

	public DalraVexSpinner(Context context) {
		super(context);
	}

	public DalraVexSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
