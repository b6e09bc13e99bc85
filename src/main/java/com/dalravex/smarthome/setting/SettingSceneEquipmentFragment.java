/*
 * Shows the devices attached to one scene in a grid and lets the user switch, adjust, add or
 * remove them. Every service call runs on one shared background HandlerThread and posts exactly
 * one reply to MainUIHander on the main looper: what 1 carries the loaded list, 2 the result of a
 * delete and 3 the result of an edit. mPendingRequests counts the replies still owed, and the last
 * one to arrive quits the thread. onCreate must run first because it reads the scene arguments and
 * builds the UI handler, and onStart then triggers the load that fills the grid.
 */
package com.dalravex.smarthome.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.DCEquipment;
import com.solrono.assistance.DCSpatial;
import com.solrono.assistance.GlobalEntity;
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
import com.dalravex.smarthome.widget.QuickAction;
import com.dalravex.smarthome.widget.QuickActionBar;
import com.dalravex.smarthome.widget.QuickActionWidget;
import com.dalravex.smarthome.widget.DalraVexDialog2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

public class SettingSceneEquipmentFragment extends Fragment {

	private Handler mSceneEquipmentHandler;// 处理器
	private QuickActionWidget mQuickAction;// 气泡
	private HandlerThread mSceneEquipmentThread;// 独立线程，避免阻塞UI，造成画面卡顿
	private EquipmentListAdapter mSceneEquipmentAdapter;// 电器列表适配器
	private GridView mSceneEquipmentListView;// 列表
	private TextView mEmptyTextView;// 空数据
	private BootstrapButton mBackButton;
	private BootstrapButton mAddSceneEquipmentButton;
	private String mSceneName;// 当前选择的情景名称
	private String mSceneLabel;// 当前选择的情景昵称
	/**
	 * Holds the last add-device screen opened by addClickListener.
	 */
	private Fragment mFragment;
	/**
	 * Bound to the main looper in onCreate, so replies from the worker thread touch views only on
	 * the UI thread.
	 */
	private MainUIHander mUIHander;
	/**
	 * Picks each row's background from its position in getView.
	 */
	private RandomSelectionColor randomSelectionColor;
	/**
	 * Number of posted requests whose reply has not yet been handled; startThread adds one and
	 * MainUIHander.handleMessage removes one, so the thread lives exactly as long as this is above
	 * zero.
	 */
	private int mPendingRequests;

	/**
	 * 启动处理机线程
	 */
	private void startThread() {
		// Requests share one thread. mSceneEquipmentThread stays non-null until mUIHander has
		// handled every pending reply, and deleteEquipment reads that as "a request is running".
		if (mSceneEquipmentThread == null) {
			// The thread is created lazily, so a request made after the previous batch finished
			// gets a fresh thread and looper.
			mSceneEquipmentThread = new HandlerThread("DalraVex.Setting.Scene.Equipment");
			mSceneEquipmentThread.start();
			mSceneEquipmentHandler = new Handler(mSceneEquipmentThread.getLooper());
		}
		// Counted on every call, including when the thread already exists, so two overlapping
		// requests keep it alive until both replies arrive.
		mPendingRequests++;
	}

	/**
	 * 停止处理机线程
	 */
	private void stopThread() {
		if (mSceneEquipmentThread != null) {
			// Quitting the looper drops any runnables still queued on it; one already running
			// finishes, but its reply still reaches mUIHander.
			mSceneEquipmentThread.getLooper().quit();
			mSceneEquipmentThread.interrupt();
			// Clearing the field is what lets startThread build a new thread and lets
			// deleteEquipment accept a new delete.
			mSceneEquipmentThread = null;
		}
	}

	

	/**
	 * 更新UI
	 */
	class MainUIHander extends Handler {

		public MainUIHander(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// The last pending reply ends the shared worker thread.
			if (--mPendingRequests <= 0) {
				mPendingRequests = 0;
				stopThread();
			}
			if (msg.what == 1) {// 获取当前情景电器列表
				@SuppressWarnings("unchecked")
				List<DCEquipment> _equipmentList = (List<DCEquipment>) msg.obj;
				List<DCEquipment> equipmentList = new ArrayList<DCEquipment>();
				List<HashMap<String, Object>> equipmentListMap;
				if ((_equipmentList != null) && (_equipmentList.size() > 0)) {
					for (int i = 0; i < _equipmentList.size(); i++) {
						// Each entry is copied before its label or spatial name is changed, so
						// those edits apply to the copy.
						DCEquipment eq = _equipmentList.get(i).copy();
						if (TextUtils.isEmpty(eq.getSpatialname())) {
							// An entry with no spatial name is treated as belonging to the current
							// spatial, so it gets no prefix below.
							eq.setSpatialname(GlobalEntity.getSPATIAL_ID());
						}
						if (!eq.getSpatialname().equalsIgnoreCase(GlobalEntity.getSPATIAL_ID())) {
							DCSpatial spatial = ServiceUtil.getService().getZytCore().getConfigManager().getDeviceConfig().getSpatialByName(eq.getSpatialname());
							if (spatial != null) {
								if (!eq.getLabel().contains(spatial.getLabel())) {
									// Devices from another spatial get that spatial's label in
									// front, e.g. "Kitchen" and "Lamp" give "Kitchen:Lamp". The
									// contains check stops the prefix from being added twice.
									eq.setLabel(spatial.getLabel() + ":" + eq.getLabel());// Spatial:Equipment
								}
							}
						}
						equipmentList.add(eq);
					}
					equipmentListMap = BindingUtils.builderEquipmentsAdapter(equipmentList);
				} else {
					// An empty or null reply still yields an empty list, so the grid is rebuilt
					// and the empty view takes over.
					equipmentListMap = new ArrayList<HashMap<String, Object>>();
				}
				if (!TextUtils.isEmpty(equipmentListMap.toString())) {
					mSceneEquipmentAdapter = new EquipmentListAdapter(getActivity(), equipmentListMap);
					mSceneEquipmentListView.setAdapter(mSceneEquipmentAdapter);
					// Replaces the "searching" text set in onStart. The text is visible only when
					// the adapter holds no rows.
					mEmptyTextView.setText(R.string.app_no_content);
				}
			} else if (msg.what == 2) {// 从当前情景中删除电器
				boolean isDeleteSceneEquipment = (Boolean) msg.obj;
				if (isDeleteSceneEquipment) {
					// After a successful delete the list is fetched again rather than edited in
					// place; that reload is a new request and restarts the thread.
					getSceneEquipment();
					ServiceUtil.sendMessageState(getActivity(), "info", "电器删除成功.");
				} else {
					ServiceUtil.sendMessageState(getActivity(), "app_message_equipment_removetoscene_error");
				}
			} else if (msg.what == 3) {// 设置电器命令通知
				boolean isSetting = (Boolean) msg.obj;
				if (isSetting) {
					ServiceUtil.sendMessageState(getActivity(), "app_message_equipment_setting_ok");
				} else {
					ServiceUtil.sendMessageState(getActivity(), "info", "电器设置失败.");
					// A failed edit triggers a reload, so the rows show the settings the service
					// returns rather than the control the user just changed.
					getSceneEquipment();
				}
			}
		}
	}

	// 列表中电器信息管理类，一般为设备和它的控制参数
	class EquipmentListAdapter extends BaseAdapter {

		/**
		 * Row maps built by BindingUtils; getView reads their "label", "image" and "object" keys,
		 * and "object" must hold a DCEquipment.
		 */
		List<HashMap<String, Object>> list;

		Context context;

		EquipmentListAdapter(Context context, List<HashMap<String, Object>> dataHashMaps) {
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
				// Row-wide setup (sizes, colours, hidden delete mark) is done only when a view is
				// inflated; recycled views keep it and only have their content refreshed below.
				convertView = LayoutInflater.from(context).inflate(R.layout.zyt_layout_setting_scene_equipment, null);
				holder = new ViewHolder();
				holder.label = (TextView) convertView.findViewById(R.id.label);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.label.setTextColor(Color.WHITE);
				holder.toggleButton_open = (ToggleButton) convertView.findViewById(R.id.toggleButton_open);
				holder.imgDeleteView = (ImageView) convertView.findViewById(R.id.delete_markView);
				holder.imgDeleteView.setVisibility(View.GONE);
				holder.image.setVisibility(View.VISIBLE);
				int width = ViewWorkConfig.GetSceneWidth(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
				holder.image.setLayoutParams(params);
				AbsListView.LayoutParams viewLayoutParams = ViewWorkConfig.GetSettingSceneEquimentItemLayoutParams(getActivity());
				convertView.setLayoutParams(viewLayoutParams);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.label.setText(list.get(position).get("label").toString());
			holder.image.setImageResource(IconUtil.get_ImageRSID(context, String.valueOf(list.get(position).get("image"))));
			DCEquipment equipment = (DCEquipment) list.get(position).get("object");

			Bundle args = new Bundle();
			args.putString("name", equipment.getName());
			// A settings fragment is built from the device name for each bind, and its mShowOnOff
			// decides between a plain on/off toggle and a device-specific control.
			AbstractEquipmentSettingFragment equipmentFragment = AbstractEquipmentSettingFragment.createEquipment(args);
			ControlXML mAttr = equipment.getControlEditable();
			if (equipmentFragment.mShowOnOff) {
				// The listener is removed before setChecked, because on a recycled view the old
				// row's listener would otherwise fire and send an edit for the wrong device.
				holder.toggleButton_open.setOnCheckedChangeListener(null);
				// With no editable control data, the toggle is not set here and keeps the state it
				// already had.
				if (!mAttr.empty()) {
					String status_switch = mAttr.getValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS);
					HA_ATTR_E e_status = zyt.str2ha_attr(status_switch);
					if (e_status == HA_ATTR_E.HA_ATTR_ON) {
						holder.toggleButton_open.setChecked(true);
					} else {
						holder.toggleButton_open.setChecked(false);
					}
				}
				holder.toggleButton_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// The device is looked up again by position when the toggle changes, and
						// its control node gets ON or OFF before the edit is sent.
						DCEquipment equipment = ((DCEquipment) list.get(position).get("object"));
						ControlXML pmMap = equipment.getControlEditable();
						pmMap.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, isChecked ? zyt
								.ha_attr2str(HA_ATTR_E.HA_ATTR_ON) : zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
						if (pmMap != null && !pmMap.empty()) {
							equipment.setControlNodeXML(pmMap);
							updateEquipmentAttr(equipment);
						}
					}
				});
			} else {
				equipmentFragment.setButtonView(equipment, getActivity(), mAttr);
				holder.btnSetting = equipmentFragment.getButtonView();
				LinearLayout operContent = (LinearLayout) convertView.findViewById(R.id.operateLayout);
				// Emptied first because a recycled row may already hold another device's control;
				// without this, controls would pile up.
				operContent.removeAllViews();
				operContent.addView(holder.btnSetting);
				holder.btnSetting.setVisibility(View.VISIBLE);
				// A change made through the device control is written into that device's control
				// node and sent as an edit like the toggle path.
				equipmentFragment.setOnSettingChangeListener(new AbstractEquipmentSettingFragment.OnSettingChangeListener() {

					@Override
					public void onSettingChangeClick(ControlXML pmMap) {
						if (pmMap != null && !pmMap.empty()) {
							DCEquipment equipment = (DCEquipment) list.get(position).get("object");
							equipment.setControlNodeXML(pmMap);
							updateEquipmentAttr(equipment);
						}
					}
				});
			}
			// The background is set again on each bind, so a recycled view shows the colour for
			// its new position.
			convertView.setBackgroundResource(randomSelectionColor.selectColor(position, 1));
			return convertView;
		}
	}

	/**
	 * Caches a row's child views in its tag, so findViewById runs only when the row is inflated.
	 */
	static class ViewHolder {

		TextView label;
		ImageView image;
		View btnSetting;
		ToggleButton toggleButton_open;
		ImageView imgDeleteView;

	}

	/**
	 * 当Grid Item被长按，显示操作功能窗口：删除
	 */
	AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		// Opens a one-item menu over the pressed cell. Returning true consumes the long press so
		// no normal item click follows.
		public boolean onItemLongClick(AdapterView<?> adapter, View item_view, int position,
				long id) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> dataMap = (HashMap<String, Object>) ((Adapter) adapter
					.getAdapter()).getItem(position);
			if (mQuickAction == null) {
				mQuickAction = new QuickActionBar(getActivity());
			}
			mQuickAction.clearAllQuickActions();
			QuickAction quickAction;
			quickAction = new QuickAction(getResources().getDrawable(R.drawable.zyt_setting_delete),
					"删除");
			quickAction.setTag("delete");
			mQuickAction.addQuickAction(quickAction);

			// The row's map is stored on the bar itself, so the click listener reads the device
			// and label that were long-pressed when the action is chosen.
			mQuickAction.setTag(dataMap);
			mQuickAction.show(item_view);
			mQuickAction.setDismissOnClick(true);
			
			mQuickAction.setOnQuickActionClickListener(new QuickActionWidget.OnQuickActionClickListener() {
				@Override
				public void onQuickActionClicked(QuickActionWidget widget, int position) {
					QuickAction quickAction = widget.getQuickAction(position);
					if (quickAction != null) {
						// Only one action is added above, so any tagged action leads to the delete
						// confirmation.
						if (quickAction.getTag() != null) {
							DCEquipment equpment = (DCEquipment) ((HashMap<String, Object>) widget.getTag()).get("object");
							String label = ((HashMap<String, Object>) widget.getTag()).get("label").toString();
							deleteEquipment(equpment, label);
						}
					}
					// Turned off before the manual dismiss so the bar is not dismissed a second
					// time by its own click handling.
					mQuickAction.setDismissOnClick(false);
					mQuickAction.dismiss();
				}
			});

			mQuickAction.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					mQuickAction.clearAllQuickActions();
					mQuickAction.dismiss();
				}
			});
			return true;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		randomSelectionColor = new RandomSelectionColor();
		Bundle bundle = getArguments();
		// The fragment needs "label" and "name" in its arguments; with no arguments, bundle is
		// null and this line throws.
		mSceneLabel = bundle.getString("label");
		mSceneName = bundle.getString("name");
		mUIHander = new MainUIHander(getActivity().getMainLooper());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.zyt_layout_scene_gridview, container, false); // Non-Attach To Container

		// 初始化标题栏
		((TextView) view.findViewById(R.id.sub_title)).setText(mSceneLabel);
		mBackButton = (BootstrapButton) view.findViewById(R.id.buttonBack);

		mBackButton.setLeftIcon("fa-chevron-left"); //设置左侧图标
		mBackButton.setOnClickListener(buttonBackClickListener);
		mBackButton.setVisibility(View.VISIBLE);
		mAddSceneEquipmentButton = (BootstrapButton) view.findViewById(R.id.buttonRefresh);
		mAddSceneEquipmentButton.setOnClickListener(addClickListener);
		mAddSceneEquipmentButton.setLeftIcon("fa-plus"); //设置左侧图标
		mAddSceneEquipmentButton.setVisibility(View.VISIBLE);
		// 初始化 ListView
		mSceneEquipmentListView = (GridView) view.findViewById(R.id.zyt_gridview);
		mEmptyTextView = (TextView) view.findViewById(R.id.zyt_empty);
		mSceneEquipmentListView.setEmptyView(mEmptyTextView);
		// Column count and spacing come from ViewWorkConfig, and the same spacing is used as
		// padding, so the outer margin matches the gap between cells.
		mSceneEquipmentListView.setNumColumns(ViewWorkConfig.GetSettingSceneEquimentFragmentColumns());
		int space = ViewWorkConfig.GetSpacing();
		mSceneEquipmentListView.setPadding(space, space, space, space);
		mSceneEquipmentListView.setHorizontalSpacing(space);
		mSceneEquipmentListView.setVerticalSpacing(space);
		
		mSceneEquipmentListView.clearChoices();
		mSceneEquipmentListView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		// Long press is the only way to start a delete from the grid.
		mSceneEquipmentListView.setOnItemLongClickListener(onItemLongClickListener);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// 加载电器
		mEmptyTextView.setText("正在查找中,请稍后...");
		// Runs on every start, so returning from the add screen through the back stack shows the
		// updated device list.
		getSceneEquipment();
	}

	/**
	 * 获得当前情景下面的所有相关的电器
	 */
	public void getSceneEquipment() {
		Runnable mGetSceneEquipmentRunnable = new Runnable() {
			@Override
			public void run() {
				// Runs on the worker thread; the list, which may be null or empty, is handed back
				// as message 1.
				List<DCEquipment> equipments = SceneAction.Instance.getScenesEquipment(mSceneName);
				Message message = mUIHander.obtainMessage();
				message.obj = equipments;
				message.what = 1;
				mUIHander.sendMessage(message);
			}
		};
		startThread();
		// startThread must come before post, because it creates mSceneEquipmentHandler the first
		// time.
		mSceneEquipmentHandler.post(mGetSceneEquipmentRunnable);
	}

	/**
	 * 删除对应的设备
	 * 
	 * @param equpment
	 */
	private void deleteEquipment(final DCEquipment equpment, String label) {
		DalraVexDialog2 dialog = new DalraVexDialog2(getActivity(), true);
		dialog.setCancelable(false);
		dialog.show();
		dialog.setTitle("删除此情景中该电器");
		dialog.setMessage(String.format("确定要删除此电器设备【%s】", label));
		dialog.setButton("确 定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, int whichButton) {
				// Any outstanding request, whether a load, an edit or another delete, keeps the
				// thread non-null, so the delete is refused with a notice until every reply has
				// arrived.
				if (mSceneEquipmentThread != null) {
					ServiceUtil.sendMessageState(getActivity(), "info", "正在运行,请稍后重试.");
				} else {
					// DO REQUEST SERVICE
					Runnable mDeleteSceneEquipmentRunnable = new Runnable() {
						@Override
						public void run() {
							boolean isDeleteSceneEquipment = SceneAction.Instance.removeSceneEquipment(mSceneName, equpment.getName());
							if (isDeleteSceneEquipment) {
								// The dialog closes only on success; after a failure it stays open
								// so the user can confirm again.
								dialog.dismiss();
							}
							Message message = mUIHander.obtainMessage();
							message.obj = isDeleteSceneEquipment;
							message.what = 2;
							mUIHander.sendMessage(message);
						}
					};
					startThread();
					mSceneEquipmentHandler.post(mDeleteSceneEquipmentRunnable);
				}
			}
		});

		dialog.setButton2("取 消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
	}

	// 当通过Fragment设置电器参数触发此事件
	private void updateEquipmentAttr(final DCEquipment equipment) {
		// An empty control node sends nothing, and no thread is started.
		if (!equipment.getControlNodeXML().empty()) {
			Runnable mSettingSceneEquipmentRunnable = new Runnable() {
				@Override
				public void run() {
					// The control node is sent as XML for this scene and device; the boolean
					// result comes back as message 3.
					boolean isSetting = SceneAction.Instance.editEquipmentToScenes(mSceneName, equipment.getName(), equipment.getControlNodeXML().toXml());
					Message message = mUIHander.obtainMessage();
					message.obj = isSetting;
					message.what = 3;
					mUIHander.sendMessage(message);
				}
			};
			startThread();
			mSceneEquipmentHandler.post(mSettingSceneEquipmentRunnable);
		}
	}

	/**
	 * “+”按钮：添加电器
	 */
	View.OnClickListener addClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Opens the add-device screen for the same scene, passing both name and label so it
			// can use the scene's name and title.
			mFragment = Fragment.instantiate(getActivity(), SettingSceneOptionEquipmentFragment.class.getName());
			Bundle bundle = new Bundle();
			bundle.putString("name", mSceneName);
			bundle.putString("label", mSceneLabel);
			mFragment.setArguments(bundle);

			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_left_in, R.anim.push_left_out);
			ft.replace(R.id.fragmentContent, mFragment);
			// Added to the back stack so Back returns to this list, where onStart reloads it.
			ft.addToBackStack(null);
			// Allows the commit even after the activity has saved its state, at the cost that this
			// transaction may be lost if the activity is restored.
			ft.commitAllowingStateLoss();
		}
	};

	/**
	 * “返回”按钮：退出并加载父Fragment
	 */
	View.OnClickListener buttonBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Resets the parent screen's static position to -1 before leaving.
			SettingSceneFragment.mPosition = -1;
			FragmentManager fm = getActivity().getSupportFragmentManager();
			// Pops synchronously, so the parent screen is back before this handler returns.
			fm.popBackStackImmediate();
		}
	};


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the worker as stopThread does, so posted work that has not started yet is dropped.
		// Any reply still owed never arrives, and mPendingRequests is left as it is.
		if (mSceneEquipmentThread != null) {
			mSceneEquipmentThread.getLooper().quit();
			mSceneEquipmentThread.interrupt();
			mSceneEquipmentThread = null;
		}
	}
}
