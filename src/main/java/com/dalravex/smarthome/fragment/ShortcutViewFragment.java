/*
 * Shows a grid of shortcut scenes above a list of shortcut equipment for the current gateway, and
 * lets the user switch a scene on or off by tapping it. A tap or a status refresh goes through
 * action, which sends one protocol request on a worker HandlerThread. It then waits on a shared
 * lock until OnReportReceived notifies it or the task time runs out. Results and timeouts become
 * numbered messages for MainUIHandler on the main thread, which updates the grid's checked items,
 * redraws the adapter and, with code 10, ends the worker thread. The busy flag and the
 * worker-thread field together allow one request at a time, and a config-change broadcast reloads
 * both lists through the refresh button.
 */
package com.dalravex.smarthome.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.ControlXML;
import com.solrono.assistance.DCEquipment;
import com.solrono.assistance.DCScene;
import com.solrono.assistance.DCSpatial;
import com.solrono.assistance.ECGateway;
import com.solrono.assistance.ECShortcut;
import com.solrono.assistance.GlobalEntity;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.SCView;
import com.solrono.assistance.SystemConfig;
import com.dalravex.assistance.services.ViewWorkConfig;
import com.dalravex.assistance.services.WorkConfig;
import com.dalravex.smarthome.equipment.FragmentEquipmentList;
import com.dalravex.smarthome.manager.IMessageSendListener;
import com.dalravex.smarthome.manager.MessageManager;
import com.dalravex.smarthome.utils.IconUtil;
import com.dalravex.smarthome.utils.RandomSelectionColor;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.utils.ToolbarUtils;
import com.dalravex.smarthome.widget.BootstrapButton;

import java.util.ArrayList;
import java.util.List;

import dalravex.assistance.R;

public class ShortcutViewFragment extends FragmentEquipmentList implements IMessageSendListener {

	private GridView mSceneGridView;
	private BootstrapButton mButtonRefreshButton;

	private ConfigManager mConfigManager;
	private MBaseAdapter mBaseAdapter;
	private MainUIHandler mUIHandler;
	/**
	 * The worker waits on this monitor and OnReportReceived notifies it; onDestroy sets it to
	 * null, after which action refuses every call.
	 */
	private Object mSceneLockedObject;
	/**
	 * Non-null while a request is outstanding; action and the click listener treat a live thread
	 * as busy, and the UI handler's code 10 clears it.
	 */
	private HandlerThread mHomeSceneActionThread;
	private Handler mHomeSceneActionHandler;
	private RandomSelectionColor selectionColor = new RandomSelectionColor();
	/**
	 * Set by action when a request starts and cleared when a report arrives or the wait ends; with
	 * the thread field it blocks a second request.
	 */
	private boolean mIsTaskRun = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSceneLockedObject = new Object();
		mConfigManager = ServiceUtil.getService().getZytCore().getConfigManager();

		// Broadcasts with this action trigger a full reload through shortcutChanageReceiver;
		// onDestroy unregisters it.
		IntentFilter intentFilter = new IntentFilter("dalravex.config.extconfig.chanage");
		getActivity().registerReceiver(shortcutChanageReceiver, intentFilter);

		callbackregister();

		// Bound to the main looper so that results from the worker thread and from reports are
		// applied to the grid on the main thread.
		mUIHandler = new MainUIHandler(Looper.getMainLooper());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both lists are handed to the base class before its onCreateView runs and returns the
		// view.
		setListEquipment(builderShortcutView());
		setHeaderView(builderSceneShortcutView(inflater));
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// With status display on, the checked state of every scene is fetched from the gateway
		// each time the fragment starts; a retrieve needs no scene name.
		if (WorkConfig.isShowControlStatus) {
			action(HA_CMDID_E.HA_CMDID_SCENE_RETRIEVE, HA_ATTRID_E.HA_ATTRID_INVALID, "");
		}
	}

	/**
	 * Walks the current gateway's equipment shortcuts until an empty one and resolves each by name
	 * in the device config. It prefixes each label with its spatial label and collects only the
	 * non-empty results.
	 */
	private List<DCEquipment> builderShortcutView() {
		List<DCEquipment> shortcutEquipmentList = new ArrayList<DCEquipment>();
		String curGw = ServiceUtil.getService().getZytCore().getAppInfo().getGwid();
		ECGateway gw = mConfigManager.getExtConfig().getGatewayByName(curGw);

		ECShortcut shortcut = gw.getFirstShortcut();
		while (!shortcut.empty()) {
			DCEquipment eq = mConfigManager.getDeviceConfig().getEquipmentByName(shortcut.getFname()).copy();
			// Equipment without a spatial name is treated as belonging to the default spatial id,
			// which gets no label prefix.
			if (TextUtils.isEmpty(eq.getSpatialname())) {
				eq.setSpatialname(GlobalEntity.getSPATIAL_ID());
			}
			if (!eq.getSpatialname().equalsIgnoreCase(GlobalEntity.getSPATIAL_ID())) {
				DCSpatial spatial = mConfigManager.getDeviceConfig().getSpatialByName(eq.getSpatialname());
				if (spatial != null) {
					// The contains check stops a double prefix: for spatial label "Kitchen" and
					// label "Lamp" the result is "Kitchen:Lamp", while a label already holding
					// "Kitchen" is left as is.
					if (!eq.getLabel().contains(spatial.getLabel())) {
						eq.setLabel(spatial.getLabel() + ":" + eq.getLabel());
					}
				}
			}
			if (!eq.empty()) {

				shortcutEquipmentList.add(eq.copy());
			}
			shortcut = shortcut.next();
		}
		return shortcutEquipmentList;
	}

	/**
	 * Each scene command is removed before it is registered, so the refresh button can call this
	 * again; onDestroy removes the same three.
	 */
	void callbackregister() {
		MessageManager.remove(HA_CMDID_E.HA_CMDID_SCENE_ACTIVE.toString(), this);
		MessageManager.remove(HA_CMDID_E.HA_CMDID_SCENE_RETRIEVE.toString(), this);
		MessageManager.remove(HA_CMDID_E.HA_CMDID_SCENE_DEACTIVE.toString(), this);
		MessageManager.register(HA_CMDID_E.HA_CMDID_SCENE_ACTIVE.toString(), this);
		MessageManager.register(HA_CMDID_E.HA_CMDID_SCENE_RETRIEVE.toString(), this);
		MessageManager.register(HA_CMDID_E.HA_CMDID_SCENE_DEACTIVE.toString(), this);

		
	}

	/**
	 * Builds the scene list in two parts: names from the comma-separated system view value, then
	 * the gateway's scene shortcuts in chain order. For the value "a,b" and one shortcut "c" the
	 * list is a, b, c; no name is checked for duplicates.
	 */
	private List<DCScene> getShortcutScene() {
		String curGw = ServiceUtil.getService().getZytCore().getAppInfo().getGwid();
		SystemConfig systemConfig = mConfigManager.getSysConfig();
		SCView view = systemConfig.getSystem().getView("system_shortcut_scene_name");
		String shortcut_scene = view.getValue();
		List<DCScene> listScenes = new ArrayList<DCScene>();
		// An empty view value adds no scenes, leaving only the gateway shortcuts.
		if (!TextUtils.isEmpty(shortcut_scene)) {
			String[] scenes = shortcut_scene.split(",");
			for (int i = 0; i < scenes.length; i++) {
				listScenes.add(mConfigManager.getDeviceConfig().getSceneByName(scenes[i]).copy());
			}
		}
		ECGateway gw = mConfigManager.getExtConfig().getGatewayByName(curGw);
		ECShortcut shortcut = gw.getFirstSceneShortcut();
		while (!shortcut.empty()) {

			listScenes.add(mConfigManager.getDeviceConfig().getSceneByName(shortcut.getFname()).copy());
			shortcut = shortcut.next();
		}
		return listScenes;
	}

	private View builderSceneShortcutView(LayoutInflater inflater) {
		
		View view = inflater.inflate(R.layout.zyt_layout_scene_gridview2, null, false);

		View itemhand = view.findViewById(R.id.item_hand);
		ToolbarUtils.builder_Waiting(itemhand);
		TextView sub_title = (TextView) view.findViewById(R.id.sub_title);
		sub_title.setText(R.string.scene_equipment_title);
		sub_title.setVisibility(View.VISIBLE);
		mButtonRefreshButton = (BootstrapButton) view
				.findViewById(R.id.buttonRefresh);
		mButtonRefreshButton.setVisibility(View.VISIBLE);
		mButtonRefreshButton.setOnClickListener(onRefreshClickListener);
		
		
		mSceneGridView = (GridView) view.findViewById(R.id.zyt_gridview);
		// In single-choice mode the grid keeps at most one checked position, so checking a scene
		// clears any other; getView draws each cell from this checked state.
		mSceneGridView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

		View view_empty = view.findViewById(R.id.zyt_empty);
		// The empty view replaces the grid whenever the adapter has no scenes.
		mSceneGridView.setEmptyView(view_empty);
		mSceneGridView.setNumColumns(ViewWorkConfig.GetEquimentFragmentColumns());

		mBaseAdapter = new MBaseAdapter(getShortcutScene());
		mSceneGridView.setAdapter(mBaseAdapter);

		mSceneGridView.setOnItemClickListener(onItemClickListener);
		// One spacing value serves as padding on all four sides and as the gap between cells.
		int space = ViewWorkConfig.GetSpacing();
		mSceneGridView.setPadding(space, space, space, space);
		mSceneGridView.setHorizontalSpacing(space);
		mSceneGridView.setVerticalSpacing(space);

		return view;
	}

	/**
	 * Re-registers callbacks and reloads scenes and equipment from config. It asks for the current
	 * scene states only when status display is on and at least one scene exists.
	 */
	View.OnClickListener onRefreshClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			callbackregister();
			if (mBaseAdapter != null) {
				List<DCScene> scenes=getShortcutScene();
				// setListScenes empties the previous list before replacing it, so the adapter is
				// notified right after.
				mBaseAdapter.setListScenes(scenes);
				mBaseAdapter.notifyDataSetChanged();
				if (WorkConfig.isShowControlStatus&&scenes.size()>0) {
					action(HA_CMDID_E.HA_CMDID_SCENE_RETRIEVE,
							HA_ATTRID_E.HA_ATTRID_INVALID, "");
				}
			}
			setListEquipment(builderShortcutView());
			notifyEquipmentDataSet();
		}
	};
	/**
	 * Toggles the tapped scene: a checked cell sends a deactivate, any other an activate, and the
	 * grid is marked at once before the report arrives. A failed or timed-out report later reverts
	 * the mark through MainUIHandler.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> gridview, View itemview, int position, long id) {

			// Checked here as well as in action so that a tap while busy leaves the grid's checked
			// state unchanged.
			if (mIsTaskRun || mHomeSceneActionThread != null) {
				ServiceUtil.sendMessageState(getActivity(), "app_message_seeding");
				return;
			}

			DCScene scene = (DCScene) ((Adapter) gridview.getAdapter()).getItem(position);
			String name = scene.getName();
			SceneViewHolder viewHolder = (SceneViewHolder) itemview.getTag();
			// The holder flag was set from the grid's checked state at the last getView, so it
			// tells whether the scene is shown as on.
			if (viewHolder.isChecked) {
				action(HA_CMDID_E.HA_CMDID_SCENE_DEACTIVE, HA_ATTRID_E.HA_ATTRID_SCENE_NAME, name);
				mSceneGridView.setItemChecked(position, false);
				if (WorkConfig.isShowControlStatus) {
					// The redraw below rewrites the holder flag from the grid in any case.
					viewHolder.isChecked=false;
				}
			} else {
				action(HA_CMDID_E.HA_CMDID_SCENE_ACTIVE, HA_ATTRID_E.HA_ATTRID_SCENE_NAME, name);
				mSceneGridView.setItemChecked(position, true);
				if (WorkConfig.isShowControlStatus) {
					viewHolder.isChecked=true;
				}
			}
			
			mSceneGridView.setSelection(position);
			if (mBaseAdapter != null) {
				mBaseAdapter.notifyDataSetChanged();
			}
		}

	};

	/**
	 * Converts an adapter position to a visible child index: with the first visible position at 4,
	 * position 6 maps to child 2. Returns null for cells scrolled out of view.
	 */
	private SceneViewHolder getSceneViewHolder(int position) {
		View child = mSceneGridView.getChildAt(position - mSceneGridView.getFirstVisiblePosition());
		return child == null ? null : (SceneViewHolder) child.getTag();
	}

	class SceneViewHolder {
		ImageView imageView;
		TextView textview;
		boolean isChecked = false;
	}

	/**
	 * Adapter over the scene list; the list it holds is emptied when a new one is set.
	 */
	class MBaseAdapter extends BaseAdapter {
		List<DCScene> _listScenes = null;

		MBaseAdapter(List<DCScene> listScenes) {
			_listScenes = listScenes;
		}

		public void setListScenes(List<DCScene> listScenes) {
			if (_listScenes != null) {
				_listScenes.clear();
			}
			_listScenes = listScenes;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return _listScenes.get(position);
		}

		@Override
		public int getCount() {
			return _listScenes.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A new cell gets a square icon sized from the equipment item width, the shared
				// cell layout and a background chosen for this position. A recycled cell keeps the
				// background chosen when it was first inflated.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.zyt_layout_item_equipment, null);
				SceneViewHolder viewHolder = new SceneViewHolder();
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
				viewHolder.textview = (TextView) convertView.findViewById(R.id.label);
				viewHolder.textview.setGravity(Gravity.CENTER);

				int equipmentViewSize = ViewWorkConfig.GetEquipmentItemWidth(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(equipmentViewSize, equipmentViewSize);
				viewHolder.imageView.setLayoutParams(params);
				convertView.setTag(viewHolder);
				AbsListView.LayoutParams layoutParams = ViewWorkConfig.GetEquipmentItemLayoutParams(getActivity());
				convertView.setLayoutParams(layoutParams);
				convertView.setBackgroundResource(selectionColor.selectColor(position, 5));
			}
			SceneViewHolder viewHolder = (SceneViewHolder) convertView.getTag();
			// The state drawn comes from the grid's checked set, so the holder flag is refreshed
			// on every bind.
			viewHolder.isChecked = mSceneGridView.isItemChecked(position);
			// Only with status display on is an unchecked scene drawn with its "_close" icon and
			// gray text; with it off every scene shows the normal icon and white text.
			if (!viewHolder.isChecked && WorkConfig.isShowControlStatus) {
				viewHolder.imageView.setImageResource(IconUtil.get_ImageRSID(getActivity(), _listScenes.get(position)
						.getIcon() + "_close"));
				viewHolder.textview.setTextColor(Color.GRAY);
			} else {
				viewHolder.imageView.setImageResource(IconUtil.get_ImageRSID(getActivity(), _listScenes.get(position)
						.getIcon()));
				viewHolder.textview.setTextColor(Color.WHITE);
			}
			viewHolder.textview.setText(_listScenes.get(position).getLabel());
			return convertView;
		}
	}

	/**
	 * Turns numbered messages into grid state: 0 carries the gateway's comma-separated active
	 * scenes, 1 and 4 mark one scene checked, and 2 and 3 mark one unchecked.
	 */
	class MainUIHandler extends Handler {

		MainUIHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// 10: the action is finished, release the worker thread
			if (msg.what == 10) {
				if (mHomeSceneActionThread != null) {
					mHomeSceneActionThread.getLooper().quit();
					mHomeSceneActionThread.interrupt();
					// Clearing the field lets action start a new worker.
					mHomeSceneActionThread = null;
				}
			} else if (msg.what == 0) {

				// Each scene is checked or unchecked by case-insensitive name match against the
				// list, and an empty string unchecks all. Under single-choice mode only the last
				// matching scene stays checked.
				String scenes = msg.obj.toString();
				String[] activeScenes = TextUtils.isEmpty(scenes) ? new String[0] : scenes.split(",");
				
				for (int i = 0; i < mBaseAdapter.getCount(); i++) {
					boolean isfind = false;
					DCScene scene = (DCScene) mBaseAdapter.getItem(i);
					for (int j = 0; j < activeScenes.length; j++) {
						if (activeScenes[j].equalsIgnoreCase(scene.getName())) {
							isfind = true;
							break;
						}
					}
					SceneViewHolder viewHolder = getSceneViewHolder(i);
					if (isfind) {
						if (WorkConfig.isShowControlStatus && viewHolder != null) {
							viewHolder.isChecked = true;
						}
						mSceneGridView.setItemChecked(i, true);
						// setSelection runs for every item, so the call for the final scene is the
						// one that stands.
						mSceneGridView.setSelection(i);
					} else {
						mSceneGridView.setItemChecked(i, false);
						mSceneGridView.setSelection(i);
						if (WorkConfig.isShowControlStatus && viewHolder != null) {
							viewHolder.isChecked = false;
						}
					}
				}
				if (mBaseAdapter != null) {
					mBaseAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == 1 || msg.what == 4) {

				// Code 1 is a confirmed activation and 4 a failed or timed-out deactivation; both
				// leave the scene on. Only the first name match changes.
				String scenename = msg.obj.toString();
				if (TextUtils.isEmpty(scenename)) {
					return;
				}
				for (int i = 0; i < mBaseAdapter.getCount(); i++) {
					DCScene scene = (DCScene) mBaseAdapter.getItem(i);
					if (scene.getName().equalsIgnoreCase(scenename)) {
						
						SceneViewHolder viewHolder = getSceneViewHolder(i);
						if (WorkConfig.isShowControlStatus && viewHolder != null) {
							viewHolder.isChecked = true;
						}
						mSceneGridView.setItemChecked(i, true);
						mSceneGridView.setSelection(i);
						break;
					}
				}
				if (mBaseAdapter != null) {
					mBaseAdapter.notifyDataSetChanged();
				}

			} else if (msg.what == 2 || msg.what == 3) {
				// Code 2 is a confirmed deactivation and 3 a failed or timed-out activation; both
				// leave the scene off.
				String scenename = msg.obj.toString();
				if (TextUtils.isEmpty(scenename)) {
					return;
				}
				for (int i = 0; i < mBaseAdapter.getCount(); i++) {
					DCScene scene = (DCScene) mBaseAdapter.getItem(i);
					if (scene.getName().equalsIgnoreCase(scenename)) {
						SceneViewHolder viewHolder = getSceneViewHolder(i);
						if (WorkConfig.isShowControlStatus && viewHolder != null) {
							viewHolder.isChecked = false;
						}
						mSceneGridView.setItemChecked(i, false);
						mSceneGridView.setSelection(i);
						break;
					}
				}
				if (mBaseAdapter != null) {
					mBaseAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Each scene report clears the busy flag and wakes the waiting worker before its wait runs
	 * out. It then posts a result code and always code 10 to release the worker thread.
	 */
	@Override
	public void OnReportReceived(ProtocolMessage report) {
		HA_CMDID_E cmd_id = report.getAttr().getCmdId();
		if (cmd_id == HA_CMDID_E.HA_CMDID_SCENE_ACTIVE
				|| cmd_id == HA_CMDID_E.HA_CMDID_SCENE_DEACTIVE) {
			if (report instanceof ProtocolMessage) {
				synchronized (mSceneLockedObject) {
					mIsTaskRun = false;
					mSceneLockedObject.notify();
				}

				String scense_name = report.getAttr().getValue(
						HA_ATTRID_E.HA_ATTRID_SCENE_NAME);
				// An empty error means success, mapping activate to 1 and deactivate to 2. With an
				// error, activate maps to 3 and deactivate to 4, which revert the mark set by the
				// click.
				if (TextUtils.isEmpty(report.getError())) {
					if (cmd_id == HA_CMDID_E.HA_CMDID_SCENE_ACTIVE) {
						// 开启场景
						Message msg = new Message();
						msg.what = 1;
						msg.obj = scense_name;
						mUIHandler.sendMessage(msg);
					} else if (cmd_id == HA_CMDID_E.HA_CMDID_SCENE_DEACTIVE) {
						// 关闭场景
						Message msg = new Message();
						msg.what = 2;
						msg.obj = scense_name;
						mUIHandler.sendMessage(msg);
					}
				} else {
					if (cmd_id == HA_CMDID_E.HA_CMDID_SCENE_ACTIVE) {
						// 取消开启场景
						Message msg = new Message();
						msg.what = 3;
						msg.obj = scense_name;
						mUIHandler.sendMessage(msg);
					} else if (cmd_id == HA_CMDID_E.HA_CMDID_SCENE_DEACTIVE) {
						// 取消关闭场景
						Message msg = new Message();
						msg.what = 4;
						msg.obj = scense_name;
						mUIHandler.sendMessage(msg);
					}
					// report the scene activate or deactivate error.
					ServiceUtil.sendMessageState(getActivity(), "error",
							report.getError());
				}
				mUIHandler.sendEmptyMessage(10);
			}
		} else if (cmd_id == HA_CMDID_E.HA_CMDID_SCENE_RETRIEVE) {
			synchronized (mSceneLockedObject) {
				mIsTaskRun = false;
				mSceneLockedObject.notify();
			}
			// On success the scene-name attribute holds the active scene list handed to code 0; on
			// error the grid keeps its current marks.
			if (TextUtils.isEmpty(report.getError())) {
				String scense_name = report.getAttr().getValue(
						HA_ATTRID_E.HA_ATTRID_SCENE_NAME);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = scense_name;
				mUIHandler.sendMessage(msg);

			} else {
				ServiceUtil.sendMessageState(getActivity(), "error", report.getError());
			}
			mUIHandler.sendEmptyMessage(10);
		}
	}

	/**
	 * Synchronized on the fragment, so two callers cannot both pass the busy check. It starts a
	 * worker HandlerThread if none is live and posts one request to it; the thread lives until
	 * code 10 or onDestroy.
	 */
	private synchronized void action(final HA_CMDID_E cmdid, final HA_ATTRID_E attr, final String scense_name) {

		// A null lock means onDestroy has already run.
		if (mIsTaskRun || mHomeSceneActionThread != null || mSceneLockedObject == null) {
			ServiceUtil.sendMessageState(getActivity(), "app_message_seeding");
			return;
		}
		mIsTaskRun = true;
		// Captured locally because onDestroy sets the field to null while the worker may still be
		// waiting.
		final Object lock = mSceneLockedObject;

		if (mHomeSceneActionThread == null) {
			mHomeSceneActionThread = new HandlerThread("DalraVex.SceneActionThread");
			mHomeSceneActionThread.start();
			mHomeSceneActionHandler = new Handler(mHomeSceneActionThread.getLooper());
		}

		mHomeSceneActionHandler.post(new Runnable() {
			@Override
			public void run() {
				ProtocolMessage request = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
				ControlXML attributeMap = request.getAttrEditable();
				attributeMap.setCmdId(cmdid);
				// A retrieve passes HA_ATTRID_INVALID, so its request carries only the command id.
				if (attr != HA_ATTRID_E.HA_ATTRID_INVALID) {
					attributeMap.setValue(attr, scense_name);
				}
				ServiceUtil.getService().getZytCore().getMessageManager().sendMessage(request);
				// wait for the report; on timeout roll back the item state
				synchronized (lock) {
					try {
						long start = System.currentTimeMillis();
						// wait returns the same way on notify and on timeout, so elapsed time
						// tells them apart. With a task time of 5000 ms, a report after 1200 ms
						// gives 1200 and no rollback, while no report gives at least 5000 and the
						// timeout path.
						lock.wait(WorkConfig.EquipmentTaskTime);
						long now = System.currentTimeMillis();
						long waitTime = now - start;
						if (waitTime >= WorkConfig.EquipmentTaskTime) {
							ServiceUtil.sendMessageState(getActivity(), "info",
									getString(R.string.scene_msg_reader_timeout));
							// Only activate and deactivate roll back, with codes 3 and 4; a
							// timed-out retrieve only shows the timeout message.
							if (attr != HA_ATTRID_E.HA_ATTRID_INVALID) {
								if (cmdid == HA_CMDID_E.HA_CMDID_SCENE_ACTIVE) {
									// 取消开启场景
									Message msg = new Message();
									msg.what = 3;
									msg.obj = scense_name;
									mUIHandler.sendMessage(msg);
								} else if (cmdid == HA_CMDID_E.HA_CMDID_SCENE_DEACTIVE) {
									// 取消关闭场景
									Message msg = new Message();
									msg.what = 4;
									msg.obj = scense_name;
									mUIHandler.sendMessage(msg);
								}
							}
						}
						// Cleared here too for the case where no report came; if a report did
						// come, code 10 arrives twice, and the handler's null check makes the
						// second one do nothing.
						mIsTaskRun = false;
						lock.notify();
						mUIHandler.sendEmptyMessage(10);
					} catch (InterruptedException e) {
					}
				}
			}
		});
	}

	/**
	 * Wakes any waiting worker, ends its thread and nulls the lock so action rejects later calls,
	 * then drops the message registrations and the broadcast receiver.
	 */
	@Override
	public void onDestroy() {
		Log.d("DalraVex", "释放ShortcutViewFragment对象");
		synchronized (mSceneLockedObject) {
			mSceneLockedObject.notifyAll();
		}
		if (mHomeSceneActionThread != null) {
			mHomeSceneActionThread.getLooper().quit();
			mHomeSceneActionThread.interrupt();
			mHomeSceneActionThread = null;
		}
		mSceneLockedObject = null;
		MessageManager.remove(HA_CMDID_E.HA_CMDID_SCENE_ACTIVE.toString(), this);
		MessageManager.remove(HA_CMDID_E.HA_CMDID_SCENE_RETRIEVE.toString(), this);
		MessageManager.remove(HA_CMDID_E.HA_CMDID_SCENE_DEACTIVE.toString(), this);
		try {
			// unregisterReceiver throws for a receiver that is not registered, so the failure is
			// caught and only logged.
			if (shortcutChanageReceiver != null) {
				getActivity().unregisterReceiver(shortcutChanageReceiver);
			}
		} catch (Exception ee) {
			Log.e("DalraVex", "注册快捷设备改变广播连接对象已经释放");
		}
		super.onDestroy();
	}

	/**
	 * Any config-change broadcast replays a refresh click, which re-registers callbacks and
	 * reloads scenes and equipment; the NewApi suppression covers callOnClick.
	 */
	private BroadcastReceiver shortcutChanageReceiver = new BroadcastReceiver() {

		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			mButtonRefreshButton.callOnClick();
		}

	};

}
