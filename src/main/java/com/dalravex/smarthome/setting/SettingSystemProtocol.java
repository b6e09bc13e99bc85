/*
 * Fetches the protocol list from SystemAction on a background HandlerThread, shows it in a
 * single-choice list, and opens SettingSystemProtocolDetail for the tapped row. onStart calls
 * getProtocol, which shows the progress bar, starts a fresh worker thread and posts a runnable.
 * The runnable sends the result to MainUIHander on the main looper, tagged with message code 2 and
 * its thread id. The handler stops the matching worker, hides the progress bar and binds a
 * ProtocolAdapter. A tap stores the row's map in the static protocolMap, which the detail fragment
 * reads in its onCreate, and then swaps that fragment into fragmentContent on the back stack.
 */
package com.dalravex.smarthome.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravex.smarthome.client.SystemAction;

import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

public class SettingSystemProtocol extends Fragment {

	private LinearLayout mContentLinearLayout;
	private LinearLayout mVerifyLinearLayout;
	private View mProgressBar;
	private MainUIHander mUIHander;
	private ListView mProtocolListView;
	private TextView mEmptyTextView;
	private HandlerThread mSystemProtocolVerifyThread;
	private Handler mSystemProtocolVerifyHandler;
	private ProtocolAdapter protocolAdapter;
	/**
	 * Shared with SettingSystemProtocolDetail, which reads it in its onCreate, so the click
	 * handler sets it before committing the transaction; it is null until the first tap and then
	 * holds the last tapped row.
	 */
	public static HashMap<String, Object> protocolMap = null;
	private String labels;
	/**
	 * The detail fragment created by the most recent tap.
	 */
	Fragment mFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs non-null arguments; a fragment created without a Bundle throws
		// NullPointerException here, and a missing "label" key leaves the sub title blank.
		labels = getArguments().getString("label");
		// Bound to the main looper so handleMessage can touch views while the fetch runs on the
		// worker thread.
		mUIHander = new MainUIHander(getActivity().getMainLooper());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.zyt_layout_setting_system_protocol, container, false);
		TextView label = (TextView) view.findViewById(R.id.sub_title);
		label.setText(labels);

		mVerifyLinearLayout = (LinearLayout) view
				.findViewById(R.id.verifyContent);
		mContentLinearLayout = (LinearLayout) view.findViewById(R.id.content);

		mVerifyLinearLayout.setVisibility(View.GONE);
		mContentLinearLayout.setVisibility(View.VISIBLE);

		mProgressBar = view.findViewById(R.id.loading_load);

		mProtocolListView = (ListView) view.findViewById(R.id.zyt_listview);
		mEmptyTextView = (TextView) view.findViewById(R.id.zyt_empty);

		// The empty view shows the searching text from getProtocol while loading, then
		// app_no_content once an adapter is bound.
		mProtocolListView.setEmptyView(mEmptyTextView);
		mProtocolListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mProtocolListView.setOnItemClickListener(itemClickListener);
		return view;
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Checking the row makes getView paint it with the selected background;
			// notifyDataSetChanged redraws the rows so the previously checked one loses it.
			mProtocolListView.setSelection(position);
			mProtocolListView.setItemChecked(position, true);
			mProtocolListView.setSelected(true);
			protocolAdapter.notifyDataSetChanged();

			// The cast holds because the adapter is a ProtocolAdapter, whose items are the HashMap
			// rows returned by the fetch.
			HashMap<String, Object> map = (HashMap<String, Object>) ((Adapter) parent
					.getAdapter()).getItem(position);
			protocolMap = map;
			mFragment = Fragment.instantiate(getActivity(),
					SettingSystemProtocolDetail.class.getName());
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
					R.anim.push_left_in, R.anim.push_left_out);
			ft.replace(R.id.fragmentContent, mFragment);
			// The back stack entry lets the detail fragment's back button pop back to this list.
			ft.addToBackStack(null);
			ft.commit();
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so returning from the detail fragment fetches the list again.
		getProtocol();
	}

	public void getProtocol() {
		// Touches views, so it must run after onCreateView.
		this.mProgressBar.setVisibility(View.VISIBLE);
		this.mEmptyTextView.setText("正在查找中,请稍后...");

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				List<HashMap<String, Object>> hashMaps = SystemAction.Instance
						.protocol();
				Message message = mUIHander.obtainMessage();
				message.obj = hashMaps;
				// Process.myTid matches what HandlerThread.getThreadId returns for this worker,
				// which lets the handler tell whether the reply comes from the current thread.
				message.arg1 = Process.myTid();
				message.what = 2;
				mUIHander.sendMessage(message);
			}
		};
		// Quitting the older looper drops queued work, but a runnable already running still
		// finishes and sends its reply.
		if (mSystemProtocolVerifyThread != null) {
			mSystemProtocolVerifyThread.getLooper().quit();
		}
		mSystemProtocolVerifyThread = new HandlerThread(
				"DalraVex.Setting.System.Protocol.Verify");
		mSystemProtocolVerifyThread.start();
		mSystemProtocolVerifyHandler = new Handler(
				mSystemProtocolVerifyThread.getLooper());
		mSystemProtocolVerifyHandler.post(runnable);
	}

	class MainUIHander extends Handler {

		public MainUIHander(Looper looper) {
			super(looper);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Only a reply from the current worker tears that thread down; a reply from an older
			// worker still falls through to the switch and is bound.
			if (mSystemProtocolVerifyThread != null
					&& msg.arg1 == mSystemProtocolVerifyThread.getThreadId()) {
				mSystemProtocolVerifyThread.getLooper().quit();
				mSystemProtocolVerifyThread.interrupt();
				mSystemProtocolVerifyThread = null;
			}
			switch (msg.what) {
			case 2:
				mProgressBar.setVisibility(View.GONE);
				List<HashMap<String, Object>> protocolList = (List<HashMap<String, Object>>) msg.obj;
				if (!TextUtils.isEmpty(protocolList.toString())) {
					protocolAdapter = new ProtocolAdapter(getActivity(),
							protocolList);
					mProtocolListView.setAdapter(protocolAdapter);
					// Switches the empty text from the searching message, so an empty result shows
					// app_no_content.
					mEmptyTextView.setText(R.string.app_no_content);
				}
				break;

			default:
				break;
			}
		}
	}

	private class ProtocolAdapter extends BaseAdapter {

		Context context;
		List<HashMap<String, Object>> list;

		ProtocolAdapter(Context context,
				List<HashMap<String, Object>> mSynchronousList) {
			this.context = context;
			this.list = mSynchronousList;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no ids of their own, so the position serves as one.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when there is no recycled view, and caches the five TextViews in the
			// tag so reused rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.zyt_layout_item_setting_protocol, null);
				ViewHolder holder = new ViewHolder();

				holder.protocolID = (TextView) convertView
						.findViewById(R.id.protocolID);
				holder.protocolName = (TextView) convertView
						.findViewById(R.id.protocolName);
				holder.protocolCode = (TextView) convertView
						.findViewById(R.id.protocolCode);
				holder.protocolIO = (TextView) convertView
						.findViewById(R.id.protocolIO);
				holder.protocolState = (TextView) convertView
						.findViewById(R.id.protocolState);

				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();

			// Each row map needs non-null values under name, label, profile, serial and enable; a
			// missing key throws NullPointerException at toString.
			holder.protocolID.setText(list.get(position).get("name").toString());
			holder.protocolName.setText(list.get(position).get("label")
					.toString());
			holder.protocolCode.setText(list.get(position).get("profile")
					.toString());
			holder.protocolIO.setText(list.get(position).get("serial")
					.toString());
			holder.protocolState.setText(list.get(position).get("enable")
					.toString());

			// In single choice mode, only the tapped row is true here, so it alone gets the plain
			// background while the others keep the selector.
			if (mProtocolListView.getCheckedItemPositions().get(position)) {
				convertView
						.setBackgroundResource(R.color.zyt_activity_background);
			} else {
				convertView
						.setBackgroundResource(R.drawable.zyt_list_selector_background);
			}
			return convertView;
		}
	}

	/**
	 * Holds one row's TextViews, kept as the row view's tag.
	 */
	static class ViewHolder {
		TextView protocolID;
		TextView protocolName;
		TextView protocolCode;
		TextView protocolIO;
		TextView protocolState;
	}
}
