/*
 * Lists the equipment of one spatial area that can still be added to a scene, in a single-choice
 * grid, and writes the chosen equipment with its edited control values into that scene. Loading
 * and adding each run on a new background HandlerThread, and the result comes back to the
 * main-looper handler as message 1 (the equipment list) or 2 (the write result). The handler calls
 * stopThread first, so a non-null thread field means a request is still running, and the add
 * button refuses while that holds. Each grid row's toggle or setting button stores a copy of the
 * edited equipment back in its map entry, and the add button sends the control data of that stored
 * copy.
 */
package com.dalravex.smarthome.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.ControlXML;
import com.solrono.assistance.DCEquipment;
import com.solrono.assistance.DCSpatial;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_ATTR_E;
import com.solrono.assistance.zyt;
import com.dalravex.assistance.services.ViewWorkConfig;
import com.dalravex.smarthome.client.SceneAction;
import com.dalravex.smarthome.equipment.setting.AbstractEquipmentSettingFragment;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.utils.IconUtil;
import com.dalravex.smarthome.utils.RandomSelectionColor;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.BootstrapButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dalravex.assistance.R;

/**
 * 场景：场景设备-添加设备
 */
public class SettingSceneOptionEquipmentListFragment extends Fragment {
	private BootstrapButton mAddButton;
	private GridView mSceneOptionEquipmentListView;
	private OptionEquipmentListAdapter mOptionEquipmentListAdapter;
	private RandomSelectionColor randomSelectionColor;
	/**
	 * Index of the selected grid item, or -1 when nothing is selected; set by item clicks and
	 * reset to -1 whenever the list is rebuilt.
	 */
	private int mPostion = -1;
	/**
	 * Non-null only from startThread until the reply reaches handleMessage or the fragment is
	 * destroyed, so it also serves as the busy flag for the add button.
	 */
	private HandlerThread mSceneOptionEquipmentThread;
	private Handler mSceneOptionEquipmentHandler;
	private MainUIHandler mUIHander;
	private String mSptaialLabel;
	private String mSceneName;
	/**
	 * Set on the UI thread just before the add runnable is posted, and read by that runnable on
	 * the background thread.
	 */
	private String equipmentName;
	private String mSptaialName;

	/**
	 * Each call builds a new thread and overwrites both fields; the thread is ended by stopThread
	 * when its reply is handled.
	 */
	private void startThread() {
		mSceneOptionEquipmentThread = new HandlerThread("DalraVex.Setting.Scene.Option.Equipment.List");
		mSceneOptionEquipmentThread.start();
		mSceneOptionEquipmentHandler = new Handler(mSceneOptionEquipmentThread.getLooper());
	}

	/**
	 * Quitting the looper drops any runnable still queued, and nulling the field marks the
	 * fragment as idle again.
	 */
	private void stopThread() {
		if (mSceneOptionEquipmentThread != null) {
			mSceneOptionEquipmentThread.getLooper().quit();
			mSceneOptionEquipmentThread.interrupt();
			mSceneOptionEquipmentThread = null;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must carry "label" (the subtitle), "sceneName" (the scene to add to) and
		// "name" (the spatial area used to filter the list).
		Bundle bundle = getArguments();
		randomSelectionColor = new RandomSelectionColor();
		mSptaialLabel = bundle.getString("label");
		mSceneName = bundle.getString("sceneName");
		mSptaialName = bundle.getString("name");
		// Results are handled on the main looper so that the grid and adapter are only touched on
		// the UI thread.
		mUIHander = new MainUIHandler(getActivity().getMainLooper());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zyt_layout_setting_scene_add_equipment, container, false);
		TextView label = (TextView) view.findViewById(R.id.sub_title);
		label.setText(mSptaialLabel);
		LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.buttonHandAddContent);
		layout1.setVisibility(View.VISIBLE);
		mAddButton = (BootstrapButton) view.findViewById(R.id.buttonHandAdd);
		mAddButton.setOnClickListener(addSceneEquipmentClickListener);

		mSceneOptionEquipmentListView = (GridView) view.findViewById(R.id.zyt_gridview);
		// The empty view shows whenever the adapter has no items, including when no spatial area
		// matches.
		mSceneOptionEquipmentListView.setEmptyView(view.findViewById(R.id.zyt_empty));
		mSceneOptionEquipmentListView.setNumColumns(ViewWorkConfig.GetSettingSceneOptionEquimentFragmentColumns());
		int space = ViewWorkConfig.GetSpacing();
		mSceneOptionEquipmentListView.setPadding(space, space, space, space);
		mSceneOptionEquipmentListView.setHorizontalSpacing(space);
		mSceneOptionEquipmentListView.setVerticalSpacing(space);
		mSceneOptionEquipmentListView.clearChoices();
		mSceneOptionEquipmentListView.setOnItemClickListener(onItemClickListener);
		mSceneOptionEquipmentListView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The list is reloaded every time the fragment starts, which also clears any earlier
		// selection.
		getOptionEquipment();
	}

	private void getOptionEquipment() {
		Runnable mOptionEquipmentRunnable = new Runnable() {
			public void run() {
				// Runs on the background thread; the list may be null, and handleMessage treats
				// that like an empty list.
				List<DCEquipment> _equipmentList = SceneAction.Instance.getOptionEquipment(mSceneName);
				Message message = mUIHander.obtainMessage();
				message.obj = _equipmentList;
				message.what = 1;
				mUIHander.sendMessage(message);
			}
		};
		startThread();
		mSceneOptionEquipmentHandler.post(mOptionEquipmentRunnable);
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Clicking the selected item clears it; clicking any other item selects only that one.
			// With items 0 to 2 and item 1 selected, a click on 1 leaves none selected and
			// mPostion -1, and a click on 2 leaves only 2 selected and mPostion 2.
			for (int i = 0; i < mOptionEquipmentListAdapter.getCount(); i++) {
				@SuppressWarnings("unchecked")
				Map<String, Object> object = (Map<String, Object>) mOptionEquipmentListAdapter.getItem(i);
				if (i == arg2) {
					if ((Boolean) object.get("isSelect")) {
						object.put("isSelect", false);
						mPostion = -1;
					} else {
						object.put("isSelect", true);
						mPostion = arg2;
					}
				} else {
					object.put("isSelect", false);
				}
			}
			mSceneOptionEquipmentListView.setSelection(arg2);
			if (mOptionEquipmentListAdapter != null)
				mOptionEquipmentListAdapter.notifyDataSetChanged();
		}
	};

	View.OnClickListener addSceneEquipmentClickListener = new View.OnClickListener() {
		@SuppressWarnings("unchecked")
		public void onClick(View v) {
			ControlXML attr;
			// A running load or add blocks a new add, so two writes for the same scene are not in
			// flight at once.
			if (mSceneOptionEquipmentThread != null) {
				ServiceUtil.sendMessageState(getActivity(), "info", "正在运行,请稍后重试.");
			} else if (mPostion < 0) {
				ServiceUtil.sendMessageState(getActivity(), "info", "请选择设备。");
			} else {

				// The row's "object" holds the latest copy written by that row's toggle or setting
				// listener, so its control data includes the user's edits.
				HashMap<String, Object> map = (HashMap<String, Object>) mOptionEquipmentListAdapter.getItem(mPostion);
				equipmentName = map.get("name").toString();
				DCEquipment equipment = (DCEquipment) map.get("object");
				attr = equipment.getControlNodeXML();
				Runnable mAddOptionEquipmentRunnable = new Runnable() {
					public void run() {
						// The control data is turned into XML here, on the background thread, and
						// written under the equipment's "name" value into the scene.
						boolean isAddEquipment = SceneAction.Instance.writeEquipmentToScenes(mSceneName,
								equipmentName, attr.toXml());
						Message message = mUIHander.obtainMessage();
						message.obj = isAddEquipment;
						message.what = 2;
						mUIHander.sendMessage(message);
					}
				};
				startThread();
				mSceneOptionEquipmentHandler.post(mAddOptionEquipmentRunnable);
			}
		}
	};

	/**
	 * Each row map carries "label", "image", "object" (the equipment), "name" and the "isSelect"
	 * flag added by handleMessage.
	 */
	class OptionEquipmentListAdapter extends BaseAdapter {
		List<HashMap<String, Object>> list;
		Context context;

		OptionEquipmentListAdapter(Context context, List<HashMap<String, Object>> dataHashMaps) {
			this.list = dataHashMaps;
			this.context = context;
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.zyt_layout_setting_scene_equipment, null);
				holder = new ViewHolder();
				holder.label = (TextView) convertView.findViewById(R.id.label);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.label.setTextColor(Color.WHITE);
				holder.toggleButton_open = (ToggleButton) convertView.findViewById(R.id.toggleButton_open);
				holder.imgDeleteView = (ImageView) convertView.findViewById(R.id.delete_markView);
				holder.image.setVisibility(View.VISIBLE);

				int width = ViewWorkConfig.GetEquipmentItemWidth(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
				holder.image.setLayoutParams(params);
				// 根据不同数量条件布局列表
				AbsListView.LayoutParams viewLayoutParams = ViewWorkConfig
						.GetSettingSceneOptionEquimentItemLayoutParams(getActivity());
				convertView.setLayoutParams(viewLayoutParams);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The check-mark image is reused as the selection marker and shown only for the
			// selected row.
			holder.imgDeleteView.setImageResource(R.drawable.zyt_setting_ok);

			if ((Boolean) list.get(position).get("isSelect")) {
				holder.imgDeleteView.setVisibility(View.VISIBLE);
			} else {
				holder.imgDeleteView.setVisibility(View.GONE);
			}

			holder.label.setText(list.get(position).get("label").toString());
			holder.image.setImageResource(IconUtil.get_ImageRSID(context,
					String.valueOf(list.get(position).get("image"))));

			// The listener is replaced on every bind, so it always reads and updates the map of
			// the position currently shown.
			holder.toggleButton_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					DCEquipment equipment = (DCEquipment) list.get(position).get("object");
					ControlXML pmMap = equipment.getControlEditable();
					if (pmMap == null)
						return;
					pmMap.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS,
							isChecked ? zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON) : zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
					// If the control data is still empty after setting the status, nothing is
					// stored back in the row.
					if (pmMap.empty())
						return;
					equipment.setControlNodeXML(pmMap);
					// A copy replaces the row's equipment, so the add button later reads this
					// edited state.
					list.get(position).put("object", equipment.copy());
				}
			});

			// 装载设备
			DCEquipment equipment = (DCEquipment) list.get(position).get("object");
			Bundle args = new Bundle();
			args.putString("name", equipment.getName());
			// A settings fragment is created per bind only to decide the row's control: a plain
			// on/off toggle when mShowOnOff is set, otherwise that fragment's own setting button.
			AbstractEquipmentSettingFragment equipmentFragment = AbstractEquipmentSettingFragment.createEquipment(args);
			ControlXML mAttr = equipment.getControlEditable();
			LinearLayout operContent = (LinearLayout) convertView.findViewById(R.id.operateLayout);
			// A recycled row may still hold the previous item's toggle or button, so it is cleared
			// before this item's control is added.
			operContent.removeAllViews();
			if (equipmentFragment.mShowOnOff) {
				operContent.addView(holder.toggleButton_open);
				// Any status other than OFF, including a missing one, is treated as on and written
				// back as ON when the equipment has control data.
				Boolean onoff = true;
				if (mAttr != null) {
					HA_ATTR_E e_status = zyt.str2ha_attr(mAttr
							.getValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS));
					if (e_status == HA_ATTR_E.HA_ATTR_OFF) {
						onoff = false;
						mAttr.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS,
								zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
					}
				}
				if (onoff && mAttr != null) {
					mAttr.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON));
				}
				// The listener attached above is already in place, so if this changes the checked
				// state it fires and writes the same status again.
				holder.toggleButton_open.setChecked(onoff);
				equipment.setControlNodeXML(mAttr);
				list.get(position).put("object", equipment.copy());
			} else {
				equipmentFragment.setButtonView(equipment, getActivity(), mAttr);
				holder.btnSetting = equipmentFragment.getButtonView();
				operContent.addView(holder.btnSetting);
				holder.btnSetting.setVisibility(View.VISIBLE);

				// Changes made through the setting button replace the row's equipment with an
				// edited copy; null or empty data is ignored.
				equipmentFragment.setOnSettingChangeListener(new AbstractEquipmentSettingFragment.OnSettingChangeListener() {
					@Override
					public void onSettingChangeClick(ControlXML pmMap) {
						if (pmMap == null || pmMap.empty())
							return;
						DCEquipment equipment = (DCEquipment) list.get(position).get("object");
						equipment.setControlNodeXML(pmMap);
						list.get(position).put("object", equipment.copy());
					}
				});
			}
			// The background is picked from the row position, so a given position keeps the same
			// color when rows are recycled.
			convertView.setBackgroundResource(randomSelectionColor.selectColor(position, 1));
			return convertView;
		}
	}

	/**
	 * Caches a row's views; btnSetting is only set for rows that show a setting button, and is
	 * replaced on each such bind.
	 */
	static class ViewHolder {
		TextView label;
		ImageView image;
		ImageView imgDeleteView;
		ToggleButton toggleButton_open;
		View btnSetting;
	}

	/**
	 * 处理数据
	 * 
	 */
	class MainUIHandler extends Handler {
		MainUIHandler(Looper looper) {
			super(looper);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The thread is stopped before anything else so the add button works again after both
			// success and failure.
			stopThread();
			// A reply that arrives after the fragment is gone is dropped.
			if (getActivity() == null)
				return;
			if (msg.what == 1) {
				List<HashMap<String, Object>> optionEquipment;
				List<DCEquipment> _equipmentList = (List<DCEquipment>) msg.obj;
				List<DCEquipment> _equipmentLists = null;
				ConfigManager configManager = ServiceUtil.getService().getZytCore().getConfigManager();
				List<DCSpatial> _DCSpacials = new ArrayList<DCSpatial>();
				// Copies each spatial area from the device configuration, stopping at the first
				// empty one.
				for (DCSpatial dcSpatial = configManager.getDeviceConfig().getFirstSpatial(); !dcSpatial.empty(); dcSpatial = dcSpatial
						.next()) {
					_DCSpacials.add(dcSpatial.copy());
				}

				// Equipment is grouped by spatial area, and the group whose name matches
				// mSptaialName, ignoring case, is kept; if several match, the last one wins.
				if (_equipmentList != null && _DCSpacials.size() > 0 && _equipmentList.size() > 0) {
					List<HashMap<String, Object>> sptaialLists;
					sptaialLists = BindingUtils.builderSpatialAdapter(_DCSpacials, _equipmentList);
					for (int i = 0; i < sptaialLists.size(); i++) {
						if (sptaialLists.get(i).get("name").toString().equalsIgnoreCase(mSptaialName)) {
							_equipmentLists = (List<DCEquipment>) sptaialLists.get(i).get("equipmentlist");
						}
					}

				}

				if (_equipmentLists != null && _equipmentLists.size() > 0) {
					optionEquipment = BindingUtils.builderEquipmentsAdapter(_equipmentLists);
				} else {
					optionEquipment = new ArrayList<HashMap<String, Object>>();
				}

				// An empty ArrayList prints as "[]", so when no area matches the adapter is still
				// replaced with an empty list and the empty view appears.
				if (!TextUtils.isEmpty(optionEquipment.toString())) {
					for (int i = 0; i < optionEquipment.size(); i++) {
						optionEquipment.get(i).put("isSelect", false);
					}
					// Nothing is selected in the new list, so no old selection is added.
					mPostion = -1;
					mOptionEquipmentListAdapter = new OptionEquipmentListAdapter(getActivity(), optionEquipment);
					mSceneOptionEquipmentListView.setAdapter(mOptionEquipmentListAdapter);
				}
			}
			else if (msg.what == 2) {
				boolean isSetting = (Boolean) msg.obj;
				if (isSetting) {
					ServiceUtil.sendMessageState(getActivity(), "info", "电器添加成功.");
					// The broadcast tells any receiver registered for this action that the scene's
					// equipment changed.
					Intent intent = new Intent("dalravex.setting.scene.option.equipment.list");
					getActivity().sendBroadcast(intent);
				} else {
					ServiceUtil.sendMessageState(getActivity(),
							"app_message_equipment_addtoscene_error");
				}

			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Repeats stopThread; a reply already queued on the UI handler still arrives later and is
		// dropped because the activity is gone.
		if (mSceneOptionEquipmentThread != null) {
			mSceneOptionEquipmentThread.getLooper().quit();
			mSceneOptionEquipmentThread.interrupt();
			mSceneOptionEquipmentThread = null;
		}
	}
}
