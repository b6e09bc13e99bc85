/*
 * Shows and edits a gateway's settings on one screen, running each gateway call on a background
 * HandlerThread and handling every result on the main thread. Each request method or button
 * listener calls startThread(), posts a Runnable that calls SystemAction.Instance, and sends a
 * Message whose what code picks a branch in MainUIHandler: 1 load, 2 save, 3 upload, 4 time sync,
 * 5 version update, 6 refreshed time. onStart loads the settings into mDataHashMap, which save()
 * later updates and sends back. The gateway clock advances through a one-second CountDownTimer and
 * code 7 messages that add a second to strdate and restart the timer.
 */
package com.dalravex.smarthome.setting;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravex.assistance.home.ActivityLogin;
import com.dalravex.assistance.services.ZytCore;
import com.dalravex.smarthome.client.SystemAction;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.BootstrapButton;
import com.dalravex.smarthome.widget.DalraVexDialog2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

@SuppressLint("SimpleDateFormat")
public class SettingGatewayInfoFragment extends Fragment {

	/**
	 * Subtitle text read from the "label" argument in onCreate, so getArguments() must be
	 * non-null.
	 */
	private String labels;
	private TextView deviceTextView;
	private TextView laststartTextView;
	private TextView systemTimeTextView;
	private TextView versionTextView;
	private EditText useraliasEditText;
	private EditText roomnoEditText;
	private LinearLayout listAddUserTextView;// 已添加的用户
	private BootstrapButton mSaveButton;
	private BootstrapButton mSynchronousButton;
	private BootstrapButton mSynchTimeButton;
	private BootstrapButton mVersionRefreshButton;

	/**
	 * Handler on the main looper: every worker result and every clock step comes back here, so all
	 * view updates run on the UI thread.
	 */
	private MainUIHandler mUIHander;
	/**
	 * Posts to the current worker's looper. It keeps pointing at the last worker after
	 * stopThread() clears the thread field, and stopThread() uses it to queue that worker's quit.
	 */
	private Handler mSettingGatewayInfoHandler;
	private HandlerThread mSettingGatewayInfoThread;

	/**
	 * Settings map from the last code 1 load. save() writes the two edited fields into it and
	 * sends the whole map back, and does nothing before a load has filled it.
	 */
	private HashMap<String, Object> mDataHashMap;

	/**
	 * Gateway time text in yyyy-MM-dd HH:mm:ss form. Codes 1 and 7 set it, and the timer reads it
	 * to compute the next second.
	 */
	private String strdate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取参数
		this.labels = getArguments().getString("label");
		// Built on the activity's main looper, so messages sent from the worker thread are handled
		// on the UI thread.
		this.mUIHander = new MainUIHandler(getActivity().getMainLooper());
	}

	/**
	 * A background request reuses the current worker thread or builds a fresh one. The matching
	 * result branch in MainUIHandler quits it once its queued requests have run.
	 */
	private void startThread() {
		if (this.mSettingGatewayInfoThread != null) {
			return;
		}
		this.mSettingGatewayInfoThread = new HandlerThread(
				"DalraVex.Setting.Gateway.Info");
		this.mSettingGatewayInfoThread.start();
		// getLooper() blocks until the new thread has prepared its looper, so the handler is never
		// bound to a missing looper.
		this.mSettingGatewayInfoHandler = new Handler(
				this.mSettingGatewayInfoThread.getLooper());
	}

	/**
	 * Queues a quit of the looper behind any pending work, then clears the field so the next
	 * startThread() makes a new worker.
	 */
	private void stopThread() {
		if (this.mSettingGatewayInfoThread != null) {
			final HandlerThread thread = this.mSettingGatewayInfoThread;
			// The thread is captured in a local because the field is nulled right after posting,
			// before this Runnable runs.
			this.mSettingGatewayInfoHandler.post(new Runnable() {
				@Override
				public void run() {
					thread.getLooper().quit();
					thread.interrupt();
				}
			});
			this.mSettingGatewayInfoThread = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zyt_layout_gw_info_setting,
				container, false);

		TextView label = (TextView) view.findViewById(R.id.sub_title);
		label.setText(this.labels);

		this.deviceTextView = (TextView) view
				.findViewById(R.id.setting_device_id);
		this.laststartTextView = (TextView) view
				.findViewById(R.id.setting_last_start_time);
		this.systemTimeTextView = (TextView) view
				.findViewById(R.id.setting_system_time);
		this.versionTextView = (TextView) view
				.findViewById(R.id.setting_version);
		this.useraliasEditText = (EditText) view.findViewById(R.id.useralias);
		this.roomnoEditText = (EditText) view.findViewById(R.id.setting_roomno);
		this.listAddUserTextView = (LinearLayout) view
				.findViewById(R.id.setting_list_registered_user);

		this.mSaveButton = (BootstrapButton) view
				.findViewById(R.id.saveButton);
		this.mSynchronousButton = (BootstrapButton) view
				.findViewById(R.id.synchronousButton);
		this.mSynchTimeButton = (BootstrapButton) view
				.findViewById(R.id.synchButton);
		this.mVersionRefreshButton = (BootstrapButton) view
				.findViewById(R.id.versionRefreshButton);

		// Time sync and version refresh start their own worker requests, while both save buttons
		// go through save() with different flags.
		this.mSynchTimeButton.setOnClickListener(this.synchTimeClickListener);
		this.mVersionRefreshButton
				.setOnClickListener(this.versionRefreshClickListener);
		this.mSaveButton.setOnClickListener(this.saveClickListener);
		this.mSynchronousButton
				.setOnClickListener(this.synchronousClickListener);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	    // Settings are reloaded every time the fragment starts, which also restarts the clock
	    // display with the gateway's current time.
	    this.initData();
	}

	/**
	 * 每秒将显示的网关时间加一秒
	 */
	CountDownTimer tim = new CountDownTimer(1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			// With no gateway time there is nothing to advance and no code 7 is sent, so the loop
			// stops until a new time arrives.
			if (!TextUtils.isEmpty(strdate)) {

				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date date = null;
				try {
					date = sdf.parse(strdate);
				} catch (ParseException e) {
					// An unparsable time string also ends the loop, since no message is sent to
					// restart the timer.
					return;
				}
				Date date2 = addOneSecond(date);

				SimpleDateFormat sdfs = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String str = sdfs.format(date2);

				// The new text goes through code 7 instead of touching the view here, so strdate
				// and the TextView change together in handleMessage.
				Message message = mUIHander.obtainMessage();
				message.obj = str;
				message.what = 7;
				mUIHander.sendMessage(message);
			}
		}
	};

	private void startTimeShow() {
		if (!TextUtils.isEmpty(this.strdate)) {
			this.systemTimeTextView.setText(this.strdate);
		}
		// Shows the current value right away, then arms the timer for the next one-second step.
		this.tim.start();
	}

	/**
	 * 加一秒
	 */
	public Date addOneSecond(Date date) {
		// Calendar carries overflow into larger fields, so a time ending 23:59:59 becomes 00:00:00
		// of the next day.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.SECOND, 1);
		return calendar.getTime();
	}

	/**
	 * 初使化设置信息
	 */
	public void initData() {
		Runnable mDataHashMapRunnable = new Runnable() {
			@Override
			public void run() {
				// Runs on the worker. The local map and time string go to the UI thread through
				// the message, and the map becomes mDataHashMap only in the code 1 branch.
				HashMap<String, Object> mDataHashMap = SystemAction.Instance
						.getSystemSetting(ServiceUtil.getService().getZytCore()
								.getAppInfo().getGwLocalhostIP());
				String strdate = SystemAction.Instance.date_show();

				Message message = mUIHander.obtainMessage();
				message.obj = mDataHashMap;
				Bundle bundleData = new Bundle();
				// The gateway time rides in the Bundle because obj already holds the settings map.
				bundleData.putString("currentTime", strdate);
				message.setData(bundleData);
				message.what = 1;
				mUIHander.sendMessage(message);
			}
		};

		// startThread() must come first so mSettingGatewayInfoHandler refers to a live worker
		// before the post.
		this.startThread();
		this.mSettingGatewayInfoHandler.post(mDataHashMapRunnable);
	}

	/**
	 * 在触动时间同步之后重新刷新时间
	 */
	public void intoSystemTime() {
		Runnable mSystemTimeRunnable = new Runnable() {

			@Override
			public void run() {
				// Only the time is fetched. The code 6 result is forwarded as code 7 so it feeds
				// the same display loop as the timer.
				String strdate = SystemAction.Instance.date_show();

				Message message = mUIHander.obtainMessage();
				message.obj = strdate;
				message.what = 6;
				mUIHander.sendMessage(message);
			}
		};

		this.startThread();
		this.mSettingGatewayInfoHandler.post(mSystemTimeRunnable);
	}

	/**
	 * 保存设置项目
	 */
	public void save(final boolean isMessage) {
		// Pressing either save button before a code 1 load has stored a map is ignored.
		if (this.mDataHashMap == null) {
			return;
		}
		// The edited room number and alias overwrite their keys in the loaded map on the UI thread
		// before the worker sends the whole map.
		this.mDataHashMap.put("roomno", this.roomnoEditText.getText()
				.toString());
		this.mDataHashMap.put("useralias", this.useraliasEditText.getText()
				.toString());
		Runnable mSaveRunnable = new Runnable() {
			@Override
			public void run() {
				boolean isOK = SystemAction.Instance
						.saveSystemSetting(mDataHashMap);

				Message message = mUIHander.obtainMessage();
				Bundle bundle = new Bundle();
				// isMessage tells the result branch which button started the save: true for Save,
				// false for save-then-upload.
				bundle.putBoolean("isMessage", isMessage);
				message.setData(bundle);
				message.obj = isOK;
				message.what = 2;
				mUIHander.sendMessage(message);
			}
		};

		this.startThread();
		this.mSettingGatewayInfoHandler.post(mSaveRunnable);
	}

	/**
	 * 上传定义
	 */
	public void synchronous() {
		Runnable mSynchronousRunnable = new Runnable() {
			@Override
			public void run() {
				// Reached from the code 2 branch after save(false), so the upload starts only
				// after the save request has returned. Its result comes back as code 3.
				boolean isOK = SystemAction.Instance.synchronous();

				Message message = mUIHander.obtainMessage();
				message.obj = isOK;
				message.what = 3;
				mUIHander.sendMessage(message);
			}
		};

		this.startThread();
		this.mSettingGatewayInfoHandler.post(mSynchronousRunnable);
	}

	/**
	 * Results 1 to 6 come from worker Runnables and each of those branches calls stopThread().
	 * Code 7 is the clock step and leaves the worker alone.
	 */
	class MainUIHandler extends Handler {
		MainUIHandler(Looper looper) {
			super(looper);
		}

		@SuppressLint("SimpleDateFormat")
		@SuppressWarnings("unchecked")
		@Override
		public synchronized void handleMessage(Message msg) {
			// A reply that arrives after the fragment is gone is dropped; onDestroy ended the worker.
			if (getActivity() == null) {
				return;
			}
			if (msg.what == 1) {
				// 加载系统信息
				stopThread();
				mDataHashMap = (HashMap<String, Object>) msg.obj;

				Bundle bundleData = msg.getData();
				// The clock display starts only when the load produced a time string.
				if (bundleData != null && bundleData.containsKey("currentTime")) {
					strdate = bundleData.getString("currentTime");
					startTimeShow();
				}

				// An empty or null map leaves the views unchanged. Otherwise each listed key is
				// read with toString(), so each one must be present.
				if (mDataHashMap != null && mDataHashMap.size() > 0) {
					// 网关ID
					deviceTextView.setText(mDataHashMap.get("gwid").toString());
					// 上次启动时间
					laststartTextView.setText(mDataHashMap
							.get("last_start_time").toString());
					// 版本
					versionTextView
							.setText(mDataHashMap.get("version").toString());
					// 用户名
					useraliasEditText.setText(mDataHashMap.get("useralias")
							.toString());
					// 房间号
					roomnoEditText.setText(mDataHashMap.get("roomno")
							.toString());

					// Old user rows are removed first, so a reload from onStart rebuilds the list
					// instead of appending to it.
					listAddUserTextView.removeAllViews();
					listAddUserTextView.removeAllViewsInLayout();

					if (mDataHashMap.containsKey("users")) {

						List<HashMap<String, Object>> list_users = (List<HashMap<String, Object>>) mDataHashMap
								.get("users");

						// Each user becomes a row with the username wrapped in font markup and
						// rendered by Html.fromHtml. The row's tag keeps that user's map.
						for (int i = 0; i < list_users.size(); i++) {
							String user = "<font size='20' color='red'>"
									+ list_users.get(i).get("username")
											.toString() + "</font>";
							TextView regUserTextView = new TextView(
									getActivity(), null,
									R.attr.zytSettingATextStyle);
							regUserTextView.setText(Html.fromHtml(user));
							regUserTextView.setTag(list_users.get(i));
							listAddUserTextView.addView(regUserTextView);
						}
					} else {
						// Without a users key, a single placeholder row is shown instead.
						String user = "<font size='20' color='red'>没有同步账号</font>";
						TextView regUserTextView = new TextView(getActivity(),
								null, R.attr.zytSettingATextStyle);
						regUserTextView.setText(Html.fromHtml(user));
						listAddUserTextView.addView(regUserTextView);
					}
				}

			} else if (msg.what == 2) {
				// 执行保存
				stopThread();
				boolean isOK = (Boolean) msg.obj;
				boolean isMessage = msg.getData().getBoolean("isMessage");
				// Only a successful save from the Save button updates the local device label for
				// the gateway id and sends the xmlsave state. A failed save sends nothing here.
				if (isMessage && isOK) {
					// 更新配置文件
					ZytCore core = ServiceUtil.getService().getZytCore();

					core.getConfigManager()
							.getSysConfig()
							.editDeviceLabel(
									core.getAppInfo().getGwid(),
									useraliasEditText.getText()
											.toString());

					ServiceUtil.sendMessageState(getActivity(), "xmlsave",
							false);
				}

				// For the save-then-upload button, the upload runs whatever isOK is.
				if (!isMessage) {
					synchronous();
				}
			} else if (msg.what == 3) {
				// 上传
				stopThread();
				boolean isOK = (Boolean) msg.obj;
				// The upload result goes out as a broadcast with type uploadDefination and the
				// boolean state.
				Intent intent = new Intent("dalravex.smarthome.messageState");
				intent.putExtra("type", "uploadDefination");
				intent.putExtra("state", isOK);
				getActivity().sendBroadcast(intent);

			} else if (msg.what == 4) {
				// 同步时间
				stopThread();
				boolean isOK = (Boolean) msg.obj;
				// On success the gateway time is fetched again, so the display moves to the newly
				// set time.
				if (isOK) {
					// 同步时间成功
					intoSystemTime();

					ServiceUtil.sendMessageState(getActivity(), "info", "同步时间成功");
				} else {
					// 同步时间失败
					ServiceUtil.sendMessageState(getActivity(), "info", "同步时间失败");
				}

			} else if (msg.what == 5) {
				// 版本更新
				stopThread();
				boolean isOK = (Boolean) msg.obj;
				if (isOK) {
					ServiceUtil.sendMessageState(getActivity(), "info", "版本更新成功");
					// After an update, the temp_data preferences are cleared and the service
					// restarted. Any exception from the restart is ignored, so the move to login
					// still happens.
					ServiceUtil.getService()
							.getSharedPreferences("temp_data", 0).edit().clear()
							.commit();
					try {
						ServiceUtil.getService().reStart();
					} catch (Exception e) {
					}

					Intent intent = new Intent(getActivity(),
							ActivityLogin.class);
					// NO_HISTORY keeps the login screen out of the back stack, and finishing the
					// current activity leaves the user at login.
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(intent);
					getActivity().finish();
				} else {
					// 更新失败
					ServiceUtil.sendMessageState(getActivity(), "info", "版本更新失败");
				}
			} else if (msg.what == 6) {
				// 转发刷新后的时间
				stopThread();

				Message message = mUIHander.obtainMessage();
				message.obj = (String) msg.obj;
				message.what = 7;
				mUIHander.sendMessage(message);

			} else if (msg.what == 7) {
				// 设置时间
				strdate = (String) msg.obj;

				startTimeShow();
			}
		}
	}

	/**
	 * 同步时间
	 */
	@SuppressLint("SimpleDateFormat")
	OnClickListener synchTimeClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 调用给gateway设置时间的接口
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// The phone's current time is formatted in the same pattern used for the display and
			// sent to the gateway as its new time.
			Date curDate = new Date(System.currentTimeMillis());
			final String str = formatter.format(curDate);

			Runnable mSynchTimeRunnable = new Runnable() {
				@Override
				public void run() {
					boolean isSynchTime = SystemAction.Instance.set_Date(str);
					Message message = mUIHander.obtainMessage();
					message.obj = isSynchTime;
					message.what = 4;
					mUIHander.sendMessage(message);
				}
			};

			startThread();
			mSettingGatewayInfoHandler.post(mSynchTimeRunnable);
		}
	};

	/**
	 * 版本刷新
	 */
	OnClickListener versionRefreshClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// A confirmation dialog guards the update. Cancelling only dismisses it and sends no
			// request.
			final DalraVexDialog2 dialog = new DalraVexDialog2(getActivity(), true);
			dialog.show();
			dialog.setCancelable(false);
			dialog.setTitle("版本更新");
			dialog.setMessage("是否更新网关版本?");
			dialog.setButton("确 定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					final DialogInterface dialogInterface = dialog;
					Runnable mVersionRefreshRunnable = new Runnable() {
						@Override
						public void run() {

							boolean isVersionRefresh = SystemAction.Instance
									.versionRefresh();
							// The dialog is dismissed only on success. On failure it stays open
							// while code 5 reports the error.
							if (isVersionRefresh) {
								dialogInterface.dismiss();
							}
							Message message = mUIHander.obtainMessage();
							message.obj = isVersionRefresh;
							message.what = 5;
							mUIHander.sendMessage(message);
						}
					};

					startThread();
					mSettingGatewayInfoHandler.post(mVersionRefreshRunnable);
				}
			});
			dialog.setButton2("取 消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
	};

	/**
	 * 实现用户名和RoomNo保存
	 */
	OnClickListener saveClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// true marks a plain save whose success updates the local label.
			save(true);
		}
	};

	/**
	 * 保存并上传定义
	 */
	OnClickListener synchronousClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// false makes the code 2 branch start the upload after the save returns.
			save(false);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timer and removing queued code 7 messages keeps the once-a-second display
		// loop from outliving the fragment.
		this.tim.cancel();
		this.mUIHander.removeMessages(7);
		if (this.mDataHashMap != null) {
			this.mDataHashMap.clear();
		}

		// Unlike stopThread(), this quits the looper at once, so requests still queued on the
		// worker are dropped.
		if (this.mSettingGatewayInfoThread != null) {
			// 释放
			this.mSettingGatewayInfoThread.getLooper().quit();
			this.mSettingGatewayInfoThread.interrupt();

			this.mSettingGatewayInfoThread = null;
		}
	}
}
