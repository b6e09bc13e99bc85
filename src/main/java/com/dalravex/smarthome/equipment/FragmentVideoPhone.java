/*
 * Runs one intercom video call inside an equipment screen, either for an incoming call or for an
 * outgoing one. onCreate reads the call's session id, starts a looping ring tone and arms a
 * 30-second auto-close timer. onCreateView builds the toolbar buttons and the video view and
 * starts the peer media session. Button clicks set the shared status string and post it to the
 * equipment handler under the what code held in video_what. UpdateUI then acts on that status, or
 * on protocol replies, by accepting, answering with SDP, unlocking or hanging up. closeWindow is
 * the one path that tears the call down, and the mIsFinish flag keeps it from running twice.
 */
package com.dalravex.smarthome.equipment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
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
import com.dalravex.assistance.services.WorkConfig;
import com.dalravex.smarthome.fragment.VideoSettingDialogFragment;
import com.dalravex.smarthome.manager.NetworkManager;
import com.dalravex.smarthome.media.IPeerSessionListener;
import com.dalravex.smarthome.media.PeerSession;
import com.dalravex.smarthome.media.VideoStreamsView;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.ZytCustomButton;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.PeerConnection;

import dalravex.assistance.R;

@SuppressLint("NewApi")
public class FragmentVideoPhone extends FragmentVideo implements
		IPeerSessionListener {

	/**
	 * Created in onCreate with this fragment as its listener, so ICE gathering and
	 * connection-state changes come back through onGatheringComplete and onConnectionChange.
	 */
	private PeerSession mMediaSession;
	private VideoStreamsView mVideoStreamsView;

	/**
	 * The answer button exists only for an incoming call and the call button only for an outgoing
	 * one; code checks them for null before use.
	 */
	private View zytBtnCallOkView;
	private View zytBtnCallView;
	private View zytBtnUnLockedView;
	private View zytBtnCancelView;

	private View mBackView;
	private View mSetttingView;

	/**
	 * Call phase shared by the click handlers and UpdateUI(null), which branches on it: call,
	 * incoming, confirmed, accept, callend or callallend.
	 */
	private String status = "";
	/**
	 * Filled from the incomingurl argument or, failing that, from callurl; it is shown in the
	 * label for an outgoing call.
	 */
	private String url = "";

	private MediaPlayer mMediaPlayer = null;
	private MyDownTimer mDownTimer = null;
	private MyCallDownTimer mMyCallDownTimer = null;

	/**
	 * Cleared wherever the auto-close timer is cancelled, so a timer that still finishes does not
	 * fire a back click.
	 */
	private boolean isAutoClose = true;

	/**
	 * Re-entrancy guard for closeWindow and the CLOSED connection callback; onDestroy sets it
	 * before closing the session so teardown sends no extra hang-up.
	 */
	private boolean mIsFinish = false;

	/**
	 * Message what code for status messages; closeWindow removes all pending messages with this
	 * code so a delayed accept cannot arrive after hang-up.
	 */
	private int video_what = 10;
	/**
	 * Stays empty when the incoming message parses as empty; hang-up replies are then matched
	 * against the empty id.
	 */
	private String mSessId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMediaSession = new PeerSession(getActivity(), this);

		String msgStr = getArguments().getString("incomingmsg");

		// The caller must supply an incomingmsg argument; its uuid becomes the session id put on
		// every report and request this fragment sends.
		ProtocolMessage msg = ProtocolMessage.fromXml(msgStr);
		if (!msg.empty())
			mSessId = msg.uuid();

		// 播放音乐
		playMusic();

		// 启动自动关闭计时
		if (mDownTimer == null) {
			// 30 seconds in total with a tick each second; if nobody acts, onFinish acts like a
			// back click and hangs up.
			mDownTimer = new MyDownTimer(30 * 1000, 1 * 1000);
			mDownTimer.start();
		}

		// In gateway mode, hardware key broadcasts are mapped onto the answer and unlock buttons.
		// These receivers are unregistered in onDestroy.
		if (WorkConfig.isGateway) {
			regKeyAnswer();
			regKeyOpenLock();
		}
	}

	private void regKeyAnswer() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("dalravex.key.answer");
		getActivity().registerReceiver(regKeyAnswerReceiver, filter);
		Log.d("dalravex", "注册键盘响应事件.");
	}

	final BroadcastReceiver regKeyAnswerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each receiver simulates a click so the key goes through the same enabled check and
			// flow as a touch. If the button was never created, the key is ignored.
			if (zytBtnCallOkView != null)
				zytBtnCallOkView.callOnClick();
		}
	};

	private void regKeyOpenLock() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("dalravex.key.open.lock");
		getActivity().registerReceiver(regKeyOpenLockReceiver, filter);
		Log.d("dalravex", "注册键盘开锁响应事件.");
	}

	final BroadcastReceiver regKeyOpenLockReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (zytBtnUnLockedView != null)
				zytBtnUnLockedView.callOnClick();
		}
	};

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The toolbars are rebuilt only when the hosting equipment interface is present; otherwise
		// no buttons exist and the fields used by closeWindow stay null.
		if (mISingleEquipment != null) {

			LinearLayout toolbars_custom = (LinearLayout) getActivity()
					.findViewById(R.id.zyt_content_toolbars);
			toolbars_custom.removeAllViews();

			LinearLayout lltop = (LinearLayout) getActivity().findViewById(
					R.id.zyt_content_toptoolbars);
			LinearLayout llbottom = (LinearLayout) getActivity().findViewById(
					R.id.zyt_content_bottomtoolbars);
			llbottom.removeAllViews();
			llbottom.setVisibility(View.VISIBLE);
			addToolbar(lltop, llbottom);
		}

		Point displaySize = new Point();
		// API 10 and below have no Display.getSize, so width and height are read directly.
		if (Build.VERSION.SDK_INT <= 10) {
			Display display = getActivity().getWindowManager()
					.getDefaultDisplay();
			@SuppressWarnings("deprecation")
			int width = display.getWidth();
			@SuppressWarnings("deprecation")
			int height = display.getHeight();
			displaySize = new Point(width, height);

		} else {
			displaySize = new Point();
			getActivity().getWindowManager().getDefaultDisplay()
					.getSize(displaySize);
		}

		// The saved view mode defaults to ORIGINAL. The stored name must match a ViewModel
		// constant or valueOf throws.
		SharedPreferences sharedata = getActivity().getSharedPreferences(
				"temp_data", 0);
		String data = sharedata.getString("video_view_mode",
				VideoStreamsView.ViewModel.ORIGINAL.name());

		mVideoStreamsView = new VideoStreamsView(getActivity(), displaySize,
				VideoStreamsView.ViewModel.valueOf(data));

		// STUN and TURN servers on the remote host are added only when the app is online by
		// network or mobile data. Otherwise the list stays empty and only local candidates can be
		// used.
		List<PeerConnection.IceServer> iceServers = new ArrayList<PeerConnection.IceServer>();
		NetworkManager.NetworkState networkState = ServiceUtil.getService()
				.getZytCore().getAppInfo().getNetworkState();
		if (networkState == NetworkManager.NetworkState.Online3G
				|| networkState == NetworkManager.NetworkState.Online) {
			iceServers.add(new PeerConnection.IceServer("stun:"
					+ GlobalEntity.getREMOTE_HOSTNAME()));
			iceServers.add(new PeerConnection.IceServer("turn:"
					+ GlobalEntity.getREMOTE_HOSTNAME(), zyt.getTURNUser(),
					zyt.getTURNPass()));
		}

		// The session must be initialised with the view before any createAnswer call coming from
		// UpdateUI.
		mMediaSession.init(iceServers, mVideoStreamsView, true, false);

		return mVideoStreamsView;
	}

	private void addToolbar(LinearLayout topViewGroup,
			LinearLayout bottomViewGroup) {
		if (topViewGroup != null) {

			AbstractActivity abstractActivity = (AbstractActivity) getActivity();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight = 1;

			// The hang-up button is always added and sends callallend, which makes closeWindow
			// send a hang-up-all request.
			zytBtnCancelView = abstractActivity.getZytCustomViewAction(
					getString(R.string.equipment_video_phone_call_end),
					"\uf00d", 1,
					onCancelClickListener, 2,
					ViewWorkConfig.zytCustomButtonAlpha);
			bottomViewGroup.addView(zytBtnCancelView);

			// 设置呼叫信息
			Bundle bundle = getArguments();
			if (bundle != null) {
				url = bundle.getString("incomingurl");
				// A non-empty incomingurl means an incoming call: the answer button is shown and
				// the label names the equipment. Otherwise the call button is shown, and the state
				// becomes call only if callurl is set.
				if (!TextUtils.isEmpty(url)) {
					zytBtnCallOkView = abstractActivity.getZytCustomViewAction(
							getString(R.string.equipment_video_phone_call_ok),
							"\uf095", 1,
							onOKClickListener, 2,
							ViewWorkConfig.zytCustomButtonAlpha);
					bottomViewGroup.addView(zytBtnCallOkView);

					status = "incoming";
					UpdateUI(null);
				} else {
					zytBtnCallView = abstractActivity.getZytCustomViewAction(
							getString(R.string.equipment_video_phone_call),
							"\uf130", 1,
							onOKClickListener, 2,
							ViewWorkConfig.zytCustomButtonAlpha);
					bottomViewGroup.addView(zytBtnCallView);

					url = bundle.getString("callurl");
					if (!TextUtils.isEmpty(url)) {
						status = "call";
						UpdateUI(null);
					}
				}
			}

			zytBtnUnLockedView = abstractActivity.getZytCustomViewAction(
					getString(R.string.equipment_unlocked), "\uf13e",
					1, unLockedOnClickListener,
					2,
					ViewWorkConfig.zytCustomButtonAlpha);
			// Hidden until answer() finds that the equipment is a door phone.
			zytBtnUnLockedView.setVisibility(View.GONE);
			bottomViewGroup.addView(zytBtnUnLockedView);

			mBackView = abstractActivity.getButtonAction(
					getString(R.string.app_btnclose), "fa-angle-left",
					1, onBackClickListener);
			topViewGroup.addView(mBackView);

			mSetttingView = abstractActivity.getButtonAction(
					getString(R.string.app_btnsetting), "fa-list",
					1, onSettingClickListener);
			topViewGroup.addView(mSetttingView);
		}

	}

	View.OnClickListener onSettingClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			// Any dialog already shown under the tag dialog is removed first, so only one settings
			// dialog is open at a time.
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			Fragment prev = getFragmentManager().findFragmentByTag("dialog");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);

			// Create and show the dialog.
			final VideoSettingDialogFragment dialogFragment = VideoSettingDialogFragment
					.newInstance(mVideoStreamsView);
			// The dialog receives the live video view, so its settings act on the current stream.
			dialogFragment.setButton("确 定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogFragment.dismiss();
				}
			});
			dialogFragment.show(ft, "dialog");
		}
	};

	View.OnClickListener onOKClickListener = new View.OnClickListener() {
		public void onClick(View view) {

			// The button is disabled right after the first click, so repeated taps or key
			// broadcasts are ignored until MyCallDownTimer or its finish re-enables it.
			if (view.isEnabled()) {
				if (mEqupmentMessageHandler != null) {
					// Starts the 5-second connecting timer only if none is running; answer()
					// cancels and clears it once the peer accepts.
					if (mMyCallDownTimer == null) {
						mMyCallDownTimer = new MyCallDownTimer(5000, 1000);
						mMyCallDownTimer.start();
					}

					view.setEnabled(false);
					status = "accept";
					Message msg = mEqupmentMessageHandler.obtainMessage();
					msg.obj = status;
					msg.what = video_what;
					// The accept status goes to the handler after 200 ms rather than being acted
					// on at once.
					mEqupmentMessageHandler.sendMessageDelayed(msg, 200);

					// Only the incoming-call path shows the answering notice and hides the answer
					// button; the outgoing call button stays visible.
					if (zytBtnCallOkView != null) {
						ServiceUtil.sendMessageState(
								getActivity(),
								"info",
								getActivity()
										.getString(
												R.string.equipment_video_phone_call_oking));

						zytBtnCallOkView.setVisibility(View.GONE);
					}
				}
			}
		}
	};

	/**
	 * Builds an open-door request for this equipment with the on/off attribute set to on; the
	 * reply arrives in UpdateUI with the open-door command id.
	 */
	View.OnClickListener unLockedOnClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			if (mEquipment != null) {

				// 开锁请求
				ProtocolMessage msgRequestUnLocked = new ProtocolMessage(
						MSG_TYPE_E.MSG_REQUEST);
				ControlXML xml = msgRequestUnLocked.getAttrEditable();

				xml.setCmdId(HA_CMDID_E.HA_CMDID_DEV_OPEN_DOOR);
				xml.setEqName(mEquipment.getName());
				xml.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS,
						zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON));

				action(msgRequestUnLocked);

			}
		}
	};

	/**
	 * Shared by the back button and the auto-close timer, which passes a null view. It stops the
	 * ring tone and timer, then sends callend, which ends only this extension's call.
	 */
	View.OnClickListener onBackClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			try {
				if (mMediaPlayer != null) {
					mMediaPlayer.stop();
					mMediaPlayer.release();
				}
			} catch (Exception e) {
				Log.e("DalraVex", "player stop failed", e);
			}

			if (mDownTimer != null) {
				isAutoClose = false;
				mDownTimer.cancel();
			}
			status = "callend";
			if (mEqupmentMessageHandler != null) {
				Message msg = mEqupmentMessageHandler.obtainMessage();
				msg.obj = status;
				msg.what = video_what;
				mEqupmentMessageHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * Same as the back path but sends callallend. Unlike the back path, it uses the handler
	 * without a null check.
	 */
	View.OnClickListener onCancelClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			try {
				if (mMediaPlayer != null) {
					mMediaPlayer.stop();
					mMediaPlayer.release();
				}
			} catch (Exception e) {
			}

			if (mDownTimer != null) {
				isAutoClose = false;
				mDownTimer.cancel();
			}
			status = "callallend";
			Message msg = mEqupmentMessageHandler.obtainMessage();
			msg.obj = status;
			msg.what = video_what;
			mEqupmentMessageHandler.sendMessage(msg);
		}
	};

	private void playMusic() {

		try {
			mMediaPlayer = MediaPlayer
					.create(getActivity(), R.raw.oldphone_mono);
			// The tone plays on the music stream, which is pushed to full volume. Looping keeps it
			// ringing until accept, hang-up or destroy stops it.
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.reset();
			}

			AudioManager am = (AudioManager) getActivity().getSystemService(
					Context.AUDIO_SERVICE);
			am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, 0); // 调高音乐播放的声音
			am.setMicrophoneMute(false);
			am.setStreamVolume(AudioManager.STREAM_MUSIC,
					am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

			mMediaPlayer.setLooping(true);
			mMediaPlayer.start();
		} catch (IllegalArgumentException e) {
		} catch (IllegalStateException e) {
		}
	}

	private void answer() {

		// The unlock button is offered only when the equipment's haid maps to one of the two video
		// door phone device types.
		boolean has_door_control = false;
		if (mEquipment != null) {
			String haid = zyt.getEquipmentHaid(mEquipment);
			if (!TextUtils.isEmpty(haid)) {
				int deviceID = zyt.haid2dt(haid);

				if (zyt.getHA_DEVICEID_IAS_VIDEO_DOOR_PHONE_DEVICE() == deviceID
						|| zyt.getHA_DEVICEID_IAS_MJPEG_VIDEO_DOOR_PHONE_DEVICE() == deviceID)
					has_door_control = true;
			}
		}

		if (has_door_control) {
			zytBtnUnLockedView.setVisibility(View.VISIBLE);

			if (zytBtnCallView != null)
				zytBtnCallView.setVisibility(View.GONE);
		}

		// Clearing the reference lets a later answer click start a fresh connecting timer.
		if (mMyCallDownTimer != null)
			mMyCallDownTimer.cancel();
		mMyCallDownTimer = null;
	}

	/**
	 * Puts the local preview surface above the remote video surface so the preview is not hidden.
	 */
	void fixZOrder(SurfaceView video, SurfaceView preview) {
		video.setZOrderOnTop(false);
		preview.setZOrderOnTop(true);
	}

	/**
	 * Called once ICE gathering ends. The local SDP is complete only then, so it is sent with the
	 * answer status in a media watch report under the same session id.
	 */
	@Override
	public void onGatheringComplete() {
		ProtocolMessage rep = new ProtocolMessage(MSG_TYPE_E.MSG_REPORT,
				mSessId);
		rep.getAttrEditable().setCmdId(HA_CMDID_E.HA_CMDID_MEDIA_WATCH);
		rep.getAttrEditable().setEqName(mEquipment.getName());
		rep.getAttrEditable().setValue(
				HA_ATTRID_E.HA_ATTRID_MEDIA_SESS_STATUS,
				zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ANSWER));
		rep.getAttrEditable().setValue(HA_ATTRID_E.HA_ATTRID_MEDIA_SDP,
				mMediaSession.getLocalSDP());

		mZytCore.getMessageManager().sendMessage(rep);

		if (mISingleEquipment != null)
			mISingleEquipment.setLoadingLable("视频通讯信号已确认,请稍后...");
	}

	/**
	 * Media session Interface
	 */
	@Override
	public void onConnectionChange(PeerConnection.IceConnectionState newState) {
		// Runs on the handler's thread because this callback can come from the media stack. The
		// success label is cleared 3 seconds later.
		if (newState == PeerConnection.IceConnectionState.CONNECTED) {
			mEqupmentMessageHandler.post(new Runnable() {
				public void run() {
				if (mISingleEquipment != null) {
					mISingleEquipment
							.setLoadingLable("视频连接已成功,请稍后...");
					new Handler().postDelayed(new Runnable() {
						public void run() {
							mISingleEquipment.setLoadingLable("");
						}
					}, 3000);
				}
				}
			});

		} else if (newState == PeerConnection.IceConnectionState.CLOSED) {// 网关已挂断
			// A CLOSED state from the remote side ends the window with a single-extension hang-up,
			// unless teardown is already in progress.
			if ((mEqupmentMessageHandler != null) && (!mIsFinish)) {
				ServiceUtil.sendMessageState(getActivity(), "info", "网关已经挂断.");
				closeWindow(0);
			}
		}
	}

	@Override
	public void onError() {

	}

	@Override
	public void UpdateUI(ProtocolMessage pm) {
		// A null message means the change came from a local status update rather than from a
		// protocol reply.
		if (pm == null) {
			if (status.equalsIgnoreCase("call")) {
				if (mISingleEquipment != null)
					mISingleEquipment.setLoadingLable("呼叫号码：" + url);

			} else if (status.equalsIgnoreCase("incoming")) {
				if ((mEquipment != null) && (mISingleEquipment != null)) {
					mISingleEquipment.setLoadingLable(mEquipment.getLabel()
							+ "---来电");
				}
			}

			else if (status.equalsIgnoreCase("confirmed")) {
				answer();
			} else if (status.equalsIgnoreCase("accept")) {

				// Accepting stops the auto-close countdown and the ring tone, then reports
				// acceptance for this session so the far side can send its offer.
				if (mDownTimer != null) {
					isAutoClose = false;
					mDownTimer.cancel();
				}
				try {
					if (mMediaPlayer != null) {
						mMediaPlayer.stop();
						mMediaPlayer.release();
					}
				} catch (Exception e) {
				}
				ProtocolMessage rep = new ProtocolMessage(
						MSG_TYPE_E.MSG_REPORT, mSessId);
				rep.getAttrEditable().setCmdId(
						HA_CMDID_E.HA_CMDID_MEDIA_CALL);
				rep.getAttrEditable().setValue(
						HA_ATTRID_E.HA_ATTRID_MEDIA_SESS_STATUS,
						zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ACCEPT));
				rep.getAttrEditable().setEqName(mEquipment.getName());
				action(rep);

			} else if (status.equalsIgnoreCase("callend")) {
				// 挂断
				closeWindow(0);
			} else if (status.equalsIgnoreCase("callallend")) {
				// 全部挂断
				closeWindow(1);
			}
		} else {
			HA_CMDID_E cmd_id = pm.getAttr().getCmdId();
			// An open-door reply confirms the unlock to the user and changes the unlock button's
			// caption.
			if (cmd_id == HA_CMDID_E.HA_CMDID_DEV_OPEN_DOOR) {
				ServiceUtil.sendMessageState(getActivity(), "ok",
						getString(R.string.equipment_video_phone_unlocked));
				ZytCustomButton customButton = (ZytCustomButton) zytBtnUnLockedView
						.findViewById(AbstractActivity.ZYT_CUSTOM_BUTTON_ID);
				customButton.setText(getActivity().getString(
						R.string.equipment_unlockeding));
			} else if (cmd_id == HA_CMDID_E.HA_CMDID_MEDIA_HANG) {
				// 其他分机挂断
				if (mSessId.equalsIgnoreCase(pm.uuid())) {
					// Only a hang-up carrying this call's session id closes the window, so
					// hang-ups for other sessions are ignored.
					ServiceUtil
							.sendMessageState(
									getActivity(),
									"info",
									getString(R.string.equipment_video_phone_other_callend));
					closeWindow(0);
				}
			} else if (cmd_id == HA_CMDID_E.HA_CMDID_MEDIA_CALL) {
				String invite_val = pm.getAttr().getValue(
						HA_ATTRID_E.HA_ATTRID_MEDIA_SESS_STATUS);
				HA_ATTR_E e_status = zyt.str2ha_attr(invite_val);

				// An accept from the far side reveals the door controls. If it carries an SDP
				// offer, the session builds an answer, which leads to onGatheringComplete.
				if (e_status == HA_ATTR_E.HA_ATTR_ACCEPT) {
					
					Log.i("DalraVex", "收到信息："+pm.toXml());
					
					answer();

					if (pm.getAttr().existAttr(HA_ATTRID_E.HA_ATTRID_MEDIA_SDP)) {
						String sdpString = pm.getAttr().getValue(
								HA_ATTRID_E.HA_ATTRID_MEDIA_SDP);
						mMediaSession.createAnswer(sdpString);
					}

				}
			}
		}
	}

	/**
	 * An error reply to a hang-up for this session still closes the window, just like a normal
	 * hang-up reply.
	 */
	@Override
	public void ErrorUpdateUI(ProtocolMessage pm) {

		if (pm != null) {
			HA_CMDID_E cmd_id = pm.getAttr().getCmdId();
			if (cmd_id == HA_CMDID_E.HA_CMDID_MEDIA_HANG) {
				if (mSessId.equalsIgnoreCase(pm.uuid())) {
					ServiceUtil
							.sendMessageState(
									getActivity(),
									"info",
									getString(R.string.equipment_video_phone_other_callend));
					closeWindow(0);
				}
			}
		}
	}

	// 关闭当前视频窗口
	private void closeWindow(int callType) {
		// Runs at most once per close. A callType of 1 sends hang-up-all, any other value sends a
		// plain hang-up. For example, the cancel button passes 1 and the timer, back button and
		// remote close pass 0.
		if ((mEqupmentMessageHandler != null) && (!mIsFinish)) {
			mIsFinish = true;

			try {
				if (mMediaPlayer != null) {
					mMediaPlayer.stop();
					mMediaPlayer.release();
				}
			} catch (Exception e) {
			}

			if (mDownTimer != null) {
				isAutoClose = false;
				mDownTimer.cancel();
			}
			mMediaPlayer = null;

			// Every control is disabled before the request goes out, so no click can start another
			// action while the window closes.
			mSetttingView.setEnabled(false);

			if (zytBtnCallOkView != null)
				zytBtnCallOkView.setEnabled(false);

			if (zytBtnCallView != null)
				zytBtnCallView.setEnabled(false);

			zytBtnUnLockedView.setEnabled(false);
			zytBtnCancelView.setEnabled(false);

			// Drops any queued status message, for example an accept still waiting out its 200 ms
			// delay.
			if (mEqupmentMessageHandler != null)
				mEqupmentMessageHandler.removeMessages(video_what);

			ProtocolMessage rep = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST,
					mSessId);
			if (callType == 1) {
				rep.getAttrEditable().setCmdId(HA_CMDID_E.HA_CMDID_MEDIA_HANGALL);

			} else {
				rep.getAttrEditable().setCmdId(HA_CMDID_E.HA_CMDID_MEDIA_HANG);
			}

			rep.getAttrEditable().setValue(
					HA_ATTRID_E.HA_ATTRID_MEDIA_SESS_STATUS,
					zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_INIT));
			// The hang-up request is addressed to the gateway id of the current app, and its
			// status is reset to the initial value.
			rep.setTo(ServiceUtil.getService().getZytCore().getAppInfo()
					.getGwid());
			rep.getAttrEditable().setEqName(mEquipment.getName());
			action(rep);

			// The flag is still true while the session closes, so a CLOSED callback raised during
			// close() is ignored. It is cleared afterwards, before the window finishes.
			mMediaSession.close();
			mIsFinish = false;
			onFinishWindow(true);
		}
	}

	@Override
	public void onFinishWindow(boolean isFinishWindow) {
		super.onFinishWindow(isFinishWindow);
	}

	class MyDownTimer extends CountDownTimer {
		public MyDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Cancels itself, clears the field and, unless a user action already switched auto-close
		 * off, hangs up through the back path.
		 */
		@Override
		public void onFinish() {

			if (mDownTimer != null)
				mDownTimer.cancel();
			mDownTimer = null;

			if (isAutoClose) {
				onBackClickListener.onClick(null);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Whole seconds left, by integer division. For example, 20,400 ms gives 20 and
			// triggers a notice, while 19,600 ms gives 19 and does not. The isAdded check keeps
			// getString from running on a detached fragment.
			long downmills = millisUntilFinished / 1000;
			if (downmills == 30 || downmills == 20 || downmills == 10) {

				if (isAdded()) {
					String msg = getString(R.string.equipment_video_camera_close);
					msg = String.format(msg, String.valueOf(downmills));
					ServiceUtil.sendMessageState(getActivity(), "info", msg);
				}

			}
		}
	}

	class MyCallDownTimer extends CountDownTimer {
		public MyCallDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

			// The answer button is re-enabled here, but onOKClickListener disables it straight
			// after constructing this timer. It becomes usable again only in onFinish, after 5
			// seconds without an accept.
			if (zytBtnCallOkView != null)
				zytBtnCallOkView.setEnabled(true);
		}

		@Override
		public void onFinish() {

			if (zytBtnCallOkView != null)
				zytBtnCallOkView.setEnabled(true);
			if (mMyCallDownTimer != null)
				mMyCallDownTimer.cancel();
			mMyCallDownTimer = null;
		}

		/**
		 * Repeats the connecting notice on every tick while the accept is pending.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			if (isAdded()) {
				String msg = getString(R.string.equipment_video_camera_connecting);
				ServiceUtil.sendMessageState(getActivity(), "info", msg);
			}
		}
	}

	@Override
	protected void createEquipmentEvent() {
		super.createEquipmentEvent();

		// The base setup runs first; this fragment then switches off the default reader flag.
		mIsDefaultReader = false;
	}

	@Override
	public void onDestroy() {

		// Each receiver is unregistered in its own try block. Outside gateway mode they were never
		// registered and unregisterReceiver throws, and that must not skip the rest of the
		// cleanup.
		try {
			if (regKeyAnswerReceiver != null)
				getActivity().unregisterReceiver(regKeyAnswerReceiver);
		} catch (Exception e) {
			Log.e("DalraVex", "注册键盘接听对象已经释放");
		}

		try {
			if (regKeyOpenLockReceiver != null)
				getActivity().unregisterReceiver(regKeyOpenLockReceiver);
		} catch (Exception e) {
			Log.e("DalraVex", "注册键盘开锁对象已经释放");
		}

		try {
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
			}
		} catch (Exception e) {
		}
		mMediaPlayer = null;

		// Both timers are cancelled and cleared so that no tick or finish runs against a destroyed
		// fragment.
		if (mDownTimer != null) {
			isAutoClose = false;
			mDownTimer.cancel();
			mDownTimer = null;
		}

		if (mMyCallDownTimer != null) {
			mMyCallDownTimer.cancel();
			mMyCallDownTimer = null;
		}

		if (mMediaSession != null) {
			// Set before closing so that a CLOSED state reported during teardown does not call
			// closeWindow and send a hang-up.
			mIsFinish = true;
			try {
				mMediaSession.close();
			} catch (Exception e) {
			}
		}

		super.onDestroy();
	}
}
