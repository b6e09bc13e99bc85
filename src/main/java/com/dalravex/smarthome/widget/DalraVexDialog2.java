package com.dalravex.smarthome.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * DalraVexDialog that also carries a tag and hands back the ListView given to setView.
 */
public class DalraVexDialog2 extends DalraVexDialog {

	private boolean mWrapContent;
	private Object mTag;

	public DalraVexDialog2(Context context) {
		this(context, false);
	}

	/**
	 * @param wrapContent true sizes the window to its content; false makes it as wide as the screen
	 */
	public DalraVexDialog2(Context context, boolean wrapContent) {
		super(context);
		mWrapContent = wrapContent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setLayout(mWrapContent ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setTag(Object tag) {
		mTag = tag;
	}

	public Object getTag() {
		return mTag;
	}

	/**
	 * @return the view given to setView when it is a ListView, else null
	 */
	@Override
	public ListView getListView() {
		return mCustomView instanceof ListView ? (ListView) mCustomView : null;
	}
}
