/*
 * Shows, for the scene given in the arguments, a left list of spaces that hold selectable
 * equipment, and opens the chosen space's equipment list in a child pane on the right. Each query
 * runs SceneAction on a new HandlerThread. The result goes to MainUIHandler on the main looper,
 * tagged with a generation number, and replies whose generation no longer matches mQueryGeneration
 * are dropped. The handler pairs the spaces from the device config with the equipment, builds the
 * adapter rows and reopens the last chosen row through loadFragment. Queries start in onStart and
 * on each refresh broadcast, and the receiver is registered from onStart to onStop.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.DCEquipment;
import com.solrono.assistance.DCSpatial;
import com.dalravex.assistance.home.EmptyFragment;
import com.dalravex.assistance.services.ViewWorkConfig;
import com.dalravex.smarthome.client.SceneAction;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.utils.IconUtil;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.BootstrapButton;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

/**
 * <b>功能描述：</b>场景选择设备<br/>
 */
public class SettingSceneOptionEquipmentFragment extends Fragment {

	/**
	 * Worker thread of the latest query; the handler stops it once a current reply arrives, and
	 * onDestroy stops it too.
	 */
	private HandlerThread mSceneOptionEquipmentThread;
	private Handler mSceneOptionEquipmentHandler;
	/**
	 * Bound to the main looper, so the list and fragment changes in handleMessage run on the UI
	 * thread.
	 */
	private MainUIHandler mUIHander;
	private ListView mSettingSceneOptionEquipmentSpatialListView;
	protected OptionEquipmentSpatialListViewAdapter mSimpleAdapter;
	private TextView mEmptyTextView;
	private BootstrapButton mBackButton;
	/**
	 * Scene name from the arguments; it is passed to the equipment query and copied into each row
	 * as sceneName.
	 */
	private String mSceneName;
	private String mSceneLabel;

	/**
	 * Row last opened in the right pane; it is kept across refreshes so the same row is reopened,
	 * and it is clamped when the list shrinks.
	 */
	private int mIndex = 0;

	/**
	 * Raised by every query and by onDestroy; each reply carries the value from when its query
	 * started. Example: query 1 is still running when a broadcast starts query 2, so the reply
	 * tagged 1 is ignored and only the reply tagged 2 fills the list.
	 */
	private int mQueryGeneration = 0;

	/**
	 * Each broadcast starts a new query, which supersedes any query still running.
	 */
	final BroadcastReceiver refreshOptionSpatialReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			getOptionEquipment();
		}
	};

	View.OnClickListener buttonBackClickListener = new View.OnClickListener() {
		@SuppressLint("Recycle")
		public void onClick(View v) {
			// Pops the activity's back stack immediately.
			FragmentManager fm = getActivity().getSupportFragmentManager();
			fm.popBackStackImmediate();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must carry label, shown as the title, and name, the scene to query; with
		// no argument bundle this throws.
		Bundle bundle = getArguments();
		mSceneLabel = bundle.getString("label");
		mSceneName = bundle.getString("name");
		mUIHander = new MainUIHandler(getActivity().getMainLooper());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.zyt_layout_setting_scene_option_equipment,
				container, false);
		LinearLayout leftLayout = (LinearLayout) view
		.findViewById(R.id.zyt_leftListContent);
		// The left list width comes from ViewWorkConfig; the rest of the layout holds the right
		// child pane.
		leftLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewWorkConfig.getPadLeft(getActivity()), LinearLayout.LayoutParams.MATCH_PARENT));
		TextView label=(TextView) view.findViewById(R.id.sub_title);
		label.setText(mSceneLabel);
		mBackButton = (BootstrapButton) view.findViewById(R.id.buttonBack);
		mBackButton.setOnClickListener(buttonBackClickListener);
		mBackButton.setVisibility(View.VISIBLE);
		mSettingSceneOptionEquipmentSpatialListView = (ListView) view
				.findViewById(R.id.zyt_listview);
		mEmptyTextView = (TextView) view.findViewById(R.id.zyt_empty);
		mSettingSceneOptionEquipmentSpatialListView
		.setEmptyView(mEmptyTextView);
		// Single choice lets setSelectedStyle mark the open row, and getView reads these checked
		// positions to draw the highlight.
		mSettingSceneOptionEquipmentSpatialListView
				.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mSettingSceneOptionEquipmentSpatialListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> listView, View itemView,
							int position, long id) {
						loadFragment(position);
					}

				});
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Shown while the list is empty, until the first current reply replaces it with the
		// no-content text.
		mEmptyTextView.setText("正在查找中,请稍后...");
		getOptionEquipment();
		// Registered here and unregistered in onStop, so refresh broadcasts are handled only while
		// the fragment is started.
		refreshOptionSpatialListReceiver();
	}

	private void refreshOptionSpatialListReceiver() {
		// 注册广播，收到后重新加载可选设备列表
		IntentFilter filter = new IntentFilter();
		filter.addAction("dalravex.setting.scene.option.equipment.list");
		getActivity().registerReceiver(refreshOptionSpatialReceiver, filter);
	}

	private void loadEmptyFragment() {
		Fragment fragment = new EmptyFragment();
		if (fragment != null) {
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.replace(R.id.zyt_right_fragment_content, fragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			// Allowing state loss lets this commit run from a handler message even after the
			// activity state has been saved.
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Opens the row's target fragment in the right pane. Rows built by the handler name
	 * SettingSceneOptionEquipmentListFragment under value and pass it name, label and sceneName. A
	 * negative position does nothing, and an empty class name only updates the highlight.
	 */
	private void loadFragment(int position) {
		if (position >= 0) {
			mIndex = position;
			HashMap<String, Object> map = (HashMap<String, Object>) mSimpleAdapter
					.getItem(position);
			String className = map.get("value").toString();
			if (!TextUtils.isEmpty(className)) {
				String name = map.get("name").toString();
				String label = map.get("label").toString();
				String sceneName = map.get("sceneName").toString();
				Bundle args = new Bundle();
				args.putString("name", name);
				args.putString("label", label);
				args.putString("sceneName", sceneName);
				Fragment fragment = Fragment.instantiate(getActivity(),
						className, args);
				if (fragment != null) {
					FragmentTransaction ft = getChildFragmentManager()
							.beginTransaction();
					ft.replace(R.id.zyt_right_fragment_content, fragment);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					ft.commitAllowingStateLoss();
				}
			}
			setSelectedStyle(position);
		}
	}

	/**
	 * Checks the row and redraws the adapter so getView repaints the backgrounds; does nothing
	 * before the first reply has created the adapter.
	 */
	public void setSelectedStyle(int index) {
		if (mSimpleAdapter != null) {
			mSettingSceneOptionEquipmentSpatialListView.setSelection(index);
			mSettingSceneOptionEquipmentSpatialListView.setItemChecked(index,
					true);
			mSettingSceneOptionEquipmentSpatialListView.setSelected(true);
			mSimpleAdapter.notifyDataSetChanged();
		}

	}

	class MainUIHandler extends Handler {

		MainUIHandler(Looper looper) {
			super(looper);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Replies from superseded queries are dropped before they touch the thread or the
			// list.
			if (msg.arg1 != mQueryGeneration) {
				return;
			}
			// The current query has finished, so its worker thread is shut down.
			if (mSceneOptionEquipmentThread != null) {
				mSceneOptionEquipmentThread.getLooper().quit();
				mSceneOptionEquipmentThread.interrupt();
				mSceneOptionEquipmentThread = null;
			}
			switch (msg.what) {
			case 1:
				List<DCEquipment> _equipmentList = (List<DCEquipment>) msg.obj;
				ConfigManager configManager = ServiceUtil.getService()
						.getZytCore().getConfigManager();
				List<DCSpatial> spatialList = new ArrayList<DCSpatial>();
				// Spaces form a chain that is walked from getFirstSpatial through next until an
				// empty entry, and each one is copied into the list.
				DCSpatial spatial = configManager.getDeviceConfig().getFirstSpatial();
				while (!spatial.empty()) {
					spatialList.add(spatial.copy());
					spatial = spatial.next();
				}
				List<HashMap<String, Object>> tempSpatiallist = null;
				// Rows are built only when both spaces and equipment exist; otherwise the list
				// stays empty and the empty fragment is shown.
				if (_equipmentList != null && spatialList.size() > 0
						&& _equipmentList.size() > 0) {
					List<HashMap<String, Object>> spatialLists=BindingUtils
							.builderSpatialAdapter(spatialList, _equipmentList);
					tempSpatiallist=new ArrayList<HashMap<String, Object>>();
					for(int i=0;i<spatialLists.size();i++){
						HashMap<String, Object> spatialMap = new HashMap<String, Object>();
						// The equipment count is appended to the label: a label Kitchen with
						// equipmentsize 3 shows as Kitchen (3).
						spatialMap
						.put("label", spatialLists.get(i).get("label")+" ("+spatialLists.get(i).get("equipmentsize")+")");
						spatialMap
								.put("name", spatialLists.get(i).get("name").toString());
						spatialMap.put("image",spatialLists.get(i).get("image"));
						spatialMap.put("equipmentsize",spatialLists.get(i).get("equipmentsize"));
						spatialMap.put("sceneName", mSceneName);
						// value is the class that loadFragment instantiates for this row.
						spatialMap.put("value", SettingSceneOptionEquipmentListFragment.class.getName());
						tempSpatiallist.add(spatialMap);
					}
				} else {
					tempSpatiallist = new ArrayList<HashMap<String, Object>>();
				}
				if (tempSpatiallist != null) {
					mSimpleAdapter = new OptionEquipmentSpatialListViewAdapter(
							getActivity(), tempSpatiallist);
					mSettingSceneOptionEquipmentSpatialListView
							.setAdapter(mSimpleAdapter);
					// A reply has arrived, so an empty list now means there is no content rather
					// than that the search is still running.
					mEmptyTextView.setText(R.string.app_no_content);
					// Keeps the reopened row in range: with mIndex 5 and 3 rows it becomes 2; with
					// 0 rows it becomes -1, and the empty fragment is loaded instead.
					if (mIndex >= tempSpatiallist.size()) {
						mIndex = tempSpatiallist.size()-1;
					}
					if (tempSpatiallist.size() > 0) {
						loadFragment(mIndex);
					}else {
						loadEmptyFragment();
					}
				}
				break;
			default:
				break;
			}

		}
	}

	public class OptionEquipmentSpatialListViewAdapter extends BaseAdapter {

		List<HashMap<String, Object>> list;
		Context context;

		public OptionEquipmentSpatialListViewAdapter(Context context,
				List<HashMap<String, Object>> list) {
			this.list = list;
			this.context = context;

		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses row views through ViewHolder; the background follows the list's checked state so
		 * the open row stays highlighted.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder lvHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.zyt_layout_info_item, null);
				lvHolder = new ViewHolder();
				lvHolder.label = (TextView) convertView
						.findViewById(R.id.label);
				lvHolder.image = (ImageView) convertView
						.findViewById(R.id.image);
				lvHolder.image.setVisibility(View.VISIBLE);
				convertView.setTag(lvHolder);
			} else {
				lvHolder = (ViewHolder) convertView.getTag();
			}
			lvHolder.label.setText(list.get(position).get("label").toString());
			// The image value is turned into a string and resolved to a resource id by IconUtil.
			lvHolder.image.setImageResource(IconUtil.get_ImageRSID(context, String.valueOf(list.get(position).get(
							"image"))));
			if (mSettingSceneOptionEquipmentSpatialListView.getCheckedItemPositions().get(position)) {
				convertView.setBackgroundResource(R.color.zyt_tabText_click);
			} else {
				convertView
						.setBackgroundResource(R.drawable.zyt_list_selector_background);
			}
			return convertView;
		}
	}

	static class ViewHolder {
		TextView label;
		ImageView image;
	}

	private void getOptionEquipment() {
		// The generation is captured before the runnable is built so that its reply can be matched
		// against mQueryGeneration.
		final int generation = ++mQueryGeneration;
		Runnable mOptionEquipmentRunnable = new Runnable() {
			public void run() {
				// Runs on the worker thread; a null result is treated by the handler like an empty
				// list.
				List<DCEquipment> _equipmentList=SceneAction.Instance.getOptionEquipment(mSceneName);
				Message message = mUIHander.obtainMessage();
				message.obj=_equipmentList;
				message.what = 1;
				message.arg1 = generation;
				mUIHander.sendMessage(message);
			}
		};
		// Quits the looper of any previous worker so it takes no further tasks; a query already
		// running there still replies, but with an older generation.
		if (mSceneOptionEquipmentThread != null) {
			mSceneOptionEquipmentThread.getLooper().quit();
		}
		 mSceneOptionEquipmentThread = new HandlerThread("DalraVex.Setting.Scene.Option.Equipment");
		 mSceneOptionEquipmentThread.start();
		 mSceneOptionEquipmentHandler = new Handler(mSceneOptionEquipmentThread.getLooper());
		mSceneOptionEquipmentHandler.post(mOptionEquipmentRunnable);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clears the support Fragment's private child fragment manager field by reflection; if the
		// field is missing or inaccessible, the error is rethrown unchecked and detaching fails.
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes replies that are already queued for this fragment.
		mUIHander.removeCallbacksAndMessages(null);
		// A query still running now answers with an older generation, so its reply is dropped.
		mQueryGeneration++;
		if (mSceneOptionEquipmentThread != null) {
			mSceneOptionEquipmentThread.getLooper().quit();
			mSceneOptionEquipmentThread.interrupt();
			mSceneOptionEquipmentThread = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pairs with the registration done in onStart.
		if (refreshOptionSpatialReceiver != null) {
			getActivity().unregisterReceiver(refreshOptionSpatialReceiver);
		}
	}
}
