package com.dalravex.smarthome.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup shown at a view, offering a list of QuickActions. A click on an entry calls the listener
 * with its index, and then closes the popup when dismiss-on-click was set at the time of the
 * click.
 */
public abstract class QuickActionWidget extends PopupWindow {

	public interface OnQuickActionClickListener {
		void onQuickActionClicked(QuickActionWidget widget, int position);
	}

	private final Context mContext;
	private final List<QuickAction> mQuickActions = new ArrayList<QuickAction>();
	private OnQuickActionClickListener mOnQuickActionClickListener;
	private boolean mDismissOnClick = true;
	private boolean mIsDirty;
	private Object mTag;

	public QuickActionWidget(Context context) {
		super(context);
		mContext = context;
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
	}

	protected Context getContext() {
		return mContext;
	}

	public void setOnQuickActionClickListener(OnQuickActionClickListener listener) {
		mOnQuickActionClickListener = listener;
	}

	public void setDismissOnClick(boolean dismissOnClick) {
		mDismissOnClick = dismissOnClick;
	}

	public void addQuickAction(QuickAction action) {
		if (action != null) {
			mQuickActions.add(action);
			mIsDirty = true;
		}
	}

	public void clearAllQuickActions() {
		if (!mQuickActions.isEmpty()) {
			mQuickActions.clear();
			mIsDirty = true;
		}
	}

	/**
	 * @return the action at that index, or null when there is none
	 */
	public QuickAction getQuickAction(int position) {
		if (position < 0 || position >= mQuickActions.size())
			return null;
		return mQuickActions.get(position);
	}

	public void setTag(Object tag) {
		mTag = tag;
	}

	public Object getTag() {
		return mTag;
	}

	/**
	 * Shows the popup below the anchor, or above it when there is no room below.
	 */
	public void show(View anchor) {
		if (mIsDirty) {
			populateQuickActions(mQuickActions);
			mIsDirty = false;
		}
		showAsDropDown(anchor);
	}

	/**
	 * Builds one view per action into the content view.
	 */
	protected abstract void populateQuickActions(List<QuickAction> quickActions);

	protected void onQuickActionClicked(int position) {
		boolean dismiss = mDismissOnClick;
		if (mOnQuickActionClickListener != null)
			mOnQuickActionClickListener.onQuickActionClicked(this, position);
		if (dismiss)
			dismiss();
	}
}
