package com.dalravex.smarthome.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickActionWidget: an icon, a title and a tag the click handler reads.
 */
public class QuickAction {

	final Drawable mDrawable;
	final CharSequence mTitle;
	private Object mTag;

	public QuickAction(Drawable drawable, CharSequence title) {
		mDrawable = drawable;
		mTitle = title;
	}

	public QuickAction(Context context, int drawableId, int titleId) {
		this(context.getResources().getDrawable(drawableId), context.getResources().getString(titleId));
	}

	public void setTag(Object tag) {
		mTag = tag;
	}

	public Object getTag() {
		return mTag;
	}
}
