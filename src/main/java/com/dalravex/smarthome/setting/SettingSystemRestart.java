/*
 * Asks the user to confirm a gateway restart or a factory reset, then runs it and, on success,
 * returns the app to its login screen. onStart opens a non-cancelable dialog whose action word
 * depends on the "label" argument. Confirming starts a HandlerThread that calls
 * SystemAction.restartGW or restoreDefaultGW, reports success or failure, and sends the boolean to
 * MainUIHander as message code 1. On success the handler clears the "temp_data" preferences,
 * restarts the service, opens ActivityLogin and finishes the activity.
 */
package com.dalravex.smarthome.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalravex.assistance.home.ActivityLogin;
import com.dalravex.assistance.services.ZytCore;
import com.dalravex.smarthome.client.SystemAction;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.DalraVexDialog2;

public class SettingSystemRestart extends Fragment {

	private MainUIHander mUIHander;
	private ZytCore zytCore;
	private String labels;
	private Handler mSettingRestartHandler;
	private HandlerThread mSettingRestartThread;
	private DalraVexDialog2 mConfirmDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.labels = getArguments().getString("label");
		this.zytCore = ServiceUtil.getService().getZytCore();
		this.mUIHander = new MainUIHander(getActivity().getMainLooper());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Fragment's default returns null, so this fragment has no layout of its own and shows
		// only the dialog.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs again each time the fragment restarts; this guard stops a second dialog
		// from stacking on one already showing.
		if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
			return;
		}
		// Any label other than the restart label is handled as a factory reset.
		if (labels.equalsIgnoreCase("重启网关")) {
			init(labels, "重启");
		} else {
			init(labels, "恢复出厂设置");
		}
	}

	private void init(final String labels, final String action) {
		final DalraVexDialog2 dialog = new DalraVexDialog2(getActivity());
		mConfirmDialog = dialog;
		dialog.show();
		dialog.setCancelable(false);
		dialog.setTitle(labels);
		// With gateway name GW and id 01 and the restart action, the message reads 是否对【GW【01】】重启.
		dialog.setMessage(String.format("是否对【%s】" + action,
				zytCore.getAppInfo().getGwName() + "【"
						+ zytCore.getAppInfo().getGwid() + "】"));
		dialog.setButton("确 定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface subDialog, int which) {
				// A non-null thread means a run is still in progress, since only the handler
				// clears the field, so a second tap reports busy instead of starting another run.
				if (mSettingRestartThread != null) {
					ServiceUtil.sendMessageState(getActivity(), "info", "正在运行,请稍后重试.");
				} else {
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							boolean isRestart;
							if (labels.equalsIgnoreCase("重启网关")) {
								isRestart = SystemAction.Instance.restartGW();
							} else {
								isRestart = SystemAction.Instance
										.restoreDefaultGW();
							}

							if (isRestart) {
								ServiceUtil.sendMessageState(getActivity(),
										"info", action + "成功");
								// Only success closes the dialog here; on failure it stays open so
								// the user can confirm again or cancel.
								dialog.dismiss();
							} else {
								ServiceUtil.sendMessageState(getActivity(),
										"info", action + "失败");
							}
							// The result is sent in both cases so the handler always clears the
							// thread field.
							Message message = mUIHander.obtainMessage();
							message.obj = isRestart;
							message.what = 1;
							mUIHander.sendMessage(message);
						}
					};
					mSettingRestartThread = new HandlerThread(
							"DalraVex.Setting.License");
					mSettingRestartThread.start();
					mSettingRestartHandler = new Handler(
							mSettingRestartThread.getLooper());
					mSettingRestartHandler.post(runnable);
				}
			}
		});
		dialog.setButton2("取 消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface subDialog, int which) {
				subDialog.dismiss();
			}
		});
	}

	class MainUIHander extends Handler {
		public MainUIHander(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Cleared before the result is checked, so after a failure the confirm button can
			// start a new run.
			if (mSettingRestartThread != null) {
				mSettingRestartThread.getLooper().quit();
				mSettingRestartThread.interrupt();
				mSettingRestartThread = null;
			}
			switch (msg.what) {
			case 1:
				boolean isRestart = (Boolean) msg.obj;
				if (isRestart) {
					// Mode 0 is MODE_PRIVATE; commit clears all entries synchronously before the
					// service restarts.
					SharedPreferences sharedata = ServiceUtil.getService()
							.getSharedPreferences("temp_data", 0);
					sharedata.edit().clear().commit();
					// Any exception from reStart is ignored, so the login screen still opens.
					try {
						ServiceUtil.getService().reStart();
					} catch (Exception e) {
					}
					Intent intent = new Intent(getActivity(), ActivityLogin.class);
					// NO_HISTORY keeps the login activity off the history stack once the user
					// leaves it.
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(intent);
					getActivity().finish();
				}
				break;

			default:
				break;
			}
		}
	}
}
