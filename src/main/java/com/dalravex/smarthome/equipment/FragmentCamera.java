/*
 * Shows a live video stream from a camera or video door phone inside the equipment screen and adds
 * toolbar controls for it. On view creation it initializes a PeerSession, with STUN and TURN
 * servers only when the app is online, and sends a media-watch request tagged with a per-instance
 * session id. When the gateway replies with an accept carrying its SDP, the session builds an
 * answer, and once ICE gathering completes the local SDP is reported back. A CONNECTED state
 * starts a 90-second countdown that closes the video. A CLOSED state, a matching hang message, an
 * incoming-call broadcast, the exit button or the countdown ending tears it down, with mIsFinish
 * blocking a second teardown while one runs.
 */
package com.dalravex.smarthome.equipment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.GlobalEntity;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_ATTR_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.zyt;
import com.dalravex.assistance.home.AbstractActivity;
import com.dalravex.assistance.services.ViewWorkConfig;
import com.dalravex.smarthome.fragment.VideoSettingDialogFragment;
import com.dalravex.smarthome.manager.NetworkManager.NetworkState;
import com.dalravex.smarthome.media.IPeerSessionListener;
import com.dalravex.smarthome.media.PeerSession;
import com.dalravex.smarthome.media.VideoStreamsView;
import com.dalravex.smarthome.utils.ServiceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.webrtc.PeerConnection.IceConnectionState;
import org.webrtc.PeerConnection.IceServer;

import dalravex.assistance.R;

public class FragmentCamera extends FragmentVideo implements IPeerSessionListener {
	private VideoStreamsView mVideoStreamsView;
	private View mSetttingView;
	/**
	 * Created on the first CONNECTED state and reset to null on expiry or teardown, so a later
	 * connection can start a fresh countdown.
	 */
	private MyDownTimer mDownTimer = null;
	/**
	 * True while a teardown runs, and both close methods skip their work while it is set;
	 * onFinishWindow leaves it true, while onFinishWindow2 clears it again at its end.
	 */
	private boolean mIsFinish=false;
	/**
	 * Handler message code whose pending messages are removed from mEqupmentMessageHandler during
	 * either teardown.
	 */
	private int video_what = 10;
	/**
	 * Random id generated per fragment instance and sent with the watch request, the answer report
	 * and the hang-all request; a hang message closes the video only when its uuid equals this id,
	 * compared case-insensitively.
	 */
	private String mSessId = UUID.randomUUID().toString();
	/**
	 * Created in onCreate with this fragment as listener, so onGatheringComplete and
	 * onConnectionChange are called back by it.
	 */
	private PeerSession mMediaSession = null;
	
	/**
	* 视频连接后倒计时，结束时自动关闭视频
	*/
	class MyDownTimer extends CountDownTimer {
		/**
		 * Built in onConnectionChange with 90,000 ms in total and a tick every 1,000 ms.
		 */
		public MyDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		/**
		 * Clears the shared mDownTimer before closing, so the teardown finds no timer left to
		 * cancel, then runs the full close path, which includes the hang-all request.
		 */
		@Override
		public void onFinish() {
			if(mDownTimer != null){
				mDownTimer.cancel();
			}
			mDownTimer = null;
			onFinishWindow(true);
		}
		/**
		 * Warns only at the whole seconds 30, 20 and 10; millisUntilFinished uses integer division
		 * by 1000, so 30,412 ms gives 30 and posts the warning with "30" formatted into the string
		 * resource, while 29,400 ms gives 29 and posts nothing.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			long downmills = millisUntilFinished / 1000;
			if(downmills == 30 || downmills == 20 || downmills ==10 ){
				String msg = getString(R.string.equipment_video_camera_close);
				msg = String.format(msg, String.valueOf(downmills));
				ServiceUtil.sendMessageState(getActivity(), "info",msg);
			}
		}
	}
	
	/**
	* 来电广播事件
	*/
	private BroadcastReceiver callPhoneReceiver = new BroadcastReceiver() {
		// Zeroes the inherited DelayedClose, then closes through onFinishWindow2, which shuts the
		// media session locally without sending the hang-all request to the gateway.
		@Override
		public void onReceive(Context context, Intent intent) {
			DelayedClose=0;
			onFinishWindow2();
		}
	};
	
	public FragmentCamera() {
	}
	
	/**
	 * The peer session has to exist before onCreateView initializes it; the receiver registered
	 * here is unregistered by either close method.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMediaSession=new PeerSession(getActivity(),this);
		getActivity().registerReceiver(callPhoneReceiver, new IntentFilter(  
	            "dalravex.incoming.call"));
	}
	/**
	 * Sizes the video view to the display and uses the view mode saved under video_view_mode in
	 * the temp_data preferences, ORIGINAL when absent. Only if the session init returns true are
	 * the toolbars filled and the watch request sent; the view is returned either way, so a failed
	 * init leaves an empty video view and no request.
	 */
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Point displaySize = new Point();
		// API 12 and below use the older getWidth/getHeight; later versions fill the point through
		// getSize.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2){
			Display display =  getActivity().getWindowManager().getDefaultDisplay();  
			int width = display.getWidth();  
			int height = display.getHeight();  
			displaySize = new Point(width,height);
		}else{
			displaySize =  new  Point();  
			getActivity().getWindowManager().getDefaultDisplay().getSize(displaySize); 
		}
		SharedPreferences sharedata=getActivity().getSharedPreferences("temp_data",Context.MODE_PRIVATE);
		String data=sharedata.getString("video_view_mode", VideoStreamsView.ViewModel.ORIGINAL.name());
		
		mVideoStreamsView=new VideoStreamsView(getActivity(), displaySize,VideoStreamsView.ViewModel.valueOf(data));
		// STUN and TURN entries on the remote host are added only for the Online and Online3G
		// states; in any other state the session is initialized with an empty list.
		List<IceServer> iceServers = new ArrayList<IceServer>();
		NetworkState networkState = ServiceUtil.getService().getZytCore().getAppInfo().getNetworkState();
		if(networkState == NetworkState.Online3G 
		  ||networkState == NetworkState.Online){
			iceServers.add(new IceServer("stun:"+GlobalEntity.getREMOTE_HOSTNAME()));
			iceServers.add(new IceServer("turn:"+GlobalEntity.getREMOTE_HOSTNAME(), zyt.getTURNUser(), zyt.getTURNPass()));
		}
		if(mMediaSession.init(iceServers, mVideoStreamsView, false, true)){
			// The toolbar containers belong to the host activity; the custom toolbar is emptied
			// before the top and bottom bars are filled, and the loading label is set only when a
			// single-equipment view is attached.
			if(mISingleEquipment != null){
				LinearLayout toolbars_custom=(LinearLayout) getActivity().findViewById(R.id.zyt_content_toolbars);
				toolbars_custom.removeAllViews();
				LinearLayout lltop=(LinearLayout) getActivity().findViewById(R.id.zyt_content_toptoolbars);
				LinearLayout llbottom=(LinearLayout) getActivity().findViewById(R.id.zyt_content_bottomtoolbars);
				addToolbar(lltop,llbottom);
				mISingleEquipment.setLoadingLable("视频正在加载中,请稍后...");
			}
			// Starts the signalling, which then continues in UpdateUI when the gateway accepts and
			// in onGatheringComplete once the local SDP is ready.
			videoRequest();
		}
		return mVideoStreamsView;
	}
	/**
	 * Exit button; runs the full close path, including the hang-all request.
	 */
	protected View.OnClickListener onBackClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onFinishWindow(true);
		}
		
	};
	/**
	 * Removes any fragment already tagged "dialog" in the same transaction, so repeated taps leave
	 * one settings dialog, and puts the transaction on the back stack. The dialog gets
	 * mVideoStreamsView, and its confirm button only dismisses it.
	 */
	OnClickListener onSettingClickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
		    Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		    if (prev != null) {
		        ft.remove(prev);
		    }
		    ft.addToBackStack(null);
		    final VideoSettingDialogFragment dialogFragment = VideoSettingDialogFragment.newInstance(mVideoStreamsView);
		    dialogFragment.setButton("确 定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogFragment.dismiss();
				}
			});
		    dialogFragment.show(ft, "dialog");
		}
	};
	/**
	 * The three zoom listeners differ only in the HA_ATTRID_ZOOM value (reset, in or out); each
	 * builds a DEV_ZOOM request naming the current equipment and hands it to action().
	 */
	OnClickListener onZoomResetClickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			ProtocolMessage request = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
			request.getAttrEditable().setEqName(mEquipment.getName());
			request.getAttrEditable().setCmdId(HA_CMDID_E.HA_CMDID_DEV_ZOOM);
			request.getAttrEditable().setValue(HA_ATTRID_E.HA_ATTRID_ZOOM,zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ZOOM_RESET));
			action(request);
		}
	};
	OnClickListener onZoomInClickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			ProtocolMessage request = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
			request.getAttrEditable().setEqName(mEquipment.getName());
			request.getAttrEditable().setCmdId(HA_CMDID_E.HA_CMDID_DEV_ZOOM);
			request.getAttrEditable().setValue(HA_ATTRID_E.HA_ATTRID_ZOOM,zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ZOOM_IN));
			action(request);
		}
	};
	OnClickListener onZoomOutClickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			ProtocolMessage request = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
			request.getAttrEditable().setEqName(mEquipment.getName());
			request.getAttrEditable().setCmdId(HA_CMDID_E.HA_CMDID_DEV_ZOOM);
			request.getAttrEditable().setValue(HA_ATTRID_E.HA_ATTRID_ZOOM,zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ZOOM_OUT));
			action(request);
		}
	};
	/**
	 * The move listeners from here on all send DEV_MOVE and differ only in the
	 * HA_ATTRID_MOVE_DIRECTION value: stop, rotation, up, down, left or right.
	 */
	OnClickListener onStopClickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			ProtocolMessage request = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
			request.getAttrEditable().setEqName(mEquipment.getName());
			request.getAttrEditable().setCmdId(HA_CMDID_E.HA_CMDID_DEV_MOVE);
			request.getAttrEditable().setValue(HA_ATTRID_E.HA_ATTRID_MOVE_DIRECTION,zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_STOP));
			action(request);
		}
	};
	OnClickListener onRotationClickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			ProtocolMessage request = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
			request.getAttrEditable().setEqName(mEquipment.getName());
			request.getAttrEditable().setCmdId(HA_CMDID_E.HA_CMDID_DEV_MOVE);
			request.getAttrEditable().setValue(HA_ATTRID_E.HA_ATTRID_MOVE_DIRECTION,zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ROTATION));
			action(request);
		}
	};
	OnClickListener onUpClickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			ProtocolMessage request = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
			request.getAttrEditable().setEqName(mEquipment.getName());
			request.getAttrEditable().setCmdId(HA_CMDID_E.HA_CMDID_DEV_MOVE);
			request.getAttrEditable().setValue(HA_ATTRID_E.HA_ATTRID_MOVE_DIRECTION,zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_UP));
			action(request);
		}
	};
	OnClickListener onDownClickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			ProtocolMessage request = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
			request.getAttrEditable().setEqName(mEquipment.getName());
			request.getAttrEditable().setCmdId(HA_CMDID_E.HA_CMDID_DEV_MOVE);
			request.getAttrEditable().setValue(HA_ATTRID_E.HA_ATTRID_MOVE_DIRECTION,zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_DOWN));
			action(request);
		}
	};
	OnClickListener onLeftClickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			ProtocolMessage request = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
			request.getAttrEditable().setEqName(mEquipment.getName());
			request.getAttrEditable().setCmdId(HA_CMDID_E.HA_CMDID_DEV_MOVE);
			request.getAttrEditable().setValue(HA_ATTRID_E.HA_ATTRID_MOVE_DIRECTION,zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_LEFT));
			action(request);
		}
	};
	OnClickListener onRightClickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			ProtocolMessage request = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
			request.getAttrEditable().setEqName(mEquipment.getName());
			request.getAttrEditable().setCmdId(HA_CMDID_E.HA_CMDID_DEV_MOVE);
			request.getAttrEditable().setValue(HA_ATTRID_E.HA_ATTRID_MOVE_DIRECTION,zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_RIGHT));
			action(request);
		}
	};

	/**
	 * Sends DEV_OPEN_DOOR with ON_OFF_STATUS set to ON, and does nothing when no equipment is
	 * bound; addToolbar shows this button only for door phones.
	 */
	OnClickListener unLockedOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mEquipment != null){
				ProtocolMessage requestUnLocked = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
				ControlXML attributes = requestUnLocked.getAttrEditable();
				attributes.setCmdId(HA_CMDID_E.HA_CMDID_DEV_OPEN_DOOR);
				attributes.setEqName(mEquipment.getName());
				attributes.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON));
				action(requestUnLocked);
			}
		}
	};
	
	/**
	 * Derives the buttons from the equipment's haid. The IP profile enables the camera buttons,
	 * and the video door phone device type enables unlock only when the equipment has no "line"
	 * parameter. Nothing is added when topViewGroup is null, and a null equipment or empty haid
	 * leaves only exit and settings.
	 */
	private void addToolbar(LinearLayout topViewGroup,LinearLayout bottomViewGroup) {
		if(topViewGroup != null){
			boolean has_camera_control=false;
			boolean has_door_control=false;
			if(mEquipment != null){
				String haid=zyt.getEquipmentHaid(mEquipment);
				if(!TextUtils.isEmpty(haid)){
					int profine=zyt.haid2profile(haid);
					if(zyt.getHA_PROFILE_ID_IP() == profine){
						has_camera_control=true;
					}
					int deviceID=zyt.haid2dt(haid);
					if(zyt.getHA_DEVICEID_IAS_VIDEO_DOOR_PHONE_DEVICE() == deviceID){
						if(TextUtils.isEmpty(mEquipment.getParamValue("line"))){
							has_door_control=true;
						}
					}
				}
			}
			// The host has to be an AbstractActivity, which builds the styled buttons; with any
			// other activity this cast throws ClassCastException.
			AbstractActivity abstractActivity = (AbstractActivity) getActivity();
			bottomViewGroup.setVisibility(View.VISIBLE);
			
			View zytBtnExit = abstractActivity.getZytCustomViewAction(getString(R.string.equipment_exit), "\uf00d", 1, onBackClickListener,2,ViewWorkConfig.zytCustomButtonAlpha);
			zytBtnExit.setPadding(0, 0, 5, 0);
			bottomViewGroup.addView(zytBtnExit);
			
			if(has_door_control){
				View zytBtnUnlocked = abstractActivity.getZytCustomViewAction(getString(R.string.equipment_unlocked), "\uf13e", 1, unLockedOnClickListener, 2,ViewWorkConfig.zytCustomButtonAlpha);
				zytBtnUnlocked.setPadding(5, 0, 0, 0);
				bottomViewGroup.addView(zytBtnUnlocked);
			}
			
			mSetttingView = abstractActivity.getButtonAction(getString(R.string.app_btnsetting), "fa-list", 1, onSettingClickListener);
			topViewGroup.addView(mSetttingView);
			// Each camera button appears only when containParam("command_") is true and its own
			// command_* value is non-empty; a camera with only command_up and command_down set,
			// for example, gets just those two arrows next to settings.
			if(has_camera_control){
				if(mEquipment.containParam("command_")){
					if(!TextUtils.isEmpty(mEquipment.getParamValue("command_zoom_reset"))){
						View zoomResetView=abstractActivity.getButtonAction(getString(R.string.equipment_camera_zoom_reset), "fa-support", 1, onZoomResetClickListener);
						topViewGroup.addView(zoomResetView);
					}
					if(!TextUtils.isEmpty(mEquipment.getParamValue("command_zoom_in"))){
						View zoomInResetView=abstractActivity.getButtonAction(getString(R.string.equipment_camera_zoom_in), "fa-plus-circle", 1, onZoomInClickListener);
						topViewGroup.addView(zoomInResetView);
					}
					if(!TextUtils.isEmpty(mEquipment.getParamValue("command_zoom_out"))){
						View zoomOutResetView=abstractActivity.getButtonAction(getString(R.string.equipment_camera_zoom_out), "fa-minus-circle", 1, onZoomOutClickListener);
						topViewGroup.addView(zoomOutResetView);
					}
					if(!TextUtils.isEmpty(mEquipment.getParamValue("command_stop"))){
						View stopView=abstractActivity.getButtonAction(getString(R.string.equipment_camera_stop), "fa-stop", 1, onStopClickListener);
						topViewGroup.addView(stopView);
					}
					if(!TextUtils.isEmpty(mEquipment.getParamValue("command_rotation"))){
						View rotationView=abstractActivity.getButtonAction(getString(R.string.equipment_camera_rotation), "fa-refresh", 1, onRotationClickListener);
						topViewGroup.addView(rotationView);
					}
					if(!TextUtils.isEmpty(mEquipment.getParamValue("command_up"))){
						View upView=abstractActivity.getButtonAction(getString(R.string.equipment_camera_up), "fa-arrow-up", 1, onUpClickListener);
						topViewGroup.addView(upView);
					}
					if(!TextUtils.isEmpty(mEquipment.getParamValue("command_down"))){
						View downView=abstractActivity.getButtonAction(getString(R.string.equipment_camera_down), "fa-arrow-down", 1, onDownClickListener);
						topViewGroup.addView(downView);
					}
					if(!TextUtils.isEmpty(mEquipment.getParamValue("command_left"))){
						View leftView=abstractActivity.getButtonAction(getString(R.string.equipment_camera_left), "fa-arrow-left", 1, onLeftClickListener);
						topViewGroup.addView(leftView);
					}
					if(!TextUtils.isEmpty(mEquipment.getParamValue("command_right"))){
						View rightView=abstractActivity.getButtonAction(getString(R.string.equipment_camera_right), "fa-arrow-right", 1, onRightClickListener);
						topViewGroup.addView(rightView);
					}
				}
			}
		}
	}
	
	/**
	 * Opens the handshake with a MSG_REQUEST carrying mSessId, the MEDIA_WATCH command and session
	 * status INIT for the current equipment.
	 */
	private void videoRequest()
	{
		ProtocolMessage  regReq=new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST,mSessId);
		ControlXML ctl=regReq.getAttrEditable();
		ctl.setCmdId(HA_CMDID_E.HA_CMDID_MEDIA_WATCH);
		ctl.setEqName(mEquipment.getName());
		ctl.setValue(HA_ATTRID_E.HA_ATTRID_MEDIA_SESS_STATUS,zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_INIT));
		action(regReq);		
	}
	/**
	 * Shows the failure in the loading label as the equipment label, a colon and the message's
	 * error text.
	 */
	@Override
	public void ErrorUpdateUI(ProtocolMessage pm) {
		if(pm != null){
			if(mISingleEquipment != null){
				String error=mEquipment.getLabel()+":"+pm.getError();
				mISingleEquipment.setLoadingLable(error);
			}
		}
	}
	/**
	 * Called by the peer session when candidate gathering is done. It reports MEDIA_WATCH with
	 * status ANSWER and the local SDP under mSessId, sending it through the message manager
	 * directly instead of action().
	 */
	@Override
	public void onGatheringComplete() {
		ProtocolMessage rep=new ProtocolMessage(MSG_TYPE_E.MSG_REPORT,mSessId);
		rep.getAttrEditable().setCmdId(HA_CMDID_E.HA_CMDID_MEDIA_WATCH);
		rep.getAttrEditable().setEqName(mEquipment.getName());
		rep.getAttrEditable().setValue(HA_ATTRID_E.HA_ATTRID_MEDIA_SESS_STATUS,zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ANSWER));
		rep.getAttrEditable().setValue(HA_ATTRID_E.HA_ATTRID_MEDIA_SDP,mMediaSession.getLocalSDP());
		mZytCore.getMessageManager().sendMessage(rep);
		if(mISingleEquipment != null){
			mISingleEquipment.setLoadingLable("视频通讯信号已确认,请稍后...");
		}
	}
	@Override
	public void onConnectionChange(IceConnectionState newState) {
		// The UI work is posted to mEqupmentMessageHandler. A timer starts only when none is
		// running, so repeated CONNECTED states do not restart the 90 seconds, and the label is
		// cleared 3 seconds later on a new Handler on the thread running this Runnable.
		if(newState == IceConnectionState.CONNECTED){
			mEqupmentMessageHandler.post(new Runnable() {
				@Override
				public void run() {
					if(mISingleEquipment != null){
						mISingleEquipment.setLoadingLable("视频连接已成功,请稍后...");
					}
					if(mDownTimer == null ){
						mDownTimer=new MyDownTimer(90*1000,1000);
						mDownTimer.start();
					}
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if(mISingleEquipment != null){
								mISingleEquipment.setLoadingLable("");
							}
						}
					}, 3000);
				}
			});
		}else if(newState == IceConnectionState.CLOSED){
			// A CLOSED state shows the hang-up notice and runs the full close path only while
			// mEqupmentMessageHandler exists and mIsFinish is false, so it is skipped during a
			// teardown.
			if(mEqupmentMessageHandler != null)
				if(!mIsFinish){
					ServiceUtil.sendMessageState(getActivity(), "info","网关已经挂断.");
					onFinishWindow(true);
				}
		}
	}
	@Override
	public void onError() {
	}
	/**
	 * An ACCEPT status on MEDIA_WATCH carries the remote SDP, from which the session creates its
	 * answer. MEDIA_HANG closes the video only when the message uuid matches this session's id,
	 * and any other command is ignored.
	 */
	@Override
	public void UpdateUI(ProtocolMessage pm) {
		if(pm != null){
			HA_CMDID_E cmd_id=pm.getAttr().getCmdId();
			if(cmd_id == HA_CMDID_E.HA_CMDID_MEDIA_WATCH){
				String invite_val = pm.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_MEDIA_SESS_STATUS);
				HA_ATTR_E e_status = zyt.str2ha_attr(invite_val);
				if(e_status == HA_ATTR_E.HA_ATTR_ACCEPT){
					String sdpString = pm.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_MEDIA_SDP);
					mMediaSession.createAnswer(sdpString);
				}
			}else if(cmd_id == HA_CMDID_E.HA_CMDID_MEDIA_HANG){
				if(mSessId.equalsIgnoreCase(pm.uuid())){
					DelayedClose=0;
					onFinishWindow2();
				}
			}
		}
	}
	/**
	 * Local close with no hang-up message: unregisters the call receiver, drops pending video_what
	 * messages, closes the media session and cancels the timer before the parent closes the
	 * window. An exception from unregistering, such as for a receiver already removed, is
	 * swallowed so the close goes on; clearing mIsFinish at the end blocks only calls made during
	 * the teardown.
	 */
	private void onFinishWindow2(){
		if(!mIsFinish)
		{
			mIsFinish=true;
			try{
				getActivity().unregisterReceiver(callPhoneReceiver);
			}catch(Exception ex){
				
			}
			if(mEqupmentMessageHandler != null){
				mEqupmentMessageHandler.removeMessages(video_what);
			}
			mMediaSession.close();
			if(mDownTimer != null){
				mDownTimer.cancel();
			}
			mDownTimer = null;
			super.onFinishWindow(true);
			mIsFinish=false;
		}
		
	}
	/**
	 * Full close path, taken by the exit button, timer expiry and a remote CLOSED state; it runs
	 * only while mEqupmentMessageHandler exists and no teardown is in progress. It closes the
	 * media session, blocks the calling thread for 300 ms, then sends MEDIA_HANGALL with mSessId
	 * addressed to the gateway id before the remaining cleanup. mIsFinish stays true afterwards,
	 * so later calls do nothing.
	 */
	@Override
	public void onFinishWindow(boolean isFinishWindow){
		if(mEqupmentMessageHandler != null)
			if(!mIsFinish)
			{
				mIsFinish=true;
				try{
					getActivity().unregisterReceiver(callPhoneReceiver);
				}catch(Exception ex){
					
				}
				if(mEqupmentMessageHandler != null){
					mEqupmentMessageHandler.removeMessages(video_what);
				}
				try{
					mMediaSession.close();
					Thread.sleep(300);
				}catch(InterruptedException ex){
					
				}
				ProtocolMessage rep=new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST,mSessId);
				rep.getAttrEditable().setCmdId(HA_CMDID_E.HA_CMDID_MEDIA_HANGALL);
				rep.getAttrEditable().setEqName(mEquipment.getName());
				rep.getAttrEditable().setValue(HA_ATTRID_E.HA_ATTRID_MEDIA_SESS_STATUS,zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_INIT));
				rep.setTo(ServiceUtil.getService().getZytCore().getAppInfo().getGwid());
				mZytCore.getMessageManager().sendMessage(rep);
				mMediaSession.close();
				if(mDownTimer != null){
					mDownTimer.cancel();
				}
				mDownTimer = null;
				super.onFinishWindow(isFinishWindow);
			}
	}
	/**
	 * After the parent sets up its events, turns off the inherited mIsDefaultReader flag and sets
	 * the list mode to nextPage.
	 */
	@Override
	protected void createEquipmentEvent(){
		super.createEquipmentEvent();
		mIsDefaultReader=false;
		mListMode=ListMode.nextPage;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
