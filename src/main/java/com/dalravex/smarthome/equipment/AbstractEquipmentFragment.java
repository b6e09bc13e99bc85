/*
 * Base Android fragment for one configured device, whose concrete subclass is chosen by a static
 * factory. The factory looks the device up by name, picks a class name through reflection, copies
 * the device, applies display flags from a Bundle, and then registers for replies and may send a
 * first state read. Commands go through action(): it shows a loading indicator, sends the request
 * on a new background HandlerThread and waits on a shared lock for a reply or the task time.
 * OnReportReceived passes matching replies to a main-looper handler, which ends the worker thread,
 * wakes the waiter and calls UpdateUI. mIsTaskRun keeps sends from overlapping, and destroy()
 * releases listeners, waiters and both worker threads.
 */
package com.dalravex.smarthome.equipment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.ControlXML;
import com.solrono.assistance.DCEquipment;
import com.solrono.assistance.HA_ATTR_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.SCControlEquipment;
import com.solrono.assistance.SCEquipmentTemplate;
import com.solrono.assistance.zyt;
import com.dalravex.assistance.services.WorkConfig;
import com.dalravex.assistance.services.ZytCore;
import com.dalravex.smarthome.manager.IMessageSendListener;
import com.dalravex.smarthome.manager.MessageManager;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.utils.ToolbarUtils;

import dalravex.assistance.R;

/**
 * The warning is suppressed because EquipmentMessageHandler is an inner Handler that reads and
 * writes this fragment's fields.
 */
@SuppressLint("HandlerLeak")
public abstract class AbstractEquipmentFragment extends Fragment implements
		IMessageSendListener {

	/**
	 * Each constant's toString gives a numeric string, and createEquipment matches the Bundle's
	 * "listmode" value against these strings, not against the constant names.
	 */
	public enum ListMode {
		external {
			public String toString() {
				return "1";
			}
		},
		modalView {
			public String toString() {
				return "2";
			}
		},
		modalWindow {
			public String toString() {
				return "3";
			}
		},
		nextPage {
			public String toString() {
				return "4";
			}
		},
		noView {
			public String toString() {
				return "5";
			}
		}
	}

	// 当前设备对象
	protected DCEquipment mEquipment;
	// 当前设备对应图标
	protected String mIconStr;
	// 记录在执行消息发送并等待回复筛查
	protected boolean mIsTaskRun = false;
	// 设备只执行默认的读取状态，用于单控设备设置完成后执行状态读取
	protected boolean mIsDefaultReader = true;
	// 是否启动下层页面
	protected Boolean mIsNext = false;
	// 是否为从属的设备
	protected Boolean mIsSingle = false;

	// 设备消息处理对象
	protected EquipmentMessageHandler mEqupmentMessageHandler;
	// 自动获取状态处理锁对象
	private Object mLockedObject = new Object();
	// 当前窗口消息操作对象
	private Handler mActionHandler;
	// 当前窗口消息操作线程
	private HandlerThread mActionThread;

	// 自动读取状态消息操作对象
	private Handler mAutoReaderHandler;
	// 自动读取状态线程
	private HandlerThread mAutoReaderState;

	// 设备列表显示模式
	protected ListMode mListMode;

	// 当前窗口执行动作方法
	private Runnable mActionRunnable;
	// 当前窗口自动获取状态执行动作方法
	private Runnable mAutoReaderRunnable;
	// 执行命令核心操作对象
	protected ZytCore mZytCore;

	// 本地上下文对象
	private Context mContext;
	// 关闭设备按钮对象
	protected TextView mLabel2;
	// 网络状态连接监听对象
	private ConnectivityManager connectivityManager;
	/**
	 * Holds the active network info, refreshed on each connectivity broadcast.
	 */
	private NetworkInfo info;
	// 代理用于停止二层设备
	protected ISingleEquipment mISingleEquipment;
	// 广播获取网络状态变化
	private BroadcastReceiver mConnectionReceiver = new BroadcastReceiver() {
		// On a connectivity change, closes when there is no active network or it is not connected;
		// closeConnection only acts in nextPage mode, and this receiver is registered only when
		// the activity implements ISingleEquipment.
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				connectivityManager = (ConnectivityManager) getActivity()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				info = connectivityManager.getActiveNetworkInfo();
				if (info == null) {
					closeConnection();
				} else if (!info.isConnected()) {
					closeConnection();
				}
			}
		}
	};

	/**
	 * Reply messages and timeout messages share this what-code, so destroy clears both kinds with
	 * one removeMessages call.
	 */
	private final int handlerWhat = 1;

	// 延时关闭毫秒
	public int DelayedClose = 300;

	/**
	 * Runs from both onFinishWindow and onDestroy, so it may run twice; the caught unregister
	 * exception and the null checks on the threads let a second call pass. mEquipment must be set,
	 * because its name is used to leave MessageManager.
	 */
	public synchronized void destroy() {
		if (getActivity() != null) {
			try {
				if (mConnectionReceiver != null) {
					getActivity().unregisterReceiver(mConnectionReceiver);
				}
			} catch (Exception ex) {
				Log.e("SmartHomeApp", "设备广播地址连接对象已经释放");
			}
		}
		MessageManager.remove(mEquipment.getName(), this);
		try {
			if (mEqupmentMessageHandler != null) {
				// 清除队列中消息
				mEqupmentMessageHandler.removeMessages(handlerWhat);
			}
			// Wakes an action runnable still waiting for a reply; it then sees less than the task
			// time elapsed and sends no timeout, and the 100 ms sleep gives it time to finish
			// before the loopers are quit.
			synchronized (mLockedObject) {
				mLockedObject.notifyAll();
			}
			Thread.sleep(100);
			if (mAutoReaderState != null) {
				// Removing the callback first keeps a queued poll from running again before the
				// looper stops.
				mAutoReaderHandler.removeCallbacks(mAutoReaderRunnable);
				mAutoReaderState.getLooper().quit();
				mAutoReaderState.interrupt();
				mAutoReaderState = null;
			}
			if (mActionThread != null) {
				mActionHandler.removeCallbacks(mActionRunnable);
				mActionThread.getLooper().quit();
				mActionThread.interrupt();
				mActionThread = null;
			}
			mEqupmentMessageHandler = null;
			mIsTaskRun = false;
			// The indicator is hidden in the same place action() showed it: the activity's loading
			// view for nextPage, the toolbar otherwise.
			if (mListMode == ListMode.nextPage) {
				if (getActivity() != null) {
					View loading = getActivity().findViewById(
							R.id.loading_load);
					if (loading != null)
						loading.setVisibility(View.GONE);
				}
			} else {
				ToolbarUtils.setLoading(View.GONE);
			}
		} catch (Exception ex) {
			Log.e("SmartHomeApp", "设备内存释放错误");
		}
		Log.d("SmartHomeApp", "移除当前窗口对象.");
	}
	/**
	 * 关闭网络连接
	 */
	public void closeConnection() {
		// Only nextPage windows react to losing the network: they send a "networkerr" state and
		// finish their activity; other modes ignore it.
		if(mListMode == ListMode.nextPage){
			//给用户通知
			ServiceUtil.sendMessageState(getActivity(), "networkerr");
			// 销毁当前窗口
			onFinishWindow(true);
		}
	}
	
	/**
	 * 获取当前设备的展示模式
	 * 
	 * @return 设备列表显示模式
	 */
	public ListMode getListMode() {
		return mListMode;
	}

	/**
	 * 获取赋值后的设备对象
	 * 
	 * @return
	 */
	public DCEquipment getEquipment() {
		return mEquipment.copy();
	}
	
	public Boolean IsDefaultReader(){
		return mIsDefaultReader;
	}

	/**
	 * 根据参数对象创建设备对象
	 * 
	 * @param context
	 *            上下文对象
	 * @param obj
	 *            存储DCEquipment
	 * @return
	 */
	public static AbstractEquipmentFragment createEquipment(Context context,
			Bundle obj) {
		// An empty class name means the class comes only from the templates or the infrared
		// subtype.
		return createEquipment(context, obj, "");
	}

	/**
	 * 根据参数对象创建设备对象
	 * 
	 * @param context
	 *            上下文对象
	 * @param obj
	 *            存储DCEquipment
	 * @param ext_cls
	 *            自定类名
	 * @return
	 */
	public static AbstractEquipmentFragment createEquipment(Context context,
			Bundle obj, String ext_cls) {
		// Class resolution order: the ext_cls argument, replaced by the params template's class
		// when that is set, then by the infrared subtype, and only if still empty by the
		// control-equipment class. The result is null for a missing Bundle or name, an unknown
		// device, no class found, or a reflection failure.
		try {
			if (obj != null) {
				String equipment1_name = obj.getString("name");
				DCEquipment _equ = null;
				if (!TextUtils.isEmpty(equipment1_name)) {
					ConfigManager config = ConfigManager.getInstance();
					// 获取设备对象配置实例
					if (!TextUtils.isEmpty(equipment1_name)) {
						_equ = config.getDeviceConfig().getEquipmentByName(
								equipment1_name);
					}
				}
				// A name that is not in the device configuration yields no fragment.
				if (_equ == null) {
					return null;
				}
				// 设备图标
				String icon = "";
				// A template class name wins over the caller's ext_cls, and its icon is taken only
				// together with it.
				if (!TextUtils.isEmpty(_equ.getParamsID())) {
					// 获取设备赋值模板
					SCEquipmentTemplate template1 = ConfigManager
							.getInstance()
							.getSysConfig()
							.getEquipmentTemplateByName(_equ.getParamsID());
					// 获取设备模板名称
					if (!TextUtils.isEmpty(template1.getClassName())) {
						ext_cls = template1.getClassName().trim();
						// 获取设备图标
						icon = template1.getIcon();
					}
				}
				String haid = _equ.getHaid();
				int haidDT = zyt.haid2dt(haid);
				// This check runs after the template step, so an infrared sender with an HCU or TV
				// subtype always gets these classes, whatever the template said.
				if (haidDT == zyt.getHA_DEVICEID_INFRAREDSEND()
						&& !TextUtils.isEmpty(_equ.getSubType())) {
					HA_ATTR_E _attr = zyt.str2ha_attr(_equ.getSubType());
					if (_attr == HA_ATTR_E.HA_ATTRID_INFRARED_HCU) {
						ext_cls = "com.dalravex.smarthome.equipment.FragmentConditioning2";
					} else if (_attr == HA_ATTR_E.HA_ATTRID_INFRARED_TV) {
						ext_cls = "com.dalravex.smarthome.equipment.FragmentTV";
					}
				}
				if (TextUtils.isEmpty(ext_cls)) {
					// 获取设备控制模板中的类名
					SCControlEquipment scce = ConfigManager.getInstance()
							.getSysConfig()
							.getControlEquipmentByName(
									_equ.getControlequipmentname());
					// When scce is empty, ext_cls stays empty and the next check returns null; a
					// control entry with a blank class name returns null at once.
					if (!scce.empty()) {
						// 获取设备模板名称
						String cls = scce.getClassName().trim();
						if (!TextUtils.isEmpty(cls)) {
							ext_cls = cls;
							icon = scce.getIcon();
						} else {
							return null;
						}
					}
				}
				if (TextUtils.isEmpty(ext_cls)) {
					return null;
				}
				// 获取当前窗体对象
				AbstractEquipmentFragment _wnd = (AbstractEquipmentFragment) Class
						.forName(ext_cls).newInstance();
				if (_wnd == null)
					return null;
				// 创建新的设备对象
				_wnd.mEquipment = _equ.copy();
				// 初始化设备图标名
				_wnd.mIconStr = icon;
				// 设置为设备顺序类型
				String _single = _wnd.mEquipment.getParamValue("single");
				// A "single" parameter of "1" in any case marks a slave device: it sends no reads
				// of its own because the master does, so reader() returns early and the default
				// read is turned off.
				if (!TextUtils.isEmpty(_single)
						&& _single.equalsIgnoreCase("1")) {
					_wnd.mIsSingle = true;
				}
				// 第一条指定不为真时，指定类型不需要读取状态
				_wnd.mIsDefaultReader = obj.getBoolean("isdefaultreader", true);
				// 从属设备不需要设置第一条读命令,由主设备完成
				if (_wnd.mIsSingle) {
					_wnd.mIsDefaultReader = false;
				}
				// 是否显示在第二层
				_wnd.mIsNext = obj.getBoolean("isnext", false);
				// 二层直接指向nextPage
				if (_wnd.mIsNext)
					_wnd.mListMode = ListMode.nextPage;
				// A non-empty "listmode" overrides the nextPage set by "isnext"; for example
				// isnext=true with listmode "1" gives external, while "4" or any unknown value
				// such as "9" gives nextPage. Without either key mListMode stays null, which
				// counts as not nextPage.
				String _next = obj.getString("listmode");
				if (!TextUtils.isEmpty(_next)) {
					if (ListMode.external.toString()
							.equalsIgnoreCase(_next)) {
						_wnd.mListMode = ListMode.external;
					}
					else if (ListMode.modalView.toString().equalsIgnoreCase(
							_next)) {
						_wnd.mListMode = ListMode.modalView;
					}
					else if (ListMode.modalWindow.toString().equalsIgnoreCase(
							_next)) {
						_wnd.mListMode = ListMode.modalWindow;
					}
					else if (ListMode.noView.toString()
							.equalsIgnoreCase(_next)) {
						_wnd.mListMode = ListMode.noView;
					}
					// 其它模式则创建层窗口显示模式
					else {
						_wnd.mListMode = ListMode.nextPage;
					}
				}
				// createEquipmentEvent runs before mZytCore is set, so the hook cannot send;
				// initTask must come after the core is fetched because its first read sends
				// through it.
				_wnd.mContext = context;
				// 调用createEquipmentEvent
				_wnd.createEquipmentEvent();
				_wnd.mZytCore = ServiceUtil.getService().getZytCore();
				_wnd.initTask();
				return _wnd;
			} else {
				return null;
			}
		} catch (java.lang.InstantiationException e) {
			return null;
		} catch (IllegalAccessException e) {
			return null;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/**
	 * Hook for subclasses, called once by the factory after the device, icon and mode fields are
	 * set.
	 */
	protected abstract void createEquipmentEvent();

	/**
	 * 初始化设备操作的相关对象
	 */
	private synchronized void initTask() {
		// 仅仅在第一执行时执行该操作
		if (mEqupmentMessageHandler == null) {
			// 获取UI消息队列
			mEqupmentMessageHandler = new EquipmentMessageHandler(Looper
					.getMainLooper());
			// 非二层页面在此注册消息回执监听
			if (mListMode != ListMode.nextPage) {
				// Non-nextPage fragments register for replies at creation; nextPage fragments
				// register in onCreate instead, once attached.
				MessageManager.register(mEquipment.getName(), this);
			}
		}
		// The first read uses the automatic path: it is sent directly, with no loading indicator
		// and no timeout.
		if (this.mEquipment != null && mIsDefaultReader) {
			reader(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with initTask so that every mode registers exactly once; the network receiver
		// exists only for ISingleEquipment activities.
		if (mListMode == ListMode.nextPage) {
			MessageManager.register(mEquipment.getName(), this);
		}
		if(getActivity() instanceof ISingleEquipment){
			mISingleEquipment = (ISingleEquipment)getActivity();
			// 注册广播
			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			getActivity().registerReceiver(mConnectionReceiver, mFilter);
		}
	}

	/**
	 * 读取设备状态控制方法
	 * 
	 * @param isAuto
	 *            是否为自动定时读取状态
	 */
	protected synchronized void reader(boolean isAuto) {
		// Reads are skipped while an action awaits its reply, when the device has no id, and for
		// slave devices. Automatic reads are sent directly, while manual ones go through action()
		// for the indicator and the timeout.
		if (mIsTaskRun)
			return;
		// 如果ID为空则终止执行
		if (TextUtils.isEmpty(mEquipment.getEquipmentid())) {
			return;
		}
		if (mIsSingle)
			return;
		// 执行读状态命令
		ProtocolMessage req = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
		ControlXML ctl = req.getAttrEditable();
		ctl.setCmdId(HA_CMDID_E.HA_CMDID_DEV_READ);
		ctl.setEqName(mEquipment.getName());
		if (isAuto) {
			mZytCore.getMessageManager().sendMessage(req);
		} else {
			action(req);
		}

	}

	/**
	 * 设备的主动动作响应
	 * 
	 * @param request
	 *            动作消息实例
	 */
	protected synchronized void action(ProtocolMessage request) {
		// Returns only when a task is flagged and its thread still exists; if the handler has
		// already dropped the thread while the flag is set, a new action goes ahead.
		if (mIsTaskRun)
			if (mActionThread != null)
				return;
		mIsTaskRun = true;
		if (mListMode == ListMode.nextPage) {
			View loading = getActivity().findViewById(R.id.loading_load);
			if (loading != null)
				loading.setVisibility(View.VISIBLE);
		} else {
			ToolbarUtils.setLoading(View.VISIBLE);
		}
		// A fresh thread is made per action; the reply handler or destroy quits it.
		this.mActionThread = new HandlerThread(getClass().getName() + "_UIActionThread", Process.THREAD_PRIORITY_BACKGROUND);
		this.mActionThread.start();
		this.mActionHandler = new Handler(this.mActionThread.getLooper());
		this.mActionRunnable = new Runnable() {
			public void run() {
				mZytCore.getMessageManager().sendMessage(request);
				long _startTime = System.currentTimeMillis();
				synchronized (mLockedObject) {
					// 表示消息片已经提交
					try {
						// Waits until the handler's notify on a reply, destroy's notifyAll, or
						// EquipmentTaskTime ms. Example: with a task time of 5000 and a reply at
						// 1200 ms the elapsed time is about 1200, so no timeout message is sent;
						// with no reply it reaches 5000 and a null-obj message reports the
						// timeout.
						mLockedObject.wait(WorkConfig.EquipmentTaskTime);
					} catch (InterruptedException e) {
					}
				}
				// 获取本段时间
				long _now = System.currentTimeMillis();
				long _loadTime = _now - _startTime;
				if (_loadTime >= WorkConfig.EquipmentTaskTime
						&& mEqupmentMessageHandler != null) {
					// 向主线程发送无返回提示
					Message msg = mEqupmentMessageHandler.obtainMessage();
					msg.what = handlerWhat;
					msg.obj = null;
					mEqupmentMessageHandler.sendMessage(msg);
				}
			}
		};
		// The looper is new and empty, so the send starts at once.
		this.mActionHandler.postAtFrontOfQueue(this.mActionRunnable);
	}

	/**
	 * 启动自动轮询获取设备状态
	 */
	protected synchronized void aotoReader() {
		// One polling thread per fragment: each run reads and then schedules itself again after
		// EquipmentPollTime. Reads are skipped while mIsTaskRun is set, and polling stops only
		// when destroy removes the callback.
		if (mAutoReaderState != null)
			return;
		this.mAutoReaderState = new HandlerThread("UIAutoReaderState",
				Process.THREAD_PRIORITY_BACKGROUND);
		this.mAutoReaderState.start();
		this.mAutoReaderHandler = new Handler(mAutoReaderState.getLooper());
		this.mAutoReaderRunnable = new Runnable() {
			public void run() {
				reader(true);
				mAutoReaderHandler.postDelayed(this, WorkConfig.EquipmentPollTime);
			}
		};
		this.mAutoReaderHandler.postDelayed(mAutoReaderRunnable,WorkConfig.EquipmentPollTime);
	}

	/**
	 * 设备消息发送监听
	 */
	public void OnReportReceived(ProtocolMessage report) {
		// Reports are matched by device name, ignoring case, and moved to the main looper; after
		// destroy nulls the handler they are dropped.
		if (report.getAttr().getEqName().equalsIgnoreCase(mEquipment.getName())) {
			if (mEqupmentMessageHandler != null) {
				Message msg = mEqupmentMessageHandler.obtainMessage();
				msg.obj = report;
				msg.what = handlerWhat;
				mEqupmentMessageHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 设备消息处理对象
	 */
	final class EquipmentMessageHandler extends Handler {
		public EquipmentMessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Any message, reply or timeout, ends the action thread and hides the indicator.
			if (mActionThread != null) {
				mActionThread.getLooper().quit();
				mActionThread.interrupt();
				mActionThread = null;
			}
			if (mListMode == ListMode.nextPage) {
				if (getActivity() != null) {
					View loading = getActivity().findViewById(
							R.id.loading_load);
					if (loading != null)
						loading.setVisibility(View.GONE);
				}
			} else {
				ToolbarUtils.setLoading(View.GONE);
				Log.e("info", "收到设备初始化状态返回消息");
			}
			// A reply clears the flag and wakes the waiting runnable early, so it sends no
			// timeout. A reply with an error sends "label:error", then calls ErrorUpdateUI and
			// UpdateUI(null). Automatic read replies arrive with the flag clear and only update
			// the UI.
			if (msg.obj instanceof ProtocolMessage) {
				if (mIsTaskRun) {
					synchronized (mLockedObject) {
						// 唤醒等待回复的动作线程
						mIsTaskRun = false;
						mLockedObject.notify();
					}
				}
				ProtocolMessage _pm = (ProtocolMessage) msg.obj;
				if (TextUtils.isEmpty(_pm.getError())) {
					UpdateUI(_pm);
				} else {
					String m = mEquipment.getLabel() + ":" + _pm.getError();
					ServiceUtil.sendMessageState(mContext, "error", m);
					ErrorUpdateUI(_pm);
					UpdateUI(null);
				}
			} else {
				// A null obj is the runnable's timeout: the flag is cleared so new actions can
				// start, and the timeout state is sent.
				if (msg.obj == null) {
					mIsTaskRun = false;
					ServiceUtil.sendMessageState(mContext,
							"app_message_seed_timeout");
					UpdateUI(null);
				} else
					UpdateUI(null);
			}
		}
	}

	/**
	 * 设备收到返回消息后回调该方法，需要用UI页面来接收处理信息状态
	 * 
	 * @param report
	 *            返回对象，超时或出错时为null
	 */
	public abstract void UpdateUI(ProtocolMessage report);

	/**
	 * 设备返回消息中带有错误时的事件，之后会以null调用UpdateUI
	 * 
	 * @param report
	 */
	public void ErrorUpdateUI(ProtocolMessage report) {

	}

	/**
	 * 如果权限不能执行动作的事件响应
	 */
	public void updateAction() {

	}

	/**
	 * 当前窗口执行返回时事件
	 */
	public void reShowView() {

	}

	public void setLabel2(TextView label2) {
		this.mLabel2 = label2;
	}

	public TextView getLabel2() {
		return this.mLabel2;
	}

	/**
	 * ui退出窗口
	 * 
	 * @param isFinishWindow
	 *            是否需要关闭所在窗口
	 */
	public void onFinishWindow(boolean isFinishWindow) {
		// destroy runs first, and a notice is shown when the delay is 1500 ms or more. The finish
		// is posted after DelayedClose ms (default 300); a value of 0 or less finishes at once.
		destroy();
		if(DelayedClose >= 1500){
			ServiceUtil.sendMessageState(getActivity(), "info", "窗口正在退出中,请稍后...");
		}
		if(getActivity() != null && isFinishWindow){
			if(DelayedClose > 0){
				final Activity activity = getActivity();
				Handler h = new Handler(activity.getMainLooper());
				h.postDelayed(new Runnable() {
					public void run(){
						// The activity is captured when the runnable is posted, not looked up
						// again when the delay expires.
						activity.finish();	
					}
					},DelayedClose);
			}else{
				getActivity().finish();
			}
		}
	}
	

	/**
	 * Calls destroy again after onFinishWindow; its null checks and caught exceptions let a
	 * repeated call pass.
	 */
	public void onDestroy() {
		this.destroy();
		super.onDestroy();
	}
}
