/*
 * Keeps one logged-in ZytMsgClient session with the cloud message server and polls it on its own
 * HandlerThread. start tears down any earlier session, connects, then posts a runnable that calls
 * loop and reposts itself, so the callbacks run on that thread and pass messages to the listener.
 * stop removes that runnable, then releases the client and quits the thread from the loop thread
 * itself. Session changes, sending and status queries are synchronized on the manager; the
 * callback reads the listener field without the lock.
 */
package com.dalravex.smarthome.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.solrono.assistance.GlobalEntity;
import com.solrono.assistance.PING_STATUS;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.ZytMsgCallback;
import com.solrono.assistance.ZytMsgClient;

/**
 * 远程消息管理: the cloud message server connection through ZytMsgClient. Messages are published
 * to the gateway ID topic; received messages go to the listener as the local channel's do, with
 * isLocal false.
 */
public class RemoteMessageManager implements IZytStandbyApplication {

	private static final String TAG = "RemoteMessageManager";

	/**
	 * Given to each ZytMsgClient that start creates.
	 */
	private String mDeviceId;

	/**
	 * Gateway ID from the last successful start, queried by gwIsOnline.
	 */
	private String mGwid = "";

	private ZytMsgClient mClient;

	private HandlerThread mLoopThread;

	private Handler mLoopHandler;

	private Runnable mLoopRunnable;

	private IMsgReceiveListener mReceiverListener;

	/**
	 * Held here for as long as it is set on the client.
	 */
	private final ZytMsgCallback mCallback = new ZytMsgCallback() {
		@Override
		protected void OnMessage(String message) {
			// Read once into a local, so a destroy on another thread cannot null the field between
			// the check and the call.
			IMsgReceiveListener listener = mReceiverListener;
			if (listener != null)
				listener.process(false, message);
		}

		@Override
		protected void OnPushMessage(String message) {
			IMsgReceiveListener listener = mReceiverListener;
			if (listener != null)
				listener.process(false, message);
		}

		@Override
		protected void OnStatusNotification(String topic, boolean bSuccess) {
			Log.d(TAG, "网关状态: " + topic + " " + bSuccess);
		}

		@Override
		protected void OnConnect() {
			Log.i(TAG, "连接远程服务器成功");
		}

		@Override
		protected void OnDisconnect() {
			Log.i(TAG, "远程服务器连接已断开");
		}
	};

	public RemoteMessageManager(String deviceId) {
		mDeviceId = deviceId;
	}

	public void setMsgReceiverListener(IMsgReceiveListener l) {
		mReceiverListener = l;
	}

	/**
	 * 登录远程服务器并开始接收消息
	 */
	public synchronized boolean start(String user, String password, String gwid) {
		// Any earlier session is torn down first, so calling start twice leaves one client and one
		// loop thread.
		stop();
		if (TextUtils.isEmpty(user) || TextUtils.isEmpty(gwid)) {
			return false;
		}
		mGwid = gwid;
		mClient = new ZytMsgClient(mDeviceId);
		mClient.setCallback(mCallback);
		String server = GlobalEntity.getREMOTE_HOSTNAME() + ":" + GlobalEntity.getREMOTE_SRV_PORT();
		if (!mClient.connect(server, user, password)) {
			Log.e(TAG, "连接远程服务器失败");
			// No loop thread exists yet, so stop disconnects and deletes the client directly.
			stop();
			return false;
		}
		// The runnables capture this client and handler rather than the fields, because stop nulls
		// the fields while a poll may still be running.
		final ZytMsgClient client = mClient;
		mLoopThread = new HandlerThread("DalraVex.RemoteMessageService");
		mLoopThread.start();
		mLoopHandler = new Handler(mLoopThread.getLooper());
		final Handler handler = mLoopHandler;
		mLoopRunnable = new Runnable() {
			public void run() {
				// loop waits a short while for incoming data and runs the callbacks
				client.loop();
				// Reposting keeps polling until stop removes the runnable; between polls, other
				// posted work such as stop's teardown can run.
				handler.post(this);
			}
		};
		mLoopHandler.post(mLoopRunnable);
		return true;
	}

	public synchronized void stop() {
		if (mLoopThread != null) {
			final Handler handler = mLoopHandler;
			final Runnable loopRunnable = mLoopRunnable;
			final ZytMsgClient client = mClient;
			final HandlerThread thread = mLoopThread;
			handler.removeCallbacks(loopRunnable);
			// the client is released on the loop thread, after any running poll has returned
			handler.post(new Runnable() {
				public void run() {
					// A poll that was running during stop may have reposted itself after the first
					// removal; this drops it before the client is deleted.
					handler.removeCallbacks(loopRunnable);
					client.disconnect();
					client.delete();
					thread.getLooper().quit();
				}
			});
			mLoopThread = null;
			mLoopHandler = null;
			// Cleared at once while the loop thread still releases the client, so the branch below
			// only handles a client that never got a loop thread.
			mClient = null;
		}
		if (mClient != null) {
			mClient.disconnect();
			mClient.delete();
			mClient = null;
		}
	}

	public synchronized void destroy() {
		stop();
		mReceiverListener = null;
	}

	public synchronized boolean isConnected() {
		return mClient != null && mClient.isconnect();
	}

	/**
	 * 发送到消息目标(网关ID)
	 */
	public synchronized boolean sendMessage(ProtocolMessage msg) {
		if (!isConnected()) {
			return false;
		}
		return mClient.publish(msg.getTo(), msg.toXml());
	}

	/**
	 * 请求刷新网关在线状态
	 */
	public synchronized void refreshRegister() {
		if (isConnected()) {
			mClient.pinggw();
		}
	}

	public synchronized boolean gwIsOnline() {
		if (!isConnected()) {
			return false;
		}
		// The returned status object is deleted once its value is read.
		PING_STATUS status = mClient.isOnline(mGwid);
		boolean online = status.getStatus();
		status.delete();
		return online;
	}

	@Override
	public void enterBackground() {

	}

	@Override
	public void becomeActive() {

	}
}
