/*
 * ViewPager with no added behaviour; both constructors pass straight through, so layouts can
 * inflate it by name.
 */
package com.dalravex.smarthome.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The app's ViewPager, named in its layouts.
 */
public class DalraVexViewPager extends ViewPager {

	public DalraVexViewPager(Context context) {
		super(context);
	}

	public DalraVexViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
