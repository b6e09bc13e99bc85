/*
 * Shows the timer (clock) entries for one category chosen by mType: 0 for appliances grouped by
 * space in an expandable list, 1 for security modes and 2 for scenes in a flat list. onCreate and
 * the refresh broadcast both call into(), which loads clock data and option lists on a fresh
 * HandlerThread and hands control back to MainUIHandler on the main looper. updateSelectClock then
 * builds row maps through BindingUtils, binds an adapter and preselects rows whose name matches
 * names. Picking a row, by click or by preselection, replaces the content area with a SettingClock
 * fragment built from that row's map. The worker and the UI step share the list fields, so
 * updateSelectClock must run only after the posted runnable has filled them.
 */
package com.dalravex.smarthome.setting;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.DCClockEquipment;
import com.solrono.assistance.DCEquipment;
import com.solrono.assistance.DCScene;
import com.solrono.assistance.DCSpatial;
import com.solrono.assistance.SCSecurity;
import com.dalravex.assistance.home.AbstractActivity;
import com.dalravex.smarthome.client.EquipmentClockAction;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.utils.IconUtil;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.BootstrapButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

/**
 * Activity state is shared by the worker runnable, MainUIHandler and both click listeners, and
 * mType picks which of the three branches each of them takes.
 */
public class SettingClockActivity extends AbstractActivity {
	private List<SCSecurity> mSecuritys = null;
	private List<DCScene> mScenes = null;
	private List<DCEquipment> mEquipmentList = null;
	/**
	 * Clock records for the current mType, replaced on each load and passed with the matching
	 * option list to BindingUtils.
	 */
	private List<DCClockEquipment> clockEquipments;
	private List<HashMap<String, Object>> dataHashMaps;

	private ExpandableListView mListView;
	private ListView mListView2;

	private ListEquipmentAdapter mListEquipmentAdapter;
	private ListAdapter mListSecuritysAdapter;
	private ListAdapter mListScenesAdapter;

	private HandlerThread mReadSettingClockThread;
	private MainUIHandler mUIHander = null;
	private Handler mReadSettingClockHander = null;
	private Runnable mReadSettingClockRunnable = null;
	private int mType = 0;
	/**
	 * Row name to preselect after a load, compared case-insensitively against each row's "name"
	 * value; null or empty skips preselection.
	 */
	private String names;
	/**
	 * Position of the selected appliance child, or -1 for none; only the expandable list uses it,
	 * and its highlight lives in each child map's "isSelect" flag rather than in the view's choice
	 * state.
	 */
	private int groupId = -1;
	private int childId = -1;
	/**
	 * Appliance rows per group, index-aligned with the group list built alongside it and rebuilt
	 * on every type 0 load.
	 */
	List<List<HashMap<String, Object>>> childList;
	private ConfigManager mConfigManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Defaults to 0 (appliances) when the caller gives no type; any value other than 0, 1 or 2
		// leaves the label unset and makes updateSelectClock do nothing.
		mType = intent.getIntExtra("mType", 0);
		names = intent.getStringExtra("names");
		mConfigManager = ServiceUtil.getService().getZytCore()
				.getConfigManager();
		setContentView(R.layout.zyt_layout_setting_clock_activity_list);
		mListView = (ExpandableListView) findViewById(R.id.expandableListView);
		mListView2 = (ListView) findViewById(R.id.listView);
		TextView label = (TextView) findViewById(R.id.label);
		switch (mType) {
		case 0:
			label.setText("电器定时");
			break;
		case 1:
			label.setText("安防定时");
			break;
		case 2:
			label.setText("情景定时");
			break;
		}

		BootstrapButton buttonBack = (BootstrapButton) findViewById(R.id.buttonBack);
		buttonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Broadcasts the current mType on leaving, which is the category last shown,
				// including one switched by a refresh broadcast.
				Intent intent = new Intent("dalravex.setting.clock.info");
				intent.putExtra("mType", mType);
				sendBroadcast(intent);
				finish();
			}
		});

		// Single choice keeps at most one row checked in the flat list; the expandable list's
		// highlight is drawn from isSelect instead, see ListEquipmentAdapter.
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView2.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		mListView.setOnChildClickListener(childClickListener);
		mListView2.setOnItemClickListener(itemClickListener);
		// Created before into() so the worker's completion message has a main-thread target.
		mUIHander = new MainUIHandler(getMainLooper());
		into();
		// Registered after the first load is posted; onDestroy unregisters it.
		refreshListReceiver();
	}

	// 注册 广播
	private void refreshListReceiver() {
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("dalravex.setting.clock.refresh");
		registerReceiver(refreshClockListReceiver, mIntentFilter);
		Log.d("dalravex", "注册网络状态改变.");
	}

	final BroadcastReceiver refreshClockListReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A refresh can switch category as well as selection; missing extras fall back to type
			// 0 and a null name, which skips preselection.
			mType = intent.getIntExtra("mType", 0);
			names = intent.getStringExtra("names");
			into();
		}
	};

	private void into() {
		// Each load gets its own thread, and the field is overwritten, so an earlier load still
		// running is reachable only through the reference captured below.
		mReadSettingClockThread = new HandlerThread("DalraVex.goto");
		mReadSettingClockThread.start();
		// Captured so the completion message names the exact thread that ran this load, letting
		// MainUIHandler stop it even after a later into() has replaced the field.
		final HandlerThread thread = mReadSettingClockThread;
		mReadSettingClockHander = new Handler(
				mReadSettingClockThread.getLooper());
		mReadSettingClockRunnable = new Runnable() {
			@Override
			public void run() {
				synchronized (this) {
					// Fetches clock records and only the option list for the current type; the
					// other two option fields keep whatever an earlier load left.
					switch (mType) {
					case 0:
						clockEquipments = EquipmentClockAction.Instance
								.getEquipmentClocks(mType);
						mEquipmentList = EquipmentClockAction.Instance
								.optionEquipments();
						break;
					case 1:
						clockEquipments = EquipmentClockAction.Instance
								.getEquipmentClocks(mType);
						mSecuritys = EquipmentClockAction.Instance
								.optionSecurity();
						break;
					case 2:
						clockEquipments = EquipmentClockAction.Instance
								.getEquipmentClocks(mType);
						mScenes = EquipmentClockAction.Instance.optionScenes();
						break;
					}

				}
				// Sent for every type, so the thread is always stopped; for an unknown type the
				// lists are unchanged and updateSelectClock does nothing.
				mUIHander.obtainMessage(0, thread).sendToTarget();
			}
		};

		mReadSettingClockHander.post(mReadSettingClockRunnable);
	}

	class MainUIHandler extends Handler {

		MainUIHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Quits the finished worker's looper so its thread can end; the field is cleared only
			// if no newer load has replaced it.
			HandlerThread done = (HandlerThread) msg.obj;
			if (done != null) {
				done.getLooper().quit();
				done.interrupt();
				if (done == mReadSettingClockThread) {
					mReadSettingClockThread = null;
				}
			}
			// What 0 is the only message sent, by the worker once loading ends.
			switch (msg.what) {
			case 0:
				updateSelectClock();
				break;
			default:
				break;
			}
		}
	}

	// 电器
	ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Clears the previous child's flag first, so exactly one child map carries isSelect
			// true after the click; e.g. selecting (1,2) after (0,3) flips (0,3) to false and
			// (1,2) to true.
			if (groupId >= 0 && childId >= 0) {
				childList.get(groupId).get(childId).put("isSelect", false);
			}
			childList.get(groupPosition).get(childPosition)
					.put("isSelect", true);
			groupId = groupPosition;
			childId = childPosition;
			// The redraw picks up the new flags, since getChildView colours rows from isSelect.
			mListEquipmentAdapter.notifyDataSetChanged();
			@SuppressWarnings("unchecked")
			HashMap<String, Object> hashMap = (HashMap<String, Object>) mListEquipmentAdapter
					.getChild(groupPosition, childPosition);
			String name = hashMap.get("fname").toString();
			String clock = hashMap.get("setFlag").toString();
			// Fragment arguments come straight from the row map: fname as name, setFlag as clock,
			// timeactionall as clockInfo; a missing key throws on toString.
			loadFragment(name, hashMap.get("label").toString(), clock, hashMap
					.get("timeactionall").toString());
			// Returning true marks the click as handled.
			return true;
		}
	};

	// 安防 ，情景

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only types 1 and 2 use the flat list; a click while mType is 0 does nothing here.
			if (mType == 1) {
				// The checked state set here is what ListAdapter.getView reads to colour the row.
				mListView2.setItemChecked(position, true);
				mListSecuritysAdapter.notifyDataSetChanged();
				@SuppressWarnings("unchecked")
				HashMap<String, Object> hashMap = (HashMap<String, Object>) mListSecuritysAdapter
						.getItem(position);
				String name = hashMap.get("fname").toString();
				String clock = hashMap.get("setFlag").toString();
				loadFragment(name, hashMap.get("label").toString(), clock,
						hashMap.get("timeactionall").toString());
			}
			if (mType == 2) {
				mListView2.setItemChecked(position, true);
				mListScenesAdapter.notifyDataSetChanged();
				@SuppressWarnings("unchecked")
				HashMap<String, Object> hashMap = (HashMap<String, Object>) mListScenesAdapter
						.getItem(position);
				String name = hashMap.get("fname").toString();
				String clock = hashMap.get("setFlag").toString();
				loadFragment(name, hashMap.get("label").toString(), clock,
						hashMap.get("timeactionall").toString());
			}
		}
	};

	@SuppressLint("NewApi")
	private void updateSelectClock() {
		if (mType == 1) {// 安防
			mListView.setVisibility(View.GONE);
			mListView2.setVisibility(View.VISIBLE);
			// Only the security list is passed, so the entries come from security modes alone; a
			// null row list sends an info message instead of binding an adapter.
			List<NewClockEquipment> newClockEquipments = BindingUtils
					.builderNewClockEquipment(clockEquipments, null, mSecuritys,
							null);
			List<HashMap<String, Object>> hashMaps = BindingUtils
					.builderNewEquipmentChild(newClockEquipments);
			if (hashMaps != null) {
				mListSecuritysAdapter = new ListAdapter(this, hashMaps);
				// Clears any leftover choices on the hidden expandable list.
				mListView.clearChoices();
				mListView2.setAdapter(mListSecuritysAdapter);
				if (!TextUtils.isEmpty(names)) {
					// Every matching row is checked and opens a fragment; with single choice mode
					// and replace, the last match is the one left checked and shown.
					for (int i = 0; i < hashMaps.size(); i++) {
						if (names
								.equalsIgnoreCase(hashMaps.get(i).get("name")
										.toString())) {
							mListView2.setItemChecked(i, true);
							mListSecuritysAdapter.notifyDataSetChanged();
							String label = hashMaps.get(i).get("label")
									.toString();
							loadFragment(hashMaps.get(i).get("fname")
									.toString(), label,
									hashMaps.get(i).get("setFlag").toString(),
									hashMaps.get(i).get("timeactionall")
											.toString());
						}
					}
				}
			} else {
				ServiceUtil.sendMessageState(this, "info", getString(
						R.string.equipment_clock_not_option, "安防模式"));
			}
		} else if (mType == 2) {// 情景
			mListView.setVisibility(View.GONE);
			mListView2.setVisibility(View.VISIBLE);
			// Same flow as the security branch, with only the scene list passed to the builder.
			List<NewClockEquipment> newClockEquipments = BindingUtils
					.builderNewClockEquipment(clockEquipments, null, null,
							mScenes);
			List<HashMap<String, Object>> hashMaps = BindingUtils
					.builderNewEquipmentChild(newClockEquipments);
			if (hashMaps != null) {
				mListScenesAdapter = new ListAdapter(this, hashMaps);
				mListView.clearChoices();
				mListView2.setAdapter(mListScenesAdapter);
				if (!TextUtils.isEmpty(names)) {
					for (int i = 0; i < hashMaps.size(); i++) {
						if (names
								.equalsIgnoreCase(hashMaps.get(i).get("name")
										.toString())) {
							mListView2.setItemChecked(i, true);
							mListScenesAdapter.notifyDataSetChanged();
							String label = hashMaps.get(i).get("label")
									.toString();
							loadFragment(hashMaps.get(i).get("fname")
									.toString(), label,
									hashMaps.get(i).get("setFlag").toString(),
									hashMaps.get(i).get("timeactionall")
											.toString());
						}
					}
				}
			} else {
				ServiceUtil.sendMessageState(this, "info", getString(
						R.string.equipment_clock_not_option, "情景"));
			}
		} else if (mType == 0) {// 电器
			mListView.setVisibility(View.VISIBLE);
			mListView2.setVisibility(View.GONE);
			List<NewClockEquipment> newClockEquipments = BindingUtils
					.builderNewClockEquipment(clockEquipments, mEquipmentList,
							null, null);
			// Walks the spatial chain from the first entry until empty() is true, storing a copy
			// of each node; with no spaces the list stays empty.
			List<DCSpatial> allSpatialList = new ArrayList<DCSpatial>();
			DCSpatial spatial = mConfigManager.getDeviceConfig()
					.getFirstSpatial();
			while (!spatial.empty()) {
				allSpatialList.add(spatial.copy());
				spatial = spatial.next();
			}
			// Groups come from the spaces and the appliance entries, and childList is built
			// against those groups, so childList.get(i) holds the rows for group i.
			List<HashMap<String, Object>> hashMapGroup = BindingUtils
					.builderNewEquipmentGroup(newClockEquipments,
							allSpatialList);
			childList = BindingUtils
					.builderNewEquipmentChild(newClockEquipments, hashMapGroup);
			// Reset because the old positions point into the discarded childList.
			groupId = -1;
			childId = -1;
			mListEquipmentAdapter = new ListEquipmentAdapter(this, childList,
					hashMapGroup);
			mListView.clearChoices();
			mListView.setAdapter(mListEquipmentAdapter);
			// Preselection expands the matching group and marks the child; other children are set
			// false only when a name is given, otherwise their isSelect comes from the builder.
			if (!TextUtils.isEmpty(names)) {
				for (int i = 0; i < hashMapGroup.size(); i++) {
					// Indexes childList by group position up to hashMapGroup.size(), relying on
					// both lists having the same length.
					for (int j = 0; j < childList.get(i).size(); j++) {
						if (names.equalsIgnoreCase(childList.get(i).get(j)
								.get("name").toString())) {
							mListView.expandGroup(i, true);
							groupId = i;
							childId = j;
							childList.get(i).get(j).put("isSelect", true);
							mListEquipmentAdapter.notifyDataSetChanged();
							loadFragment(
									childList.get(i).get(j).get("fname")
											.toString(),
									childList.get(i).get(j).get("label")
											.toString(),
									childList.get(i).get(j).get("setFlag")
											.toString(),
									childList.get(i).get(j).get("timeactionall")
											.toString());
						} else {
							childList.get(i).get(j).put("isSelect", false);
						}
					}
				}
			}
		}
	}

	private void loadFragment(String name, String label, String clock,
			String clockInfo) {
		// A new fragment is made per selection and replaces whatever sits in R.id.content, so only
		// the latest selection's fragment is shown.
		SettingClock settingClock = new SettingClock();
		Bundle args = new Bundle();
		args.putInt("mType", mType);
		args.putString("clock", clock);
		args.putString("name", name);
		args.putString("label", label);
		args.putString("clockInfo", clockInfo);
		settingClock.setArguments(args);
		if (settingClock != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content, settingClock);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.commit();
		}
	}

	/**
	 * Stored on each inflated row through setTag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView label;
		ImageView image;
	}

	// 电器的父容器
	class ListEquipmentAdapter extends BaseExpandableListAdapter {
		/**
		 * Holds the lists by reference, so edits to childList's isSelect flags show on the next
		 * notifyDataSetChanged without a new adapter.
		 */
		Context context;
		List<List<HashMap<String, Object>>> list;
		List<HashMap<String, Object>> listGroup;

		public ListEquipmentAdapter(Context context,
				List<List<HashMap<String, Object>>> list,
				List<HashMap<String, Object>> listGroup) {
			this.list = list;
			this.listGroup = listGroup;
			this.context = context;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return this.list.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Positions serve as ids, in line with hasStableIds returning false.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.zyt_layout_info_item, null);
				holder = new ViewHolder();
				holder.label = (TextView) convertView.findViewById(R.id.label);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.image.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String eq = list.get(groupPosition).get(childPosition).get("label")
					.toString();
			// Keeps the text between the first and second colon, e.g. "Kitchen:Lamp" gives "Lamp";
			// a label with no colon throws ArrayIndexOutOfBoundsException.
			eq = eq.split(":")[1];
			// A setFlag of "1", in any case, marks a set clock; any other value gets the not-set
			// tag.
			if (list.get(groupPosition).get(childPosition).get("setFlag")
					.toString().equalsIgnoreCase("1")) {
				eq = new StringBuilder(eq).append("[已设置]").toString();
			} else {
				eq = new StringBuilder(eq).append("[未设置]").toString();
			}
			holder.label.setText(eq);
			// The icon resource name is the row's image value plus "_close", e.g. "lamp" becomes
			// "lamp_close"; a null image gives "null_close".
			holder.image.setImageResource(IconUtil
					.get_ImageRSID(context, String.valueOf(list
							.get(groupPosition).get(childPosition)
							.get("image")
							+ "_close")));
			// Casts isSelect to Boolean, so each child map must hold a non-null Boolean under that
			// key or unboxing fails.
			if ((Boolean) list.get(groupPosition).get(childPosition)
					.get("isSelect")) {
				convertView.setBackgroundResource(R.color.zyt_tabText_click);
			} else {
				convertView
						.setBackgroundResource(R.drawable.zyt_list_selector_background);
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return this.list.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return this.listGroup.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return this.listGroup.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.zyt_layout_info_item, null);
				holder = new ViewHolder();
				holder.label = (TextView) convertView.findViewById(R.id.label);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.image.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Group rows show the full group label; the image view is made visible but given no
			// icon here.
			holder.label.setText(listGroup.get(groupPosition).get("label")
					.toString());
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	// 安防 情景
	class ListAdapter extends BaseAdapter {
		Context context;
		List<HashMap<String, Object>> list;

		ListAdapter(Context context, List<HashMap<String, Object>> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.zyt_layout_info_item, null);
				holder = new ViewHolder();
				holder.label = (TextView) convertView.findViewById(R.id.label);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.image.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.image.setImageResource(IconUtil.get_ImageRSID(context,
					String.valueOf(list.get(position).get("image") + "_close")));
			// Unlike appliance rows, the whole label is shown, without splitting on a colon.
			String eq = list.get(position).get("label").toString();
			if (list.get(position).get("setFlag").toString()
					.equalsIgnoreCase("1")) {
				eq = new StringBuilder(eq).append("[已设置]").toString();
			} else {
				eq = new StringBuilder(eq).append("[未设置]").toString();
			}
			// The highlight follows mListView2's checked positions, which is why the click handler
			// and preselection call setItemChecked before notifying.
			if (mListView2.getCheckedItemPositions().get(position)) {
				convertView.setBackgroundResource(R.color.zyt_tabText_click);
			} else {
				convertView
						.setBackgroundResource(R.drawable.zyt_list_selector_background);
			}

			holder.label.setText(eq);
			return convertView;
		}

	}

	@Override
	protected void onDestroy() {
		// Lists are emptied in place before the adapters that show them are dropped.
		if (dataHashMaps != null) {
			dataHashMaps.clear();
		}
		if (mSecuritys != null) {
			mSecuritys.clear();
		}
		if (mScenes != null) {
			mScenes.clear();
		}
		if (clockEquipments != null) {
			clockEquipments.clear();
		}
		if (mEquipmentList != null) {
			mEquipmentList.clear();
		}
		mListEquipmentAdapter = null;
		mListScenesAdapter = null;
		mListSecuritysAdapter = null;
		// The receiver field is final and set when the activity is built, so this unregisters the
		// one registered from onCreate.
		if (refreshClockListReceiver != null) {
			unregisterReceiver(refreshClockListReceiver);
		}
		super.onDestroy();
	}

}
