package com.dalravex.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * Shows one layout as the only row of a list, e.g. a settings form. The row is inflated once and
 * kept, so what the user typed survives the list redrawing it. The binding listener is told when
 * the row has been created, and then reads the views through getRootViews().
 */
public class SettingListViewAdapter extends BaseAdapter {
	private Context mContext;
	private int mResource;
	private ListView mListView;
	private View mRootView;
	private IBindingEventListener mBindingEventListener;

	public SettingListViewAdapter(Context context, int resource, ListView listView) {
		mContext = context;
		mResource = resource;
		mListView = listView;
	}

	/**
	 * When the row already exists, the listener is told at once.
	 */
	public void setBindingEventListener(IBindingEventListener listener) {
		mBindingEventListener = listener;
		if (mRootView != null && listener != null) {
			listener.onEvent();
		}
	}

	/**
	 * The inflated row, or null before the list has asked for it.
	 */
	public View getRootViews() {
		return mRootView;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return mRootView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mRootView == null) {
			mRootView = LayoutInflater.from(mContext).inflate(mResource, mListView, false);
			if (mBindingEventListener != null) {
				mBindingEventListener.onEvent();
			}
		}
		return mRootView;
	}
}
