/*
 * Shows one category of timers (equipment, security or scene, chosen by the "select_item"
 * argument) as a list, and lets the user add, open, enable or disable, and delete entries.
 * Loading, toggling and deleting each run on a HandlerThread created for that job. The worker
 * posts its result to MainUIHandler on the main looper with a what code: 1 means a delete is done,
 * 2 means the list is loaded, 3 means a toggle is done. The handler then quits that thread and
 * updates or reloads the list. Rows carry their position in view tags, so the click listeners can
 * look the row map back up through the list's adapter.
 */
package com.dalravex.smarthome.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrono.assistance.DCClockEquipment;
import com.dalravex.assistance.services.WorkConfig;
import com.dalravex.smarthome.client.EquipmentClockAction;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.utils.IconUtil;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.BootstrapButton;
import com.dalravex.smarthome.widget.DalraVexDialog2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

@SuppressLint("HandlerLeak")
public class SettingClockListInfoFragment extends Fragment {
	/**
	 * Category codes match the literals 0, 1 and 2 passed to getEquipmentClocks, and the chosen
	 * one is also sent to SettingClockActivity as "mType".
	 */
	private static final int EQUIPMENT = 0;
	private static final int SECURITY = 1;
	private static final int SCENE = 2;

	private String label;
	private ListView mListView;
	private ClockItemAdapter mSimpleAdapter;
	private BootstrapButton mButtonAdd;
	private BootstrapButton mButtonRefresh;
	/**
	 * onCreate overwrites this from the arguments; getInt yields 0, which is EQUIPMENT, when
	 * "select_item" is absent.
	 */
	private int mType = EQUIPMENT;
	/**
	 * The refresh button sets this so the next list-loaded message also posts a "refresh done"
	 * notice; the handler clears it after that notice.
	 */
	private boolean isRefresh = false;

	// 线程 Handler
	private Handler mDeleteClockHander;
	private Runnable mDeleteClockRunnable;
	/**
	 * Each thread field holds the latest worker of its kind; starting a new job replaces the
	 * reference, and the handler nulls it after quitting.
	 */
	private HandlerThread mDeleteClockThread;
	private Handler mStartClockHander;
	private Runnable mStartClockRunnable;
	private HandlerThread mStartClockThread;
	private Handler mReadClockHander;
	private Runnable mReadClockRunnable;
	private HandlerThread mReadClockThread;

	/**
	 * Workers never touch views; they only post messages here, so every list update happens on the
	 * UI thread.
	 */
	private MainUIHandler mUIHander;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must carry "label" and "select_item"; they are read once, before any view
		// exists.
		Bundle bundle = getArguments();
		label = bundle.getString("label");
		mType = bundle.getInt("select_item");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zyt_layout_setting_clock_list_info, container,
				false);
		TextView textView = (TextView) view.findViewById(R.id.label);
		
		// On a pad the left button adds a timer; elsewhere the same button becomes an icon-only
		// back arrow that pops the back stack.
		if (WorkConfig.isPad) {
			mButtonAdd = (BootstrapButton) view
					.findViewById(R.id.buttonAdd);
			mButtonAdd.setLeftIcon("fa-plus");
			mButtonAdd.setOnClickListener(buttonAddClickListener);
		} else {
			mButtonAdd = (BootstrapButton) view
					.findViewById(R.id.buttonAdd);
			mButtonAdd.setLeftIcon("fa-chevron-left");
			mButtonAdd.setText("");
			mButtonAdd.setOnClickListener(buttonBackClickListener);
		}
		
		mButtonRefresh = (BootstrapButton) view
				.findViewById(R.id.buttonRefresh);
		
		mListView = (ListView) view.findViewById(R.id.listView);
		mListView.setOnItemClickListener(onEquipmentItemClickListener);
		mListView.setOnItemLongClickListener(onDeleteItemClickListener);

		if (!TextUtils.isEmpty(label.toString())) {
			textView.setText(label.toString());
		}
		
		mButtonRefresh.setOnClickListener(buttonRefreshClickListener);
		
		// 主线程 Handler, made before the load that answers through it
		mUIHander = new MainUIHandler(getActivity().getMainLooper());

		// 加载列表
		intoClockList();
		return view;
	}

	/** 加载列表 **/
	private void intoClockList() {
		// 加载设定定时器程序线程
		mReadClockThread = new HandlerThread("DalraVex.Read.Clock");
		mReadClockThread.start();
		// getLooper blocks until the new thread has prepared its looper, so the Handler is bound
		// to it and the runnable runs off the main thread.
		mReadClockHander = new Handler(mReadClockThread.getLooper());
		mReadClockRunnable = new Runnable() {

			@Override
			public void run() {

				// In each of the three cases, a null or empty result from getEquipmentClocks
				// becomes an empty list, so the handler receives a list for every known type.
				List<HashMap<String, Object>> dataHashMaps = null;
				// 0 设备定时
				// 1 安防定时
				// 2 情景定时
				switch (mType) {
				case EQUIPMENT:
					List<DCClockEquipment> clockEquipments = EquipmentClockAction.Instance
					.getEquipmentClocks(0);
					if (clockEquipments != null && clockEquipments.size() > 0) {
						dataHashMaps = BindingUtils.builderClockEquipment(clockEquipments);
					}else {
						dataHashMaps=new ArrayList<HashMap<String, Object>>();
					}
					
					break;
				case SECURITY:
					clockEquipments = EquipmentClockAction.Instance
					.getEquipmentClocks(1);
					if (clockEquipments != null && clockEquipments.size() > 0) {
						dataHashMaps = BindingUtils.builderClockEquipment(clockEquipments);
					}else {
						dataHashMaps=new ArrayList<HashMap<String, Object>>();
					}
					break;
				case SCENE:
					clockEquipments = EquipmentClockAction.Instance
					.getEquipmentClocks(2);
					if (clockEquipments != null && clockEquipments.size() > 0) {
						dataHashMaps = BindingUtils.builderClockEquipment(clockEquipments);
					}else {
						dataHashMaps=new ArrayList<HashMap<String, Object>>();
					}
					break;
				}

				// what 2 tells MainUIHandler this is a list load; obtainMessage takes a pooled
				// Message already targeted at that handler.
				Message msg = mUIHander.obtainMessage();
				msg.obj = dataHashMaps;
				msg.what = 2;
				mUIHander.sendMessage(msg);
			}
		};
		// 开始
		mReadClockHander.post(mReadClockRunnable);
	}

	@Override
	public void onDestroy() {
		mSimpleAdapter=null;
		// The workers still running end after their job; the handler drops their replies.
		if (mReadClockThread != null)
			mReadClockThread.getLooper().quit();
		if (mStartClockThread != null)
			mStartClockThread.getLooper().quit();
		if (mDeleteClockThread != null)
			mDeleteClockThread.getLooper().quit();
		super.onDestroy();
	}

	/** 自定义Adapter **/
	class ClockItemAdapter extends BaseAdapter {
		/**
		 * Rows are the maps built by BindingUtils. getView reads the keys "image", "label",
		 * "label_weeks", "timeactionall" and "enable", and the listeners read "name" and "fname".
		 */
		List<HashMap<String, Object>> list;
		Context context;

		ClockItemAdapter(Context context, List<HashMap<String, Object>> dataHashMaps) {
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

			// The id is the position, which the tag-based button listeners also use to find the
			// row.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.zyt_layout_setting_clock_item, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.image);
				holder.label = (TextView) convertView
						.findViewById(R.id.equipmentclockitem_label);
				holder.label_weeks = (TextView) convertView
						.findViewById(R.id.equipmentclockitem_label_weeks);
				holder.beginlabel = (TextView) convertView
						.findViewById(R.id.equipmentclockitem_beginlabel);
				holder.imageButtonStart = (ImageButton) convertView
						.findViewById(R.id.startImage);
				holder.imageButtonDelete = (ImageButton) convertView
						.findViewById(R.id.deleteButton);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			/** ViewHolder End **/

			// 图片地址
			holder.image.setImageResource(IconUtil.get_ImageRSID(context,
				String.valueOf(list.get(position).get("image")+"_close")));

			// Title
			String labels = list.get(position).get("label").toString();
			// Only the text after the first colon is shown. "a:b" gives the title "b", and "a:b:c"
			// gives "b:c"; anything after a third colon is dropped.
			String[] strings=labels.split(":");
			if (strings.length==2) {
				labels=strings[1];
			}else{
				labels=strings[1]+":"+strings[2];
			}
			holder.label.setText(labels);
			// 定时所选的信息
			holder.label_weeks.setText(list.get(position).get("label_weeks")
					.toString());
			// 开始时间 - 结束时间
			holder.beginlabel.setText(list.get(position).get("timeactionall")
					.toString());
			// 启用
			boolean isOk = (Boolean) list.get(position).get("enable");
			// A checked icon marks an enabled timer; a click on it asks for the opposite state.
			if (isOk) {
				holder.imageButtonStart
						.setImageResource(R.drawable.guide_gw_list_checked);
			} else {
				holder.imageButtonStart
						.setImageResource(R.drawable.guide_gw_list_unchecked);
			}
			// 删除按钮
			holder.imageButtonDelete.setTag(R.id.tag_first, holder);
			// Tags are rewritten on every bind, so a recycled row's button reports its current
			// position, not the one it was first inflated for.
			holder.imageButtonDelete.setTag(R.id.tag_second, position);
			holder.imageButtonDelete.setOnClickListener(imageButtonDelete);

			// 启用按钮
			holder.imageButtonStart.setTag(R.id.tag_three, holder);
			// tag_four holds the position that imageButtonStartClickListener reads back.
			holder.imageButtonStart.setTag(R.id.tag_four, position);
			holder.imageButtonStart.setOnClickListener(imageButtonStartClickListener);
			return convertView;
		}

	}

	
	/**
	 * The delete button goes through the same confirm dialog as a long press on the row.
	 */
	View.OnClickListener imageButtonDelete = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int tag = Integer.parseInt(v.getTag(R.id.tag_second).toString());
			deleteItem(tag);
		}
	};

	View.OnClickListener imageButtonStartClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The row map is fetched again from the adapter, so the current "enable" value decides
			// the new state: an enabled timer is disabled, and a disabled one is enabled. is_label
			// gives the matching wording for the notice.
			int tag = Integer.parseInt(v.getTag(R.id.tag_four).toString());

			HashMap<String, Object> hashMap = (HashMap<String, Object>) mListView
					.getAdapter().getItem(tag);
			final String name = hashMap.get("name").toString();
			final boolean is_checked;
			final String is_label;
			Boolean is_checkeds = (Boolean) hashMap.get("enable");
			if (is_checkeds) {
				is_checked = false;
				is_label = "关闭";
			} else {
				is_checked = true;
				is_label = "开启";
			}
			// 开启线程执行
			mStartClockThread = new HandlerThread("DalraVex.Start.Clock");
			mStartClockThread.start();
			mStartClockHander = new Handler(mStartClockThread.getLooper());
			mStartClockRunnable = new Runnable() {

				@Override
				public void run() {

					// * 方法说明 : 启用/禁用定时设备
            		// * 参   数[name]:名称*参   数[isEnabled]:开启/关闭
					boolean isOk = EquipmentClockAction.Instance
							.enableClockEquipment(name, is_checked);
					// The outcome notice is sent from the worker thread through ServiceUtil,
					// before the result message is posted.
					if (isOk) {
						ServiceUtil.sendMessageState(getActivity(), "info",
								String.format("执行命令：【%s】 定时成功.", is_label));
					} else {
						ServiceUtil.sendMessageState(getActivity(), "error",
								String.format("执行命令：【%s】 定时失败.", is_label));
					}
					// 发送数据
					Message msg = mUIHander.obtainMessage();
					// msg.obj carries the Boolean result, which the handler unboxes to decide
					// whether to reload.
					msg.obj = isOk;
					msg.what = 3;
					mUIHander.sendMessage(msg);
				}
			};
			// 启用
			mStartClockHander.post(mStartClockRunnable);
		}
	};

	/** 内部Button监听 **/
	View.OnClickListener buttonBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// popBackStackImmediate runs the pop synchronously, before onClick returns.
			FragmentManager fm = getActivity().getSupportFragmentManager();
			fm.popBackStackImmediate();
		}
	};
	/** 内部ListView监听 设备 **/
	AdapterView.OnItemLongClickListener onDeleteItemClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {

			// Returning true consumes the long press, so no item click fires for the same touch.
			deleteItem(position);

			return true;
		}
	};
	AdapterView.OnItemClickListener onEquipmentItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View v,
				int position, long id) {

			// Opens the editor for an existing timer, identified by the row's "fname".
			// FLAG_ACTIVITY_NO_HISTORY keeps the editor off the activity stack once the user
			// leaves it.
			Intent intent = new Intent(getActivity(), SettingClockActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.putExtra("mType", mType);
			intent.putExtra(
					"names",
					String.valueOf(((HashMap<String, Object>) ((Adapter) adapterView
							.getAdapter()).getItem(position)).get("fname")));
			startActivity(intent);
		}
	};

	View.OnClickListener buttonAddClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// This is the same editor launch as an item click, but with an empty "names" extra
			// instead of a row's "fname".
			Intent intent = new Intent(getActivity(), SettingClockActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.putExtra("names", "");
			intent.putExtra("mType", mType);
			startActivity(intent);
		}
	};
	
	View.OnClickListener buttonRefreshClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// The flag set here must come before the load, since the handler checks it when
			// message 2 arrives.
			isRefresh=true;
			// 加载设定定时器程序线程
			intoClockList();
		}
	};

	/**
	 * Dispatches on msg.what, and in each branch first quits the worker that sent the message.
	 */
	class MainUIHandler extends Handler {

		MainUIHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// A reply that arrives after the fragment is gone is dropped; onDestroy ended its worker.
			if (getActivity() == null)
				return;
			if (msg.what == 1) {
				/** 结束删除线程 **/
				if (mDeleteClockThread != null) {
					// Quitting the looper lets the worker thread finish. Nulling the field keeps
					// onDestroy from quitting it a second time.
					mDeleteClockThread.getLooper().quit();
					mDeleteClockThread.interrupt();
					mDeleteClockThread = null;
				}
				// The confirm dialog travels in msg.obj, so it is dismissed on the main thread
				// only after the delete succeeded.
				DialogInterface dialog = (DialogInterface) msg.obj;
				dialog.dismiss();
				//刷新
				if (WorkConfig.isPad) {
					Intent intent = new Intent("dalravex.setting.clock.info");
					intent.putExtra("mType", mType);
					getActivity().sendBroadcast(intent);
				}else {
					intoClockList();
				}
			} else if (msg.what == 2) {
				/** 结束加载线程 **/
				if (mReadClockThread != null) {
					mReadClockThread.getLooper().quit();
					mReadClockThread.interrupt();
					mReadClockThread = null;
				}
				List<HashMap<String, Object>> dataHashMaps = (List<HashMap<String, Object>>) msg.obj;
				if (!TextUtils.isEmpty(dataHashMaps.toString())) {
					// 列表适配器
					mSimpleAdapter = new ClockItemAdapter(getActivity(), dataHashMaps);
					mListView.setAdapter(mSimpleAdapter);
				} else {
					ServiceUtil.sendMessageState(getActivity(), "info", "数据为空");
				}
				if (isRefresh) {
					ServiceUtil.sendMessageState(getActivity(), "info", "刷新完成");
					isRefresh=false;
				}
			} else if (msg.what == 3) {
				/** 结束启用线程 **/
				if (mStartClockThread != null) {
					mStartClockThread.getLooper().quit();
					mStartClockThread.interrupt();
					mStartClockThread = null;
				}
				// The list is reloaded only on success, so a failed toggle leaves the shown state
				// as it was.
				boolean isOk = (Boolean) msg.obj;
				if (isOk) {
					intoClockList();
				}
			}
		}

	}

	/** ViewHolder **/
	static class ViewHolder {
		ImageView image;
		TextView label;
		TextView label_weeks;
		TextView beginlabel;
		ImageButton imageButtonStart;
		ImageButton imageButtonDelete;
	}

	/**
	 * 删除
	 * 
	 * @param position
	 */
	public void deleteItem(int position) {

		// position indexes the adapter that is current when the click happens. "name" is the key
		// for the lookup, and "label" is used only in the prompt.
		HashMap<String, Object> hashMap = (HashMap<String, Object>) mListView
				.getAdapter().getItem(position);
		final String name = hashMap.get("name").toString();
		final String label = hashMap.get("label").toString();

		// The dialog is not cancelable, so only its two buttons close it.
		final DalraVexDialog2 dialog = new DalraVexDialog2(getActivity());
		dialog.show();
		dialog.setCancelable(false);
		dialog.setTitle("删除定时器");
		dialog.setMessage(String.format("是否删除定时器【%s】", label));
		dialog.setButton("确 定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// 删除
				final DialogInterface dialogs=dialog;
				// The confirm button starts a delete worker. It looks the timer up by name first
				// and deletes nothing when the lookup returns null.
				mDeleteClockThread = new HandlerThread("DalraVex.Delete.Clock");
				mDeleteClockThread.start();
				mDeleteClockHander = new Handler(mDeleteClockThread.getLooper());
				mDeleteClockRunnable = new Runnable() {

					@Override
					public void run() {

						// 获取定时设备
						DCClockEquipment mClockEquipment = EquipmentClockAction.Instance
								.getEquipmentClock(name);
						if (mClockEquipment != null) {
							// * 方法说明 : 移除定时设备
	                        // * 参   数	[name] 名称
							boolean isDelete=EquipmentClockAction.Instance
								.deleteClockEquipment(mClockEquipment.getName());
							if (isDelete) {
								// 发送数据
								Message msg = mUIHander.obtainMessage();
								// The dialog is passed along so the main thread can dismiss it
								// after a successful delete.
								msg.obj = dialogs;
								msg.what = 1;
								mUIHander.sendMessage(msg);
							}else {
								// A failed delete sends only a notice, built from the timer's
								// label, and posts no message to the handler.
								ServiceUtil.sendMessageState(getActivity(), "info", 
										"移除定时器【" + mClockEquipment.getLabel() + "】失败");
							}
						}
					}
				};

				// 开启
				mDeleteClockHander.post(mDeleteClockRunnable);
			}
		});
		dialog.setButton2("取 消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Cancel only closes the dialog; no thread is started.
				dialog.dismiss();
			}
		});

	}
}
