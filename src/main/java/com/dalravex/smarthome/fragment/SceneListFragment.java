/*
 * Shows the configured scenes in a multi-choice grid and sends activate, deactivate and retrieve
 * requests for them through the core's message manager, refusing a new request while one is still
 * running. A click or refresh calls action, which shows the loading view and posts the request to
 * a worker HandlerThread created on first use. That worker sends the request, then blocks on
 * mSceneLockedObject until OnReportReceived notifies it or the task time runs out. Replies and
 * timeouts reach the UI as numbered messages on SceneMessageHandler, which sets each cell's
 * checked state. mIsTaskRun and the worker reference are shared across these threads and decide
 * whether a new request may start; message 10 and onDestroy tear the worker down.
 */
package com.dalravex.smarthome.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.DCScene;
import com.solrono.assistance.DCSceneList;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.dalravex.assistance.home.IHomeFragmentActive;
import com.dalravex.assistance.services.ViewWorkConfig;
import com.dalravex.assistance.services.WorkConfig;
import com.dalravex.assistance.services.ZytCore;
import com.dalravex.smarthome.manager.IMessageSendListener;
import com.dalravex.smarthome.manager.MessageManager;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.utils.IconUtil;
import com.dalravex.smarthome.utils.RandomSelectionColor;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.BootstrapButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

/**
 * Registered with MessageManager for the three scene command ids from onCreate until onDestroy, so
 * replies for those commands arrive at OnReportReceived.
 */
@SuppressLint("NewApi")
public class SceneListFragment extends Fragment implements IMessageSendListener, IHomeFragmentActive {
	/**
	 * Worker thread and its handler are created together in action on first use and dropped
	 * together by message 10 or onDestroy; a null thread lets the next action start a fresh one.
	 */
	private Handler mHomeSceneActionHandler;
	private HandlerThread mHomeSceneActionThread;

	/**
	 * Monitor the worker waits on after sending a request; OnReportReceived and onDestroy notify
	 * it to end that wait early.
	 */
	private Object mSceneLockedObject = new Object();
	/**
	 * Set true when action starts a request and cleared when a reply arrives, the worker's wait
	 * ends, or the fragment is destroyed; the click handler and action both read it to refuse
	 * overlapping requests.
	 */
	private boolean mIsTaskRun = false;

	/**
	 * Created on the main looper in onCreate, so results from the worker and the reply paths are
	 * applied to the grid on the UI thread.
	 */
	private SceneMessageHandler mSceneMessageHandler;

	private RandomSelectionColor randomSelectionColor;
	private ZytCore mZytCore;
	private GridView mSceneList;
	private SceneListAdapter mSimpleAdapter;
	private int index = -2;

	/**
	 * Asks for the list of active scenes; it is wired to the refresh button only when control
	 * status display is on.
	 */
	View.OnClickListener onRefreshListener = new View.OnClickListener() {
		public void onClick(View v) {
			action(HA_CMDID_E.HA_CMDID_SCENE_RETRIEVE, HA_ATTRID_E.HA_ATTRID_INVALID, null, mZytCore.getAppInfo().getGwid(), index);
		}
	};
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@SuppressLint("NewApi")
		public void onItemClick(AdapterView<?> gridview, View view, int index, long id) {
			Log.e("info", "执行情景点击事件");
			// A click is refused while a request runs or a worker still exists. The worker is
			// dropped only by message 10 or onDestroy, so a second click stays blocked until the
			// previous request's cleanup has run.
			if (mIsTaskRun || mHomeSceneActionThread != null) {
				ServiceUtil.sendMessageState(getActivity(), "app_message_seeding");
				return;
			}
			// The scene name comes from the adapter map's "name" key, the same key the reply
			// handlers compare against.
			if (view.isEnabled()) {
				String name = (((HashMap<String, Object>) gridview.getAdapter().getItem(index)).get("name").toString());
				SceneViewHolder holder = (SceneViewHolder) view.getTag();
				// Without status display every click activates. With it, the holder's flag picks
				// the command and the cell flips at once, before any reply; a failure or timeout
				// later sends message 3 or 4 to flip it back. Example: a checked cell sends
				// deactivate and shows unchecked; if that times out, message 4 checks it again.
				if (!WorkConfig.isShowControlStatus) {
					action(HA_CMDID_E.HA_CMDID_SCENE_ACTIVE, HA_ATTRID_E.HA_ATTRID_SCENE_NAME, name, "", index);
				} else if (holder.isChecked) {
					action(HA_CMDID_E.HA_CMDID_SCENE_DEACTIVE, HA_ATTRID_E.HA_ATTRID_SCENE_NAME, name, "", index);
					mSceneList.setItemChecked(index, false);
					holder.isChecked = false;
				} else {
					action(HA_CMDID_E.HA_CMDID_SCENE_ACTIVE, HA_ATTRID_E.HA_ATTRID_SCENE_NAME, name, "", index);
					mSceneList.setItemChecked(index, true);
					holder.isChecked = true;
				}
				// notifyDataSetChanged redraws the cells so getView picks up the new checked state
				// and icon.
				mSceneList.setSelection(index);
				if (mSimpleAdapter != null) {
					mSimpleAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * Registers for the three scene replies before any view exists and gets the core that supplies
	 * the scene config and app info.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		randomSelectionColor = new RandomSelectionColor();
		MessageManager.register(HA_CMDID_E.HA_CMDID_SCENE_ACTIVE.toString(), this);
		MessageManager.register(HA_CMDID_E.HA_CMDID_SCENE_RETRIEVE.toString(), this);
		MessageManager.register(HA_CMDID_E.HA_CMDID_SCENE_DEACTIVE.toString(), this);
		mSceneMessageHandler = new SceneMessageHandler(Looper.getMainLooper());
		mZytCore = ServiceUtil.getService().getZytCore();
	}

	@Override
	@SuppressLint("InlinedApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view_layout = inflater.inflate(R.layout.zyt_layout_scene_gridview, container, false);
		mSceneList = (GridView) view_layout.findViewById(R.id.zyt_gridview);
		mSceneList.setEmptyView(view_layout.findViewById(R.id.zyt_empty));

		TextView textView = ((TextView) view_layout.findViewById(R.id.sub_title));

		textView.setText(R.string.zyt_scene_top_title);

		mSceneList.setNumColumns(ViewWorkConfig.GetSceneFragmentColumns());
		int space = ViewWorkConfig.GetSpacing();
		mSceneList.setPadding(space, space, space, space);
		mSceneList.setHorizontalSpacing(space);
		mSceneList.setVerticalSpacing(space);
		// Multiple-choice mode lets several scenes be checked at once; getView reads the grid's
		// checked state, so clearing choices starts every cell unchecked.
		mSceneList.clearChoices();
		mSceneList.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
		mSceneList.setOnItemClickListener(onItemClickListener);
		// The refresh button stays hidden unless status display is on, since only then do cells
		// show an on or off icon.
		if (WorkConfig.isShowControlStatus) {
			BootstrapButton btnRefresh = (BootstrapButton) view_layout.findViewById(R.id.buttonRefresh);
			btnRefresh.setOnClickListener(onRefreshListener);
			btnRefresh.setVisibility(View.VISIBLE);
		}
		builderScene();
		return view_layout;
	}

	/**
	 * The request is built and sent on the worker thread so the wait for its reply does not block
	 * the caller. The loading view is shown first, even when the request is then refused.
	 */
	private void action(final HA_CMDID_E cmdid, final HA_ATTRID_E attr, final String scense_name, final String gwid, final int index) {
		Log.e("info", "开始执行情景状态读取");
		View loadingView = getActivity().findViewById(R.id.loading_load);
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
		if ((!mIsTaskRun || mHomeSceneActionThread == null) && mSceneLockedObject != null) {
			mIsTaskRun = true;
			// A worker left over from a request whose cleanup has not yet run is reused rather
			// than replaced.
			if (mHomeSceneActionThread == null) {
				mHomeSceneActionThread = new HandlerThread("DalraVex.SceneActionThread");
				mHomeSceneActionThread.start();
				mHomeSceneActionHandler = new Handler(mHomeSceneActionThread.getLooper());
			}
			mHomeSceneActionHandler.post(new Runnable() {
				public void run() {
					ProtocolMessage request = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
					ControlXML attributeMap = request.getAttrEditable();
					attributeMap.setCmdId(cmdid);
					// HA_ATTRID_INVALID marks a retrieve, which carries no scene name.
					if (attr != HA_ATTRID_E.HA_ATTRID_INVALID) {
						attributeMap.setValue(attr, scense_name);
					}
					ServiceUtil.getService().getZytCore().getMessageManager().sendMessage(request);
					long freeTime = 0, start;
					// Object.wait needs the monitor held; a reply calls notify under the same
					// monitor, which ends the wait early.
					synchronized (mSceneLockedObject) {
						try {
							start = System.currentTimeMillis();
							mSceneLockedObject.wait(WorkConfig.EquipmentTaskTime);
							freeTime = System.currentTimeMillis() - start;
							// Elapsed time at or above the task time counts as a timeout; an
							// earlier wake-up means a reply or onDestroy ended the wait. Example:
							// with a task time of 5000 ms and a reply after 1200 ms, freeTime is
							// about 1200 and nothing is reported.
							if (freeTime >= WorkConfig.EquipmentTaskTime) {
								ServiceUtil.sendMessageState(getActivity(), "info", getString(R.string.scene_msg_reader_timeout));
								// Only an activate or deactivate that is still running is rolled
								// back: message 3 unchecks the scene after a timed-out activate, 4
								// checks it again after a timed-out deactivate. A retrieve timeout
								// only shows the notice.
								if (mIsTaskRun && attr != HA_ATTRID_E.HA_ATTRID_INVALID) {
									if (cmdid == HA_CMDID_E.HA_CMDID_SCENE_ACTIVE) {
										Message msg = new Message();
										msg.what = 3;
										msg.obj = scense_name;
										mSceneMessageHandler.sendMessage(msg);
									} else if (cmdid == HA_CMDID_E.HA_CMDID_SCENE_DEACTIVE) {
										Message msg = new Message();
										msg.what = 4;
										msg.obj = scense_name;
										mSceneMessageHandler.sendMessage(msg);
									}
								}
							}
							mSceneLockedObject.notify();
						} catch (InterruptedException e) {
						}
					}
					// Always runs after the wait, whether it woke or timed out. Code 10 makes the
					// main thread quit and forget this worker once no newer request is pending, so
					// the next action then starts a new HandlerThread.
					mIsTaskRun = false;
					mSceneMessageHandler.sendEmptyMessage(10);
				}
			});
		} else {
			ServiceUtil.sendMessageState(getActivity(), "app_message_seeding");
		}
	}

	/**
	 * Re-reads the active scenes only when status display is on; without it, cells have no on or
	 * off state to refresh.
	 */
	public void onActive(boolean isUpdate) {
		if (WorkConfig.isShowControlStatus) {
			action(HA_CMDID_E.HA_CMDID_SCENE_RETRIEVE, HA_ATTRID_E.HA_ATTRID_INVALID, null, mZytCore.getAppInfo().getGwid(), index);
		}
	}

	/**
	 * Builds one adapter map per configured scene from each entry's copy() via BindingUtils and
	 * sets a new adapter on the grid.
	 */
	private void builderScene() {
		DCSceneList scenes = mZytCore.getConfigManager().getDeviceConfig().getScenes();
		List<DCScene> scene_ls = new ArrayList<DCScene>();
		for (int i = 0; i < scenes.size(); i++) {
			scene_ls.add(scenes.get(i).copy());
		}
		mSimpleAdapter = new SceneListAdapter(getActivity(), BindingUtils.builderSceneAdapter(scene_ls));
		mSceneList.setAdapter(mSimpleAdapter);
		if (mSimpleAdapter != null) {
			mSimpleAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Holds the maps from BindingUtils; the "name", "label" and "image" keys are read here and by
	 * the click and message handlers. Item ids are just positions.
	 */
	class SceneListAdapter extends BaseAdapter {

		Context context;
		List<HashMap<String, Object>> listScene;

		SceneListAdapter(Context context, List<HashMap<String, Object>> list) {
			listScene = list;
			this.context = context;
		}

		public int getCount() {
			return listScene.size();
		}

		public Object getItem(int position) {
			return listScene.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		public View getView(int position, View convertView, ViewGroup parent) {
			SceneViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.zyt_layout_item_equipment, null);
				holder = new SceneViewHolder();

				holder.text = (TextView) convertView.findViewById(R.id.label);
				holder.icon = (ImageView) convertView.findViewById(R.id.image);
				// A new cell gets a square icon size and cell layout params from ViewWorkConfig;
				// recycled cells keep both and are found through the holder in their tag.
				int width = ViewWorkConfig.GetSceneWidth(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
				holder.icon.setLayoutParams(params);
				convertView.setTag(holder);

				AbsListView.LayoutParams viewLayoutParams = ViewWorkConfig.GetSceneLayoutParams(getActivity());
				convertView.setLayoutParams(viewLayoutParams);
			} else {
				holder = (SceneViewHolder) convertView.getTag();
			}
			// Background and checked state are set on every call, new or recycled, because a
			// recycled view may have shown another position.
			convertView.setBackgroundResource(randomSelectionColor.selectColor(position, 1));
			holder.isChecked = mSceneList.isItemChecked(position);
			// Without status display every cell shows the normal icon; with it, an unchecked cell
			// loads the image name plus "_close" and uses the tab text color. Example: image
			// "light" unchecked loads "light_close".
			if (holder.isChecked || !WorkConfig.isShowControlStatus) {
				holder.icon.setImageResource(IconUtil.get_ImageRSID(context, String.valueOf(listScene.get(position).get("image"))));
				holder.text.setTextColor(Color.WHITE);
			} else {
				holder.icon.setImageResource(IconUtil.get_ImageRSID(context, String.valueOf(listScene.get(position).get("image") + "_close")));
				holder.text.setTextColor(context.getResources().getColor(R.color.zyt_tabText));
			}
			holder.text.setText(String.valueOf(listScene.get(position).get("label")));
			return convertView;
		}
	}

	/**
	 * getChildAt counts only visible children, so the position is offset by the first visible one.
	 * Example: first visible 6 and position 8 gives child 2; a position scrolled off screen gives
	 * null and only the grid state changes.
	 */
	private void updateItem(int index, boolean checked) {
		// The holder is read from the visible child view for this position, if any, and its flag
		// is set together with the grid's checked state.
		View child = mSceneList.getChildAt(index - mSceneList.getFirstVisiblePosition());
		mSceneList.setItemChecked(index, checked);
		mSceneList.setSelection(index);
		if (child != null) {
			SceneViewHolder viewHolder = (SceneViewHolder) child.getTag();
			viewHolder.isChecked = checked;
		}
	}

	/**
	 * Wakes the waiting worker first, then turns the reply into a numbered message. An empty error
	 * means success and sends 1 or 2 for activate or deactivate; otherwise 3 or 4 undo the click's
	 * flip and the error is shown.
	 */
	@Override
	public void OnReportReceived(ProtocolMessage report) {
		HA_CMDID_E cmd_id = report.getAttr().getCmdId();
		if (cmd_id == HA_CMDID_E.HA_CMDID_SCENE_ACTIVE || cmd_id == HA_CMDID_E.HA_CMDID_SCENE_DEACTIVE) {
			if (report instanceof ProtocolMessage) {
				// Clearing mIsTaskRun here also stops the worker from posting a timeout rollback
				// if its wait ends at the same moment.
				synchronized (mSceneLockedObject) {
					mIsTaskRun = false;
					mSceneLockedObject.notify();
				}
				String scense_name = report.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_SCENE_NAME);
				if (TextUtils.isEmpty(report.getError())) {
					if (cmd_id == HA_CMDID_E.HA_CMDID_SCENE_ACTIVE) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = scense_name;
						mSceneMessageHandler.sendMessage(msg);
					} else if (cmd_id == HA_CMDID_E.HA_CMDID_SCENE_DEACTIVE) {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = scense_name;
						mSceneMessageHandler.sendMessage(msg);
					}
				} else {
					if (cmd_id == HA_CMDID_E.HA_CMDID_SCENE_ACTIVE) {
						Message msg = new Message();
						msg.what = 3;
						msg.obj = scense_name;
						mSceneMessageHandler.sendMessage(msg);
					} else if (cmd_id == HA_CMDID_E.HA_CMDID_SCENE_DEACTIVE) {
						Message msg = new Message();
						msg.what = 4;
						msg.obj = scense_name;
						mSceneMessageHandler.sendMessage(msg);
					}
					ServiceUtil.sendMessageState(getActivity(), "error", report.getError());
				}
				// The worker sends its own 10 when its wait returns; whichever 10 is handled while
				// no request runs hides the loading view and drops the worker.
				mSceneMessageHandler.sendEmptyMessage(10);
			}
		} else if (cmd_id == HA_CMDID_E.HA_CMDID_SCENE_RETRIEVE) {
			synchronized (mSceneLockedObject) {
				mIsTaskRun = false;
				mSceneLockedObject.notify();
			}

			// On success the scene-name attribute holds the active scene list that message 0
			// splits on commas; on error no cell changes.
			if (TextUtils.isEmpty(report.getError())) {
				String scense_name = report.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_SCENE_NAME);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = scense_name;
				mSceneMessageHandler.sendMessage(msg);
			} else {
				ServiceUtil.sendMessageState(getActivity(), "error", report.getError());
			}
			mSceneMessageHandler.sendEmptyMessage(10);
		}
	}

	@SuppressLint("HandlerLeak")
	private class SceneMessageHandler extends Handler {

		/**
		 * 将情景列表的消息处理附加到 UI消息循环上。
		 * 
		 * @param looper
		 *            UI消息循环。
		 */
		SceneMessageHandler(Looper looper) {
			super(looper);
		}

		/**
		 * 分发和处理消息对象。
		 * 
		 * @param msg
		 *            消息对象。
		 */
		@SuppressWarnings("static-access")
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 0 holds the retrieve result, a comma-separated list of active scene
			// names. 1 and 4 mark the named scene checked: a successful activate, or a failed or
			// timed-out deactivate. 2 and 3 mark it unchecked: a successful deactivate, or a
			// failed or timed-out activate. 10 hides the loading view and tears down the worker
			// thread once no request is pending.
			if (msg.what == 10) {
				// Message 10 may arrive after the fragment is detached, so the activity is
				// checked; the loading view stays up if a newer request has started.
				View loadingView = getActivity() == null || mIsTaskRun ? null : getActivity().findViewById(R.id.loading_load);
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				// Quitting the looper ends the worker thread; clearing the reference lets the next
				// click pass its guard and action start a new worker.
				if (mHomeSceneActionThread != null && !mIsTaskRun) {
					mHomeSceneActionThread.getLooper().quit();
					mHomeSceneActionThread.interrupt();
					mHomeSceneActionThread = null;
				}
			} else {
				View loadingView = getActivity().findViewById(R.id.loading_load);
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				String scenes = msg.obj.toString();
				if (msg.what == 0) {
					if (mSimpleAdapter != null) {
						boolean isfind = false;
						// Names match without regard to case. With status display on, every scene
						// missing from the list is unchecked, not just left as it was. An empty
						// result string unchecks every scene.
						String[] scenes2 = scenes.split(",");
						// Each cell scans the reply names in turn. Example: reply "Home,away" with
						// cells home, Away and sleep checks the first two and unchecks sleep.
						for (int i = 0; i < mSimpleAdapter.getCount(); i++) {
							isfind = false;
							String sName = (((HashMap<String, Object>) mSimpleAdapter.getItem(i)).get("name").toString());
							for (int j = 0; j < scenes2.length; j++) {
								if (scenes2[j].equalsIgnoreCase(sName)) {
									isfind = true;
									break;
								}
							}
							if (WorkConfig.isShowControlStatus) {
								updateItem(i, isfind);
							}
						}
						if (mSimpleAdapter != null) {
							mSimpleAdapter.notifyDataSetChanged();
						}
					}
				} else if (msg.what == 1 || msg.what == 4) {
					String scenename = msg.obj.toString();
					if (!TextUtils.isEmpty(scenename)) {
						for (int i = 0; i < mSimpleAdapter.getCount(); i++) {
							String sName = (((HashMap<String, Object>) mSimpleAdapter.getItem(i)).get("name").toString());
							if (sName.equalsIgnoreCase(scenename)) {
								if (WorkConfig.isShowControlStatus) {
									updateItem(i, true);
								}
								break;
							}
						}
						if (mSimpleAdapter != null) {
							mSimpleAdapter.notifyDataSetChanged();
						}
					}
				} else if (msg.what == 2 || msg.what == 3) {
					String scenename = msg.obj.toString();
					if (!TextUtils.isEmpty(scenename)) {
						for (int i = 0; i < mSimpleAdapter.getCount(); i++) {
							String sName = (((HashMap<String, Object>) mSimpleAdapter.getItem(i)).get("name").toString());
							if (sName.equalsIgnoreCase(scenename)) {
								if (WorkConfig.isShowControlStatus) {
									updateItem(i, false);
								}
								break;
							}
						}
						if (mSimpleAdapter != null) {
							mSimpleAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}
	/**
	 * Clears the flag and wakes any waiting worker with notifyAll before quitting its looper, so
	 * it is not left blocked; then removes the same three registrations onCreate added.
	 */
	public void onDestroy() {
		synchronized (mSceneLockedObject) {
			mIsTaskRun = false;
			mSceneLockedObject.notifyAll();
		}
		if (mHomeSceneActionThread != null) {
			mHomeSceneActionThread.getLooper().quit();
			mHomeSceneActionThread.interrupt();
			mHomeSceneActionThread = null;
		}
		Log.e("DalraVex", "释放SceneListFragment onDestroy对象。");
		MessageManager.remove(HA_CMDID_E.HA_CMDID_SCENE_ACTIVE.toString(), this);
		MessageManager.remove(HA_CMDID_E.HA_CMDID_SCENE_RETRIEVE.toString(), this);
		MessageManager.remove(HA_CMDID_E.HA_CMDID_SCENE_DEACTIVE.toString(), this);
		super.onDestroy();
	}

	/**
	 * Kept in each cell's tag; isChecked mirrors the grid's checked state for the position the
	 * cell last showed and decides whether a click activates or deactivates.
	 */
	static class SceneViewHolder {
		TextView text;
		ImageView icon;
		public boolean isChecked;
	}
}
