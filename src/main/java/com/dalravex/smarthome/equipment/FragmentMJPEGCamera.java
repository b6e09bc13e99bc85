/*
 * Plays an MJPEG camera stream for a limited time and, when the equipment has a control address,
 * offers a pan/zoom action menu. videoRequest builds the stream URL from equipment parameters,
 * chosen by whether the app is on Wi-Fi. It also starts a 90-second countdown and creates the
 * CameraHttpServer that the action menu drives. The window closes when the countdown ends or an
 * incoming-call broadcast arrives, and onFinishWindow tears everything down, including the
 * receiver registered in onCreate.
 */
package com.dalravex.smarthome.equipment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.solrono.assistance.HA_ATTR_E;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.zyt;
import com.dalravex.assistance.home.AbstractActivity;
import com.dalravex.smarthome.client.CameraHttpServer;
import com.dalravex.smarthome.client.MJPEGInputStream;
import com.dalravex.smarthome.manager.NetworkManager;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.MJPEGView;
import com.dalravex.smarthome.widget.QuickAction;
import com.dalravex.smarthome.widget.QuickActionBar;
import com.dalravex.smarthome.widget.QuickActionWidget;

import dalravex.assistance.R;

/**
 * 视频播放器
 */

public class FragmentMJPEGCamera extends FragmentVideo {


	private CameraHttpServer mCameraHttpServer;
	private QuickActionWidget mQuickAction;
	private MJPEGView mVideoView;
	private MyDownTimer mDownTimer = null;
	private boolean mIsFinish = false;
	/**
	 * Rebuilt from scratch by each videoRequest, with the scheme prefix as its first part.
	 */
	private String mUrl="HTTP://";
	
	/**
	 * Registers callPhoneReceiver for the incoming-call action; it is unregistered in
	 * onFinishWindow.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//----订阅来电广播
		getActivity().registerReceiver(callPhoneReceiver, new IntentFilter("dalravex.incoming.call"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mVideoView = new MJPEGView(getActivity());
		mVideoView.showFps(false);
		mVideoView.setDisplayMode(MJPEGView.SIZE_BEST_FIT);
		
		// The toolbar belongs to the host activity's layout, not to this fragment's view, so it is
		// looked up through getActivity().
		LinearLayout toolbars_custom =(LinearLayout)getActivity().findViewById(R.id.zyt_content_toolbars_custom);
		addToolbar(toolbars_custom);
		videoRequest();
		return mVideoView;
	}

	/**
	 * 添加动作按钮
	 * @param viewgroup
	 */
	private void addToolbar(LinearLayout viewgroup) {

		// No toolbar button is added unless the toolbar exists and control_addres is set. The null
		// check on mQuickAction adds it at most once per fragment.
		if(viewgroup != null&&!TextUtils.isEmpty(mEquipment.getParamValue("control_addres"))){
			
			if (mQuickAction == null) {

				mQuickAction = new QuickActionBar(getActivity());
				mQuickAction.setOnQuickActionClickListener(cameraActionListener);
				mQuickAction.setDismissOnClick(false);
				mQuickAction.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								// The actions are rebuilt on every click, so they are cleared on
								// dismiss.
								mQuickAction.clearAllQuickActions();
								mQuickAction.dismiss();
							}
						});
				
				AbstractActivity abstractActivity = (AbstractActivity)getActivity();
				View actionView = abstractActivity.getButtonAction(getString(R.string.app_btnaction), "fa-hand-o-right", 1, actionOnClickListener);
				viewgroup.addView(actionView);
			}
		}

	}

	/**
	 * 动作按钮点击监听
	 */
	View.OnClickListener actionOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// One entry per command the camera has (param command_<attr>), tagged with the attr for cameraActionListener
			HA_ATTR_E[] attrs = {HA_ATTR_E.HA_ATTR_UP, HA_ATTR_E.HA_ATTR_DOWN, HA_ATTR_E.HA_ATTR_LEFT, HA_ATTR_E.HA_ATTR_RIGHT, HA_ATTR_E.HA_ATTR_STOP,
					HA_ATTR_E.HA_ATTR_ROTATION, HA_ATTR_E.HA_ATTR_ZOOM_IN, HA_ATTR_E.HA_ATTR_ZOOM_OUT, HA_ATTR_E.HA_ATTR_ZOOM_RESET};
			int[] labels = {R.string.equipment_camera_up, R.string.equipment_camera_down, R.string.equipment_camera_left, R.string.equipment_camera_right,
					R.string.equipment_camera_stop, R.string.equipment_camera_rotation, R.string.equipment_camera_zoom_in, R.string.equipment_camera_zoom_out, R.string.equipment_camera_zoom_reset};
			mQuickAction.clearAllQuickActions();
			for (int i = 0; i < attrs.length; i++) {
				// An entry appears only when its command_<attr> parameter is non-empty. Its tag is
				// the attr's swig value, which cameraActionListener reads back.
				if (!TextUtils.isEmpty(mEquipment.getParamValue("command_" + zyt.ha_attr2str(attrs[i])))) {
					QuickAction action = new QuickAction(getActivity(), R.drawable.equiment_security_camermac, labels[i]);
					action.setTag(attrs[i].swigValue());
					mQuickAction.addQuickAction(action);
				}
			}
			mQuickAction.show(v);
		}

	};

	/**
	 * 请求视频流
	 */
	private void videoRequest() {
		
		mUrl="HTTP://";
		String params="";
		
		//如果已经联接到WIFI内部网
		if(ServiceUtil.getService().getZytCore().getAppInfo().getNetworkState()==NetworkManager.NetworkState.OnlineWIFI){
			mUrl+=mEquipment.getParamValue("inside_address");
			params=mEquipment.getParamValue("inside_params");
		}else{
			mUrl+=mEquipment.getParamValue("intent_address");
			params=mEquipment.getParamValue("intent_params");
		}
		mUrl+="/"+mEquipment.getParamValue("video_addres");
		mUrl+=params;
		
		mVideoView.setSource(MJPEGInputStream.read(mUrl));
		// The timer is created only once, so later calls do not restart the 90-second countdown;
		// it ticks once per second.
		if(mDownTimer==null){
			mDownTimer = new MyDownTimer(90 * 1000, 1 * 1000);
			mDownTimer.start();
		}
		
		//创建摄像头控制服务
		mCameraHttpServer=new CameraHttpServer(mEquipment);
	}

	@Override
	public void UpdateUI(ProtocolMessage pm) {

	}
	
	
	private BroadcastReceiver callPhoneReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			DelayedClose = 5;
			onFinishWindow(true);
		}
	};

	@Override
	public void onFinishWindow(boolean isFinishWindow) {

		// mIsFinish blocks re-entry while teardown runs, for example when the timer and the call
		// receiver both fire. It is reset at the end so a later finish can run again.
		if (mEqupmentMessageHandler != null&&!mIsFinish) {
			mIsFinish = true;
			
			if(mCameraHttpServer!=null){
				mCameraHttpServer.destroy();
			}
					
			// unregisterReceiver throws if the receiver is not registered, as on a second
			// teardown, so that failure is ignored.
			try {
				getActivity().unregisterReceiver(callPhoneReceiver);
			} catch (Exception e) {}
			
			mVideoView.stopPlayback();
			if (mDownTimer != null)
				mDownTimer.cancel();
			mDownTimer = null;
			super.onFinishWindow(isFinishWindow);
			mIsFinish = false;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops the stream whenever the fragment pauses, independently of the countdown.
		mVideoView.stopPlayback();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 播放倒计时,到时关闭窗口
	 */
	class MyDownTimer extends CountDownTimer {

		public MyDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Clears mDownTimer before closing so onFinishWindow finds no timer left to cancel.
			if (mDownTimer != null)
				mDownTimer.cancel();

			mDownTimer = null;
			onFinishWindow(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Counts whole seconds left: 30400 ms gives 30, which triggers the warning. Warnings
			// are sent at 30, 20 and 10 seconds.
			long downmills = (millisUntilFinished / 1000);
			if (downmills == 30 || downmills == 20 || downmills == 10) {

				String msg = getString(dalravex.assistance.phone.R.string.equipment_video_camera_close);
				msg = String.format(msg, String.valueOf(downmills));
				ServiceUtil.sendMessageState(getActivity(),"info", msg);
			}
		}
	}

	
	/**
	 * 动作列表点击监听
	 */
	private QuickActionWidget.OnQuickActionClickListener cameraActionListener=new QuickActionWidget.OnQuickActionClickListener() {
		
		@Override
		public void onQuickActionClicked(QuickActionWidget widget, int position) {
			
			// The tag was stored as an int swig value and is read back through its string form,
			// then matched against each command. A value that matches none does nothing.
			int action=Integer.valueOf(widget.getQuickAction(position).getTag().toString());
			
			if(action==HA_ATTR_E.HA_ATTR_STOP.swigValue()){
				mCameraHttpServer.stop();
			}else if(action==HA_ATTR_E.HA_ATTR_ROTATION.swigValue()){
				mCameraHttpServer.degree360();
			}else if(action==HA_ATTR_E.HA_ATTR_UP.swigValue()){
				mCameraHttpServer.up();
			}else if(action==HA_ATTR_E.HA_ATTR_DOWN.swigValue()){
				mCameraHttpServer.down();
			}else if(action==HA_ATTR_E.HA_ATTR_LEFT.swigValue()){
				mCameraHttpServer.left();
			}else if(action==HA_ATTR_E.HA_ATTR_RIGHT.swigValue()){
				mCameraHttpServer.right();
			}else if(action==HA_ATTR_E.HA_ATTR_ZOOM_RESET.swigValue()){
				mCameraHttpServer.zoomReset();
			}else if(action==HA_ATTR_E.HA_ATTR_ZOOM_IN.swigValue()){
				mCameraHttpServer.zoomIn();
			}else if(action==HA_ATTR_E.HA_ATTR_ZOOM_OUT.swigValue()){
				mCameraHttpServer.zoomOut();
			}
		}
	};
}
