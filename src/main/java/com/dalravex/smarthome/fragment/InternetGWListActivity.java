/*
 * Shows the gateways bound to the signed-in account as a single-choice list, reloads it on a timer
 * or on demand, and logs in to the chosen one. Each load runs on a short-lived HandlerThread that
 * rebuilds the shared list of row maps and then posts what 0 to MainUIHandler on the main looper,
 * which binds the adapter and arms a one-shot timer whose what 3 starts the next load. The go
 * button runs the login on its own thread, which reports back with what 1. Whether the load and
 * login thread fields are non-null serves as a busy flag that the buttons and the timer check
 * before acting.
 */
package com.dalravex.smarthome.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.SCSystem;
import com.solrono.assistance.SCSystemDevice;
import com.solrono.assistance.SystemConfig;
import com.dalravex.assistance.home.AbstractActivity;
import com.dalravex.assistance.home.ActivityLogin;
import com.dalravex.smarthome.client.HttpServer;
import com.dalravex.smarthome.utils.IconUtil;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.BootstrapButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dalravex.assistance.R;

public class InternetGWListActivity extends AbstractActivity {
	/**
	 * Built on the main looper in onCreate, so its handleMessage may touch views while the worker
	 * threads only send it what codes.
	 */
	private MainUIHandler mUIHander; 
	// 绘图控件
	private ListView mInternetGWListView;
	private LinearLayout mGWListcontent;
	private BootstrapButton mRefreshButton;
	private BootstrapButton mGotoButton;
	private BootstrapButton mChangeGWButton;
	private ProgressBar mProgressBar;
	private TextView mLoading;
	private TextView label;

	private InternetGWListAdapter mGWListAdapter;	
	/**
	 * True for loads started by the refresh button or the timer; it picks the server-verifying
	 * branch of loadDefaultDevices and the completion notice in intoAdapter.
	 */
	private boolean mIsRefresh=false;
	/**
	 * The first load schedules its follow-up after startTime, every later load after time.
	 */
	private boolean isFirstRefresh =true;
	/**
	 * Label of the row the user last tapped, used by intoAdapter to re-check the same gateway
	 * after a reload.
	 */
	private String labels="";
	/**
	 * Delay in milliseconds before the first automatic reload.
	 */
	private int startTime = 30000;
	/**
	 * Delay in milliseconds between later automatic reloads, and after onRestart or a failed
	 * login.
	 */
	private int time = 20000;
	/**
	 * Each row map holds "label" (display text), "image" (icon name) and "object" (the
	 * SCSystemDevice node).
	 */
	private List<HashMap<String, Object>> mInternetGwList = new ArrayList<HashMap<String, Object>>();
	private Handler mRefreshInternetGWHander;
	private Runnable mRefreshInternetGWRunnable;
	/**
	 * Non-null only while a load is running; MainUIHandler's what 0 clears it.
	 */
	private HandlerThread mRefreshInternetGWThread;
	private Handler mRefreshInternetGWListHander;
	private HandlerThread mRefreshInternetGWListThread;
	/**
	 * Index of the selected row: -1 before any choice, -2 after a reload starts until intoAdapter
	 * finds the remembered label again; the go button refuses any negative value.
	 */
	private int mPosition=-1;
	private Handler mGotoInternetGWHander;
	private Runnable mGotoInternetGWRunnable;
	/**
	 * Non-null while a gateway login is running.
	 */
	private HandlerThread mGotoInternetGWThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.zyt_layout_gw_list);

		mGWListcontent = (LinearLayout) findViewById(R.id.listcontent);
		mInternetGWListView = (ListView) findViewById(R.id.zyt_listview);
		mInternetGWListView.setEmptyView(findViewById(R.id.zyt_empty));
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mRefreshButton = (BootstrapButton) findViewById(R.id.refershButton);
		mGotoButton = (BootstrapButton) findViewById(R.id.gotoButton);
		mLoading = (TextView) findViewById(R.id.logining);
		label = (TextView) findViewById(R.id.label);
		mLoading.setVisibility(View.GONE);
		mRefreshButton.setOnClickListener(refreshClickListener);
		mGotoButton.setOnClickListener(gotoClickListener);
		mInternetGWListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mChangeGWButton = (BootstrapButton) findViewById(R.id.changeGWList);
		mChangeGWButton.setText("返回上一页");
		mChangeGWButton.setOnClickListener(LoginClickListener);
		mChangeGWButton.setVisibility(View.VISIBLE);
		mGWListcontent.setVisibility(View.VISIBLE);
		mLoading.setText("正在查询外网网关...");
		label.setText("外网网关列表");
		// The handler must exist before into(), because the load runnable posts what 0 to it.
		mUIHander = new MainUIHandler(getMainLooper());
		into();
	}
	/**
	 * Starts a fresh one-shot timer thread that posts what 3 after the given delay in
	 * milliseconds. Each call stops any previous timer thread, then creates a new one.
	 */
	private void refreshGWList(int time)
	{
		// Keeps at most one pending timer; without it each call would leave another thread alive
		// and another what 3 queued.
		stopThread();
		Runnable runnable;
		runnable = new Runnable() {
			@Override
			public void run() {		
				mUIHander.sendEmptyMessage(3);
			}
		};
		mRefreshInternetGWListThread = new HandlerThread("DalraVex.Refresh.Internet.GW.List");
		mRefreshInternetGWListThread.start();
		mRefreshInternetGWListHander = new Handler(mRefreshInternetGWListThread.getLooper());
		// With startTime, what 3 reaches the UI handler 30000 ms after this call unless stopThread
		// runs first.
		mRefreshInternetGWListHander.postDelayed(runnable, time);
	}
	private void stopThread()
	{
		// Quitting the looper drops the still-pending delayed runnable, which is how a scheduled
		// reload is cancelled.
		if(mRefreshInternetGWListThread!=null)
		{
			//停止刷新网关列表线程
			mRefreshInternetGWListHander.getLooper().quit();
			mRefreshInternetGWListThread.quit();
			mRefreshInternetGWListThread.interrupt();
			mRefreshInternetGWListThread=null;
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-arms the timer that onPause stopped.
		refreshGWList(time);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels the pending timer and ends any running load or login thread while the screen is
		// not shown.
		stopThread();
		if(mRefreshInternetGWThread!=null)
		{
			mRefreshInternetGWThread.getLooper().quit();
			mRefreshInternetGWThread.interrupt();
			mRefreshInternetGWThread=null;
		}
		if(mGotoInternetGWThread!=null)
		{
			mGotoInternetGWThread.getLooper().quit();
			mGotoInternetGWThread.interrupt();
			mGotoInternetGWThread=null;
		}
	}

	private void into() {
		mRefreshInternetGWThread = new HandlerThread("DalraVex.RefreshInternetGW");
		mRefreshInternetGWThread.start();
		mRefreshInternetGWHander = new Handler(mRefreshInternetGWThread.getLooper());
		// The loading text and spinner stay visible until what 0 hides them.
		mLoading.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		mRefreshInternetGWRunnable=new Runnable() {
			@Override
			public void run() {
				// Runs on the load thread because loadDefaultDevices may call the configuration
				// server.
				SCSystemDevice devices=loadDefaultDevices();
				bindTable(devices);
				mUIHander.sendEmptyMessage(0);
			}			
		};
		mRefreshInternetGWHander.post(mRefreshInternetGWRunnable);	
	}
	private void intoAdapter() {
		// The adapter keeps a reference to the current mInternetGwList; bindTable replaces the
		// field with a new list on the load thread and leaves this one untouched.
		mGWListAdapter = new InternetGWListAdapter(mInternetGwList);
		mInternetGWListView.setAdapter(mGWListAdapter);
		mInternetGWListView.setOnItemClickListener(listener);
		// Restores the selection across reloads: if labels is "Home【GW01】" and that text is row 2
		// of the new list, mPosition becomes 2 and the row is checked; if no row matches,
		// mPosition stays at the -2 set before the reload.
		for(int i=0;i<mInternetGwList.size();i++){
			if(mInternetGwList.get(i).get("label").toString().equalsIgnoreCase(labels)){
				mPosition = i;
				mInternetGWListView.setItemChecked(i, true);
				mInternetGWListView.setSelection(i);
			}
		}
		if (mGWListAdapter != null) {
			mGWListAdapter.notifyDataSetChanged();
			// Only reloads started by the button or the timer announce completion, and the flag is
			// reset so the next initial-style load does not.
			if(mIsRefresh)
			{
				ServiceUtil.sendMessageState(this, "info", "刷新外网网关完成");
				mIsRefresh=false;
			}						
		}
	}
	/**
	 * Replaces the shared list with a new one filled from the linked device chain, walking next()
	 * until an empty node. A null head leaves the list empty.
	 */
	private void bindTable(SCSystemDevice dev) {
		mInternetGwList = new ArrayList<HashMap<String, Object>>();
		SCSystemDevice it;
		if (dev != null)
			it = dev;
		else
			return;
		while (!it.empty()) {
			String gwID = it.getName();
			String gwLabel = it.getLabel();
			// A device labelled "Home" with name "GW01" shows as "Home【GW01】", the text the
			// selection is matched on.
			String string = gwLabel + "【" + gwID + "】";
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("label", string);
			map.put("image", "guide_gw_list_unchecked");
			// The node itself is kept so the go button can read the gateway name and label from
			// the selected row.
			map.put("object", it);
			mInternetGwList.add(map);
			it = it.next();
		}
	}

	private SCSystemDevice loadDefaultDevices() {
		// A requested reload checks the stored credentials with the server first and returns null
		// if they are rejected.
		if (mIsRefresh) {
			String userName = ServiceUtil.getService().getZytCore()
					.getAppInfo().getUser();
			String pwd = ServiceUtil.getService().getZytCore().getAppInfo()
					.getPassword();
			if (!HttpServer.Instance.verifyUser(userName, pwd))
				return null;

			// 从配置服务器下载配置文件
			List<Map<String, String>> devices = HttpServer.Instance
					.downloadDevices(userName, pwd);
			if (devices == null) {
				ServiceUtil.sendMessageState(this, "info", "下载网络配置文件错误，请检查网络");
				return null;
			}
			// The downloaded list is only checked for null and size; the returned chain is read
			// from ConfigManager's system config.
			int devicesCount = devices.size();
			if (devicesCount > 0){
				SystemConfig isc = ConfigManager.getInstance().getSysConfig();
				SCSystem isc_sys = isc.getSystem();
				SCSystemDevice idev = isc_sys.getFirstDevice();
				return idev;
			}
			else if (devicesCount == 0) {
				ServiceUtil.sendMessageState(this, "info", "当前用户没有绑定电器信息，请检查");
				return null;
			} 
		} else {
			// 加载当前配置文件
			SystemConfig sc = ConfigManager.getInstance().getSysConfig();
			SCSystem sc_sys = sc.getSystem();
			SCSystemDevice dev = sc_sys.getFirstDevice();

			if (!dev.empty()) {
				return dev;
			} else {
				String userName = ServiceUtil.getService().getZytCore()
						.getAppInfo().getUser();
				String pwd = ServiceUtil.getService().getZytCore().getAppInfo()
						.getPassword();
				// Without both a stored user name and password there is nothing to download with,
				// so the list stays empty.
				if ((userName.length() > 0) && (pwd.length() > 0)) {
					// 从配置服务器下载配置文件
					List<Map<String, String>> devices = HttpServer.Instance
							.downloadDevices(userName, pwd);
					if (devices == null) {
						ServiceUtil.sendMessageState(this, "info", "下载网络配置文件错误，请检查网络");
						return null;
					}
					int devicesCount = devices.size();
					if (devicesCount > 0) {
						SCSystemDevice idev = sc_sys.getFirstDevice();
						return idev;
					} else if (devicesCount == 0) {
						ServiceUtil.sendMessageState(this, "info", "登录远程消息服务器失败，请检查网络");
						return null;
					} else {
						ServiceUtil.exitSystem(this,true);
					}
				} else {
					return null;
				}
			}
		}
		return null;
	}

	private void selectInternetGW(String selectGWID, String selectLabel) {

		boolean ok = loginSystem(selectGWID, selectLabel);
		if (ok) {
			ServiceUtil.getService().getZytCore().getNetworkManager().checkNetwork();
			Log.e("dalravex", "InterNetGatewaylist 执行网关网络检查");
			
			Intent intent = new Intent();
			// Opens the main screen by action; FLAG_ACTIVITY_SINGLE_TOP reuses an instance already
			// at the top instead of stacking another.
			intent.setAction("com.dalravex.goto.main.activity");
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			ServiceUtil.sendMessageState(this, "info", "您当前选择【" + selectGWID+ "】网关已登录");
		} else { // 登录失败，重新刷新列表
			// The go button cancelled the automatic reload, so a failed login re-arms it; this
			// call runs on the login thread.
			refreshGWList(time);
		}
	}

	private boolean loginSystem(String selectGWID, String selectLabel) {
		String appHomePath = getFilesDir().getAbsolutePath();
		// For gateway "GW01" the configuration path is the app's files directory followed by
		// "/GW01.xml".
		String sysConfigFilePath = appHomePath + "/" + selectGWID + ".xml";
		int result = ServiceUtil.getService().loginInterNet(selectGWID,
				selectLabel, true, sysConfigFilePath);
		// 1: login succeeded; 0: message server failed; 2: gateway failed to connect
		if (result == 1) {
			return true;
		} else if (result == 0) {
			ServiceUtil.sendMessageState(this, "info", "登录远程消息服务器失败，请检查网络");
		} else if (result == 2) {
			ServiceUtil.sendMessageState(this, "info", "客户端登录远程服务器成功，但您控制网关设备连接远程服务器失败");
		}
		// Any result other than 1 is a failure; codes other than 0 and 2 fail without a message.
		return false;
	}

	class MainUIHandler extends Handler {
		MainUIHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			// what 0: a load finished, so end its thread (which clears the busy flag), bind the
			// new list and schedule the next reload.
			if (msg.what == 0) {
				if (mRefreshInternetGWThread!=null) {
					mRefreshInternetGWThread.getLooper().quit();
					mRefreshInternetGWThread.interrupt();
					mRefreshInternetGWThread=null;
				}
				intoAdapter();
				mLoading.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.INVISIBLE);
				if(isFirstRefresh)
				{
					refreshGWList(startTime);
					isFirstRefresh=false;	
				}				
				else
				{
					refreshGWList(time);
				}
			}else if(msg.what==1)
			{
				// what 1: the login runnable finished, whatever its outcome.
				mProgressBar.setVisibility(View.INVISIBLE);
				//选择网关请求完成，停止线程
				if (mGotoInternetGWThread!=null) {
					mGotoInternetGWThread.getLooper().quit();
					mGotoInternetGWThread.interrupt();
					mGotoInternetGWThread=null;
				}
			}else if(msg.what==3)
			{
				// what 3: the timer fired; its thread is ended here, and the reload is skipped
				// with a notice if a load or login is already running.
				stopThread();
				if(mRefreshInternetGWThread!=null)
				{
					ServiceUtil.sendMessageState(InternetGWListActivity.this, "info",
							"正在刷新网关列表,请等待刷新完成后再操作");
				}else if(mGotoInternetGWThread!=null)
				{
					ServiceUtil.sendMessageState(InternetGWListActivity.this, "info",
							"正在进入主页,请不要点击");
				}else
				{
					mIsRefresh=true;	
					// Forces a reselection unless intoAdapter finds the remembered label in the
					// new list.
					mPosition=-2;
					into();
				}								
			}
		}
	}
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// The index and the label are both stored: the index serves the go button now, the
			// label lets a reload restore the choice.
			mPosition = position;
			mInternetGWListView.setItemChecked(position, true);
			mInternetGWListView.setSelection(position);
			// Redraws the rows so getView swaps the checked icon and background.
			if (mGWListAdapter != null)
				mGWListAdapter.notifyDataSetChanged();
			Map<String, Object> map = ((Map<String, Object>) ((Adapter) arg0
					.getAdapter()).getItem(position));
			labels =(String) map.get("label");
		}
	};

	View.OnClickListener refreshClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {					
			if(mRefreshInternetGWThread!=null)
			{
				ServiceUtil.sendMessageState(InternetGWListActivity.this, "info",
						"正在刷新网关列表,请等待刷新完成后再操作");
			}else if(mGotoInternetGWThread!=null)
			{
				ServiceUtil.sendMessageState(InternetGWListActivity.this, "info",
						"正在进入主页,请不要点击");
			}else
			{
				// Cancels the pending timer so it cannot start a second load while this one runs.
				stopThread();
				mIsRefresh=true;	
				mPosition=-2;
				into();				
			}						
		}
	};
	View.OnClickListener LoginClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mRefreshInternetGWThread!=null)
			{
				ServiceUtil.sendMessageState(InternetGWListActivity.this, "info",
						"正在刷新网关列表,请等待刷新完成后再操作");
			}else if(mGotoInternetGWThread!=null)
			{
				ServiceUtil.sendMessageState(InternetGWListActivity.this, "info",
						"正在进入主页,请不要点击");
			}else
			{
				// Clears the stored account from both the system config and the app info before
				// opening the login screen, so the next sign-in starts without it.
				stopThread();
				ServiceUtil.getService().getZytCore().getConfigManager()
						.getSysConfig().clearUser();
				ServiceUtil.getService().getZytCore().getAppInfo()
						.setUser("");
				ServiceUtil.getService().getZytCore().getAppInfo()
						.setPassword("");
				Intent intent = new Intent(InternetGWListActivity.this, ActivityLogin.class);			
				startActivity(intent);
			}
		}
	};
	View.OnClickListener gotoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mRefreshInternetGWThread!=null)
			{
				ServiceUtil.sendMessageState(InternetGWListActivity.this, "info",
						"正在刷新网关列表,请等待刷新完成后再操作");
			}else if(mGotoInternetGWThread!=null)
			{
				ServiceUtil.sendMessageState(InternetGWListActivity.this, "info",
						"正在执行,请不要重复点击");
			}else{
				// Covers both -1 (nothing chosen yet) and -2 (a reload has not restored the
				// choice).
				if(mPosition <0){
					ServiceUtil.sendMessageState(InternetGWListActivity.this, "info",
							"请先选择网关再加入系统");
					return;
				}
				// Stops automatic reloads so the list is not rebuilt while the login reads from
				// it.
				stopThread();
				mProgressBar.setVisibility(View.VISIBLE);
				mGotoInternetGWThread=new HandlerThread("DalraVex.gotointernet");
				mGotoInternetGWThread.start();
				mGotoInternetGWHander=new Handler(mGotoInternetGWThread.getLooper());
				mGotoInternetGWRunnable=new Runnable() {
					@Override
					public void run() {
						String selectGWID ;
						String selectLabel ; 
						// Reads whichever list mInternetGwList refers to when the login thread
						// runs.
						SCSystemDevice it = (SCSystemDevice) mInternetGwList.get(mPosition).get("object");				
						if (!it.empty()) {
							selectGWID = it.getName();		
							selectLabel = it.getLabel();
							selectInternetGW(selectGWID, selectLabel);
						} else {
							ServiceUtil.sendMessageState(InternetGWListActivity.this, "info", "没有网可进入");
							if(mGotoInternetGWThread!=null)
							{
								mGotoInternetGWThread.getLooper().quit();
								mGotoInternetGWThread.interrupt();
								mGotoInternetGWThread=null;
							}
						}
						// Sent on both paths so the spinner is hidden; what 1 handles a thread
						// field that the empty-node path already cleared.
						mUIHander.sendEmptyMessage(1);
					}				
				};
				mGotoInternetGWHander.post(mGotoInternetGWRunnable);
			}
		}
	};

	/**
	 * Draws each row map; the list is fixed at construction, so a reload shows only through the
	 * new adapter that intoAdapter creates.
	 */
	class InternetGWListAdapter extends BaseAdapter {

		List<HashMap<String, Object>> list;

		InternetGWListAdapter(List<HashMap<String, Object>> list) {
			this.list = list;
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

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;

			// Inflates a row only when the ListView has none to recycle and caches its child views
			// in a ViewHolder tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(InternetGWListActivity.this)
						.inflate(R.layout.zyt_layout_gw_list_item, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.label);
				holder.icon = (ImageView) convertView.findViewById(R.id.image);
				convertView
						.setBackgroundResource(R.drawable.zyt_drawable_in_side_list_item_bg);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (list.get(position).get("image") != null) {
				holder.icon.setVisibility(View.VISIBLE);
				// Uses the ListView's own checked positions, so a row is drawn selected exactly
				// when setItemChecked marked it; in single-choice mode at most one row is checked.
				if (mInternetGWListView.getCheckedItemPositions().get(position)) {
					holder.icon.setImageResource(IconUtil.get_ImageRSID(
							InternetGWListActivity.this,
							String.valueOf("guide_gw_list_checked")));
					convertView
					.setBackgroundResource(R.color.zyt_tabContent_background);
				} else {
					holder.icon.setImageResource(IconUtil.get_ImageRSID(
							InternetGWListActivity.this,
							String.valueOf(list.get(position).get("image"))));
					convertView
					.setBackgroundResource(R.color.zyt_activity_background);
				}
			}
			holder.text.setTextColor(InternetGWListActivity.this.getResources().getColor(R.color.zyt_color_black));
			holder.text.setText(String.valueOf(list.get(position).get("label")));

			return convertView;
		}
	}

	/**
	 * Holds a row's label and icon views so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView text;
		ImageView icon;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
