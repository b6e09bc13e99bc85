/*
 * Hosts the main tab screen: it builds one tab view per menu entry returned by
 * BindingUtils.builderIndex, swaps the matching fragment into the content area when a tab is
 * clicked, and keeps per-tab badge counts in mInfo. The screen receiver is registered at once in
 * onCreate. After a 3-second delay on the main looper, the UI is marked ready,
 * ApplicationStatusService is started and the network, gateway IP, security alarm and info message
 * receivers are registered. Alarm and network broadcasts open an activity for result, and
 * onActivityResult turns the returned choice into a tab switch, a badge update or a return to
 * login. onDestroy unregisters each receiver and clears the UI-ready flag.
 */
package com.dalravex.assistance.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.SCSystemIndex;
import com.dalravex.assistance.DroidGlobalEntity;
import com.dalravex.assistance.services.ApplicationStatusService;
import com.dalravex.assistance.services.ViewWorkConfig;
import com.dalravex.assistance.services.WorkConfig;
import com.dalravex.smarthome.fragment.InFoListViewFragment;
import com.dalravex.smarthome.fragment.NetWorkManagerFragment;
import com.dalravex.smarthome.fragment.SecurityAlermFragment;
import com.dalravex.smarthome.manager.NetworkManager;
import com.dalravex.smarthome.manager.ZytPushMsgManager;
import com.dalravex.smarthome.setting.SettingClockFragment;
import com.dalravex.smarthome.setting.SettingFragment;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.utils.IconUtil;
import com.dalravex.smarthome.utils.ServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

public class ActivityWorkspace extends AbstractActivity {

	/**
	 * Created on the first screen broadcast; the runnable is reused, so each new broadcast cancels
	 * the pending post before reposting it.
	 */
	private Handler mScreenTaskHandler;
	private Runnable mScreenTaskRunnable;

	private LinearLayout mTabsContent;

	/**
	 * Unread badge counts keyed by menu entry name; updateTabBadger adds to it and
	 * updateBadgerMessage shows it, with zero or less shown as blank.
	 */
	private HashMap<String, Integer> mInfo = new HashMap<String, Integer>();
	/**
	 * Filled once by craterTabs; its positions match the child order of mTabsContent, which every
	 * index lookup in this class relies on.
	 */
	private List<SCSystemIndex> mMenuIndex;
	/**
	 * Index of the active tab, -1 until the first tab click; tabClickEvent reads it before its
	 * loop as the previously shown tab.
	 */
	private int mSelectIndex = -1;
	/**
	 * Non-null while an alarm activity is open, so further alarm broadcasts are ignored until
	 * onActivityResult sets it back to null.
	 */
	private Intent securityAlerm = null;
	/**
	 * Non-null while the network alert is open, so repeated network broadcasts start only one
	 * alert.
	 */
	private Intent networkChanage = null;

	private MainUIHandler mMainUIHandler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zyt_fragment_home_tabs_page);

		// Tabs are built first because craterTabs also selects the default tab and commits its
		// fragment.
		craterTabs();
		regScreenReceiver();
		mMainUIHandler = new MainUIHandler(getMainLooper());
		// Message 0 after 3000 ms runs the deferred startup in MainUIHandler; onDestroy removes it
		// if the activity ends first.
		mMainUIHandler.sendEmptyMessageDelayed(0, 3000);
	}

	class MainUIHandler extends Handler {

		MainUIHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ServiceUtil.getService().getZytCore().getAppInfo()
						.setIsUIReady(true);
				delayListen();
				regNetworkIPChanageReceiver();
			}
		}
	}

	private void delayListen() {
		// Assigned before startService, so the static context is already set when the service is
		// started.
		ApplicationStatusService.appManagerContext = this;
		regNetworkStateChanageReceiver();
		ZytPushMsgManager.getInstance().setContext(this);
		regSecurityAleamReceiver();
		regInfoMessageReceiver();
		Intent intent = new Intent(this, ApplicationStatusService.class);
		startService(intent);
	}

	private void craterTabs() {
		mTabsContent = (LinearLayout) findViewById(R.id.tabsContent);
		// 获取选择进入系统默认菜单界面状态
		Integer defaultselect = Integer.valueOf(0);
		mMenuIndex = new ArrayList<SCSystemIndex>();
		// builderIndex fills the list in place and returns the position to select at start,
		// overwriting the initial 0.
		defaultselect = BindingUtils.builderIndex(mMenuIndex);

		for (int i = 0; i < mMenuIndex.size(); i++) {
			RelativeLayout relativeLayout = (RelativeLayout) getLayoutInflater()
					.inflate(R.layout.zyt_layout_item_home, null);

			LinearLayout il = (LinearLayout) relativeLayout
					.findViewById(R.id.item);
			// On a pad each tab fills the width and wraps its height with LP_FW; otherwise it
			// fills its slot with LP_TOOLBAR.
			if (WorkConfig.isPad) {
				il.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
				relativeLayout.setLayoutParams(LP_FW);
			} else {
				il.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT));
				relativeLayout.setLayoutParams(LP_TOOLBAR);
			}

			ImageView iv = (ImageView) relativeLayout.findViewById(R.id.image);

			String icon = mMenuIndex.get(i).getIcon();
			iv.setImageResource(IconUtil.get_ImageRSID(this, icon));

			TextView tv = (TextView) relativeLayout.findViewById(R.id.label);
			tv.setText(mMenuIndex.get(i).getLabel());
			tv.setTextColor(this.getResources().getColorStateList(
					R.drawable.zyt_tab_mainselect_text_pad));
			relativeLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tabClickEvent(v);
				}
			});

			mTabsContent.addView(relativeLayout);
		}

		// Clicking the default tab here commits the first fragment, so the content area is filled
		// before the activity is shown.
		tabClickEvent(mTabsContent.getChildAt(defaultselect));
	}

	/**
	 * Resets every tab to its plain icon and unselected label, then marks the clicked view: the
	 * icon gets the "_click" suffix, the view becomes non-clickable so it can't be re-selected,
	 * and its label2 badge is blanked. The fragment named by the entry's activity field then
	 * replaces fragmentContent.
	 */
	private void tabClickEvent(View view) {
		// Holds the previously active tab's class so clearTabsFragment can pop the back stack when
		// that tab is left.
		String className = "";
		if (mSelectIndex > -1) {
			className = mMenuIndex.get(mSelectIndex).getActivity().trim();
		}
		for (int i = 0; i < mMenuIndex.size(); i++) {
			ImageView iv = (ImageView) mTabsContent.getChildAt(i).findViewById(
					R.id.image);
			String icon = mMenuIndex.get(i).getIcon();
			iv.setImageResource(IconUtil.get_ImageRSID(this, icon));

			TextView tv = (TextView) mTabsContent.getChildAt(i).findViewById(
					R.id.label);

			tv.setSelected(false);
			mTabsContent.getChildAt(i).setClickable(true);
			if (mTabsContent.getChildAt(i) == view) {
				TextView tv2 = (TextView) view.findViewById(R.id.label2);
				mSelectIndex = i;
				iv.setImageResource(IconUtil.get_ImageRSID(this, icon
						+ "_click"));
				tv.setSelected(true);
				view.setSelected(true);
				view.setClickable(false);
				tv2.setText("");
			}
		}

		clearTabsFragment(className);
		FragmentTransaction ft = this
				.getSupportFragmentManager().beginTransaction();

		ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
				R.anim.push_left_in, R.anim.push_left_out);

		// Read again after the loop, now for the newly selected tab.
		className = mMenuIndex.get(mSelectIndex).getActivity().trim();

		Fragment fragment = Fragment.instantiate(this, className);

		// When the network state is not OnlineWIFI, the class name is checked against
		// SettingFragment and SettingClockFragment; on a match an EmptyFragment goes in instead,
		// tagged without the class prefix.
		if (ServiceUtil.getService().getZytCore().getAppInfo()
				.getNetworkState() != NetworkManager.NetworkState.OnlineWIFI) {

			if (fragment.getClass().getName() != SettingFragment.class.getName()
					&& fragment.getClass().getName() != SettingClockFragment.class
							.getName()) {
				// The tag is class name, underscore and entry name, so class X with entry home
				// gives X_home.
				ft.replace(R.id.fragmentContent, fragment, className + "_"
						+ mMenuIndex.get(mSelectIndex).getName());
			} else {
				Fragment fragment1 = new EmptyFragment();
				ft.replace(R.id.fragmentContent, fragment1, "_"
						+ mMenuIndex.get(mSelectIndex).getName());
			}
		} else {
			ft.replace(R.id.fragmentContent, fragment, className + "_"
					+ mMenuIndex.get(mSelectIndex).getName());
		}
		ft.commit();
	}

	/**
	 * Pops the whole back stack, inclusive, only when the tab being left is SettingFragment; an
	 * empty name does nothing. An instance is created just to read its class.
	 */
	private void clearTabsFragment(String className) {
		if (!TextUtils.isEmpty(className)) {
			Fragment fragment = Fragment.instantiate(this, className);
			if (fragment.getClass().getName() == SettingFragment.class
					.getName()) {
				try {
					getSupportFragmentManager().popBackStack(null,
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		}
	}

	private void regScreenReceiver() {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(Intent.ACTION_SCREEN_ON);
		// This custom action gets the same handling as screen-on.
		iFilter.addAction("dalravex.refresh.main.tag");
		registerReceiver(screenActionReceiver, iFilter);
		Log.d("dalravex", "注册屏幕关闭,开启事件成功.");
	}

	private void regNetworkIPChanageReceiver() {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("dalravex.network.ip.chanage");
		// A local receiver: only the app's own gateway IP settings can change the address.
		LocalBroadcastManager.getInstance(this).registerReceiver(ipChanageReceiver, iFilter);
		Log.d("dalravex", "注册网关IP改变.");
	}

	private void regNetworkStateChanageReceiver() {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("dalravex.network.state.chanage");
		registerReceiver(networksateChanageReceiver, iFilter);
		Log.d("dalravex", "注册网络状态改变.");
	}

	private void regSecurityAleamReceiver() {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("dalravex.security.alerm.msg");
		registerReceiver(securityAlermReceiver, iFilter);
		Log.d("dalravex", "安防报警信息");
	}

	private void regInfoMessageReceiver() {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(DroidGlobalEntity.BROADCAST_INFO_MESSAGE);
		registerReceiver(infoMessageReceiver, iFilter);
		Log.d("dalravex", "资讯推送信息");
	}

	/**
	 * Shows the count stored for tag in the tab's label2; a missing tag, zero or a negative count
	 * blanks it, and a missing tab view does nothing.
	 */
	private void updateBadgerMessage(int tabIndex, String tag) {
		View widgetView = mTabsContent.getChildAt(tabIndex);
		if (widgetView != null) {
			TextView label2View = (TextView) widgetView
					.findViewById(R.id.label2);
			if (mInfo.containsKey(tag)) {
				int info = mInfo.get(tag);
				if (info <= 0)
					label2View.setText("");
				else
					label2View.setText(String.valueOf(mInfo.get(tag)));
			} else {
				label2View.setText("");
			}
		}
	}

	/**
	 * Shows the exit notice first, then after 2000 ms unmutes the music stream, calls
	 * ServiceUtil.exitSystem and finishes with a zoom animation.
	 */
	private void exitSystem() {
		ServiceUtil.sendMessageState(this, "info", "正在退出应用程序,请稍后...");

		new Handler().postDelayed(new Runnable() {
			public void run() {
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
				ServiceUtil.exitSystem(ActivityWorkspace.this,
						WorkConfig.isAllExit);
				ActivityWorkspace.this.overridePendingTransition(
						R.anim.zoomin, R.anim.zoomout); // 进入动画、结束动画
				ActivityWorkspace.this.finish();
			}
		}, 2000);
	}

	final BroadcastReceiver ipChanageReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Read now but applied after 1000 ms; the IP is stored before checkNetwork so the
			// check sees the new address.
			final String gwLocalhostIP = intent.getStringExtra("IP");

			new Handler().postDelayed(new Runnable() {
				public void run() {
					// 更新IP地址
					ServiceUtil.getService().getZytCore().getAppInfo()
							.setGwLocalhostIP(gwLocalhostIP);

					// 检测网络状态
					ServiceUtil.getService().getZytCore().getNetworkManager()
							.checkNetwork();
				}
			}, 1000);

		}
	};

	final BroadcastReceiver networksateChanageReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			Log.d("DalraVex.NetWorkChange", "网络发生改变，弹出提示信息");
			if (networkChanage == null) {
				networkChanage = new Intent(ActivityWorkspace.this,
						NetWorkManagerFragment.class);
				networkChanage.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivityForResult(
						networkChanage,
						ViewWorkConfig.NETWORK_ALERT_ACTIVITY_CODE);
			}
		}
	};

	final BroadcastReceiver securityAlermReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// 检测ACTION是否匹配.
			if (intent.getAction().equalsIgnoreCase("dalravex.security.alerm.msg")) {

				if (securityAlerm == null) {
					String msgID = intent
							.getStringExtra(WorkConfig.ALEAM_MSG_ID);
					String msgTitle = intent
							.getStringExtra(WorkConfig.ALEAM_MSG_TITLE);
					String msgContent = intent
							.getStringExtra(WorkConfig.ALEAM_MSG_CONTENT);
					String msgDate = intent
							.getStringExtra(WorkConfig.ALEAM_MSG_DATE);
					securityAlerm = new Intent(ActivityWorkspace.this,
							SecurityAlermFragment.class);
					securityAlerm.putExtra(ViewWorkConfig.SECURITY_ALEAM_ID,
							msgID);
					securityAlerm.putExtra(
							ViewWorkConfig.SECURITY_ALEAM_TITLE, msgTitle);
					securityAlerm.putExtra(
							ViewWorkConfig.SECURITY_ALEAM_CONTENT, msgContent);
					securityAlerm.putExtra(ViewWorkConfig.SECURITY_ALEAM_DATE,
							msgDate);
					securityAlerm.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivityForResult(
							securityAlerm,
							ViewWorkConfig.SECURITY_ALERT_ACTIVITY_CODE);
				}

			}
		}
	};

	final BroadcastReceiver infoMessageReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// With tab 0 active and its fragment an IInfoFragment, the fragment updates itself
			// from the info type extra; otherwise tab 0's badge grows by 1.
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContent);
			if (mSelectIndex == 0 && fragment instanceof IInfoFragment) {
				((IInfoFragment) fragment).updateBadger(intent.getStringExtra(HA_ATTRID_E.HA_ATTRID_INFO_TYPE.toString()));
			} else {
				updateTabBadger(0, 1);
			}
		}
	};

	final BroadcastReceiver screenActionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is only logged; both actions run the same network check and reposting.
			String action = intent.getAction();

			// 检测网络状态
			NetworkManager nw = ServiceUtil.getService().getZytCore()
					.getNetworkManager();
			if (nw != null) {
				nw.checkNetwork();
			}

			if (mScreenTaskHandler == null) {
				mScreenTaskHandler = new Handler();
			}

			// Cancelling first keeps a burst of broadcasts down to one pending post, 500 ms after
			// the last.
			if (mScreenTaskRunnable != null) {
				mScreenTaskHandler.removeCallbacks(mScreenTaskRunnable);
			}

			if (mScreenTaskRunnable == null) {
				mScreenTaskRunnable = new Runnable() {

					public void run() {
					}
				};
			}
			mScreenTaskHandler.postDelayed(mScreenTaskRunnable, 500);
			Log.d("DalraVex", "执行Action事件：" + action);
		}
	};

	/**
	 * Each request code clears its guard field first, so a new alert can open even if no data came
	 * back.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ViewWorkConfig.NETWORK_ALERT_ACTIVITY_CODE) {
			networkChanage = null;
			if (data != null) {
				NetWorkManagerFragment.AlertShowAuto operType = (NetWorkManagerFragment.AlertShowAuto) data
						.getExtras().get(
								ViewWorkConfig.NETWORK_ALERT_ACTIVITY_PARAMS);
				// On exitsys the UI is marked not ready, the login screen opens and the service
				// restarts.
				if (operType == NetWorkManagerFragment.AlertShowAuto.exitsys) {
					ServiceUtil.getService().getZytCore().getAppInfo()
							.setIsUIReady(false);
					Intent intent = new Intent(ActivityWorkspace.this,
							ActivityLogin.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(intent);
					ServiceUtil.getService().reStart();
				}
			}
		} else if (requestCode == ViewWorkConfig.SECURITY_ALERT_ACTIVITY_CODE) {
			securityAlerm = null;
			if (data != null) {
				SecurityAlermFragment.SecurityAlermOper sca = (SecurityAlermFragment.SecurityAlermOper) data
						.getExtras().get(ViewWorkConfig.SECURITY_ALERM_PARAMS);
				// Number of alarm messages, used as the badge increment when the alert is closed.
				int sum = data.getExtras().getInt(
						ViewWorkConfig.SECURITY_ALERM_MSG_COUNT);

				securityView(sca, sum);
			}
		}
	}

	/**
	 * Sets the index at once, then clicks that tab's view after 50 ms; tabClickEvent then sets
	 * mSelectIndex again from the view.
	 */
	private void switchTabActive(int tabNo) {
		mSelectIndex = tabNo;
		new Handler().postDelayed(new Runnable() {
			public void run() {
				View view = mTabsContent.getChildAt(mSelectIndex);
				tabClickEvent(view);
			}
		}, 50);
	}

	/**
	 * close reloads tab 0 if it is active, else adds sum to tab 0's badge; view selects tab 0 and
	 * clear selects tab 3. For example, close with tab 2 active and sum 3 takes a tab 0 badge of 2
	 * to 5.
	 */
	private void securityView(SecurityAlermFragment.SecurityAlermOper oper, int sum) {
		InFoListViewFragment.mIndex = 1;
		int selectNum = -1;
		if (oper == SecurityAlermFragment.SecurityAlermOper.close) {
			if (mSelectIndex == 0) {
				switchTabActive(mSelectIndex);
			} else {
				updateTabBadger(0, sum);
			}
		} else {
			if (oper == SecurityAlermFragment.SecurityAlermOper.view) {
				selectNum = 0;
			} else if (oper == SecurityAlermFragment.SecurityAlermOper.clear) {
				selectNum = 3;
			}
			switchTabActive(selectNum);
		}
	}

	/**
	 * Adds sum to the stored count for the tab's entry name, starting at sum when absent, so 2
	 * then +1 gives 3, and then refreshes the badge.
	 */
	private void updateTabBadger(int tabIndex, int sum) {
		String tag = mMenuIndex.get(tabIndex).getName();
		if (mInfo.containsKey(tag)) {
			int info = mInfo.get(tag);
			info += sum;
			mInfo.put(tag, info);
		} else {
			mInfo.put(tag, sum);
		}

		updateBadgerMessage(tabIndex, tag);
	}

	protected void onResume() {
		super.onResume();
		Log.e("info", "ActivityWorkspace  onResume");
	}

	/**
	 * The network is checked on every start, including a return from the alert activities.
	 */
	protected void onStart() {
		super.onStart();
		// 检测网络状态
		ServiceUtil.getService().getZytCore().getNetworkManager()
				.checkNetwork();
	}

	protected void onPause() {
		super.onPause();
		Log.e("info", "ActivityWorkspace  onPause");
	}

	/**
	 * Removing message 0 stops the deferred startup from registering receivers after destruction.
	 */
	protected void onDestroy() {

		if (mMainUIHandler != null) {
			mMainUIHandler.removeMessages(0);
		}

		ServiceUtil.getService().getZytCore().getAppInfo().setIsUIReady(false);

		// Each receiver is unregistered in its own try, so one that was never registered, such as
		// the delayed ones if the activity ends within 3 s, does not stop the rest.
		try {
			if (screenActionReceiver != null)
				unregisterReceiver(screenActionReceiver);
		} catch (Exception e) {
			Log.e("DalraVex", "屏幕事件广播对象已经释放");
		}

		try {
			if (ipChanageReceiver != null)
				LocalBroadcastManager.getInstance(this).unregisterReceiver(ipChanageReceiver);
		} catch (Exception e) {
			Log.e("DalraVex", "注册IP修改广播连接对象已经释放");
		}

		try {
			if (networksateChanageReceiver != null)
				unregisterReceiver(networksateChanageReceiver);
		} catch (Exception e) {
			Log.e("DalraVex", "注册网络状态改变对象已经释放");
		}

		try {
			if (securityAlermReceiver != null)
				unregisterReceiver(securityAlermReceiver);
		} catch (Exception e) {
			Log.e("DalraVex", "注册安防报警对象已经释放");
		}

		try {
			if (infoMessageReceiver != null)
				unregisterReceiver(infoMessageReceiver);
		} catch (Exception e) {
			Log.e("DalraVex", "注册资讯推送对象已经释放");
		}

		// Cleared so no alert guard is left set.
		securityAlerm = null;
		networkChanage = null;
		android.util.Log.e("ActivityHome", "释放ActivityWorkspace对象");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isStep = true;
		// Home and Back both mark the UI not ready, start the exit and consume the event; F7 opens
		// tab 0 and F8 tab 3.
		if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
			ServiceUtil.getService().getZytCore().getAppInfo()
					.setIsUIReady(false);
			exitSystem();
		} else if (keyCode == KeyEvent.KEYCODE_F7) {

			switchTabActive(0);
		} else if (keyCode == KeyEvent.KEYCODE_F8) {
			switchTabActive(3);
		} else {
			// Other keys keep the default handling and its return value.
			isStep = super.onKeyDown(keyCode, event);
		}
		return isStep;
	}

}
