/*
 * Keeps a cache of gateways heard on the local network and turns it, with phone connectivity and
 * the local and remote message managers, into an app-wide NetworkState. Three HandlerThreads share
 * the cache. The sender thread periodically calls SSDPManager.sendMessage. The receive thread runs
 * the SSDPManager object, whose listener records each gateway reply through
 * ReceiveClientMessageHander. The check thread repeatedly runs checkNetworkThreadExe, which starts
 * connections and broadcasts state changes. A cache entry counts as offline once its last
 * heartbeat is more than twice GlobalEntity.getBROADCAST_TIME() old, and startIPBroadCast creates
 * the receiver before starting the sender because the sender loop shuts both threads down when
 * mSSDPManagerRunnable is null.
 */
package com.dalravex.smarthome.manager;

import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.GlobalEntity;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.dalravex.assistance.services.UIBaseService;
import com.dalravex.assistance.services.WorkConfig;
import com.dalravex.smarthome.client.SystemAction;
import com.dalravex.smarthome.utils.ContextDependentUtils;
import com.dalravex.smarthome.utils.ServiceUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NetworkManager {
	private final static String TAG = "NetworkManager";
	/*** 上一次通过Http访问成功的时间 ****/
	private Date httpSessDate = null;
	/** 线程名称标识 */
	private final static String SEND_SSDP_THREAD = "DalraVex.SenderSSDPService";
	private final static String CHECK_NETWORK_THREAD = "DalraVex.CheckNetworkService";
	private final static String RECEIVE_SSDP_THREAD = "DalraVex.ReceiveSSDPService";
	/**** 在线网关缓存 ****/
	private Map<String, GatewayInfo> mOnlineGateway = null;
	/*** 接收组播 异步Handler *****/
	private Handler mReceivebroadCastIPHandler;
	/**
	 * Hosts the SSDPManager posted as a Runnable; runSenderBroadCastTimeTask treats null here as
	 * "receiving not started" and calls startIPBroadCast again.
	 */
	private HandlerThread mReceivebroadCastIPThread;
	/*** 发送组播 异步Handler ****/
	private Handler mSenderbroadCastIPHandler;
	/**
	 * A null or interrupted value lets startBroadCastService create a fresh sender thread; the
	 * sender runnable also nulls it itself when it shuts down.
	 */
	private HandlerThread mSenderbroadCastIPThread;
	/*** 网络状态检查Handler ****/
	private Handler mCheckNetworkHandler;
	/**
	 * checkNetwork treats null or interrupted as "not started" and posts nothing.
	 */
	private HandlerThread mCheckNetworkThread;

	/**
	 * Supplies SharedPreferences, the Context for the utility calls, the core app info and the
	 * message managers; it is assigned only in the constructor.
	 */
	private UIBaseService mBaseService;
	/**** 定时发送组播任务 ****/
	private Runnable mBroadCastExitServerRunnable;
	/*** 组播消息收发对象 *****/
	private SSDPManager mSSDPManagerRunnable;
	/*** 网络状态检查 ****/
	private Runnable mCheckNetworkRunnable;	
	/* 发送组播信息 */
	private String sendReport = "";

	/**
	 * Text of the last report sent over the local connection from the receive listener; it stays
	 * empty until the first such send.
	 */
	public String getSendReport() {
		return sendReport;
	}

	/**
	 * Returns the live map field itself, so changes made by a caller bypass the synchronized
	 * methods that otherwise guard it.
	 */
	public Map<String, GatewayInfo> getmOnlineGateway() {
		return mOnlineGateway;
	}

	/**
	 * Only builds the empty gateway cache and keeps the service; no thread runs until one of the
	 * start methods is called.
	 */
	public NetworkManager(UIBaseService server) {
		if (mOnlineGateway == null) {
			mOnlineGateway = new HashMap<String, GatewayInfo>();
			this.mBaseService = server;
		}	
	}

	/**
	 * 尝试HTTP方式连接
	 */
	public boolean testHttpNetWork() {
		// Result is true only when a last gateway IP and ID are stored, the HTTP lookup returns a
		// non-empty label and the throttle below lets the call through; in that case the gateway
		// is recorded as if a heartbeat had arrived.
		boolean rt = false;
		try {
			// Mode 0 is Context.MODE_PRIVATE; both keys are read from the "temp_data" preferences
			// file, and an empty default means nothing was stored.
			SharedPreferences sharedata = mBaseService.getSharedPreferences("temp_data", 0);
			String lastIP = sharedata.getString(WorkConfig.LAST_GW_IP, "");
			String lastGW = sharedata.getString(WorkConfig.LAST_GW_ID, "");
			if (!TextUtils.isEmpty(lastIP) && !TextUtils.isEmpty(lastGW)){
				String IP = ContextDependentUtils.getLocalIPAddress(mBaseService);
				String device_id = ContextDependentUtils.getIMEIID(mBaseService);
				// An empty label from the HTTP lookup is treated as failure, and the method then
				// returns false.
				String GW_LABEL = SystemAction.Instance.getHttpNetWorkSetting(device_id,IP,lastIP);
				Log.d(TAG, "上次连接成功网关ID: " + lastGW+ "上次连接成功网关IP："+lastIP);
				if (!TextUtils.isEmpty(GW_LABEL) && !TextUtils.isEmpty(lastIP) && !TextUtils.isEmpty(lastGW)) {
					// 确定两次最大时间 防止连续请求 ,至少在与组播请求超时时间以上
					if (httpSessDate != null) {
						Date currDate = new Date();
						// Throttle against repeated requests: with BROADCAST_TIME 10000, a call
						// within 22000 ms of the last success returns false; httpSessDate moves
						// forward only on success.
						if ( (currDate.getTime() - httpSessDate.getTime()) < (GlobalEntity.getBROADCAST_TIME() * 2) + 2000) { return rt; }
					}
					httpSessDate = new Date();
					Log.d(TAG, "执行HTTP方式快速登陆内网成功.");
					// Uses the same path as a multicast reply, so the gateway's cache entry and
					// timestamp are refreshed and checkNetworkThreadExe sees it as fresh.
					ReceiveClientMessageHander(lastGW, lastIP, GW_LABEL);
					rt = true;
				}
			}
		} catch (Exception e) {
		}
		// Any exception in the steps above is swallowed and yields false.
		return rt;
	}

	/**
	 * 通过网关ID获取在线网关
	 */
	public synchronized GatewayInfo getOnLineGateway(String gwID) {
		GatewayInfo onlinegw = null;

		if (mOnlineGateway.containsKey(gwID)) {
			Date currDate = new Date();
			// Expiry is applied lazily on lookup: with BROADCAST_TIME 10000, an entry last heard
			// 20001 ms ago is removed and null is returned, while one heard exactly 20000 ms ago
			// is still returned.
			if ((currDate.getTime() - mOnlineGateway.get(gwID).getLastDate().getTime()) > (GlobalEntity.getBROADCAST_TIME() * 2)) {
				// 网关心跳超过规定时间，说明网关离线。
				mOnlineGateway.remove(gwID);
			} else {
				onlinegw = mOnlineGateway.get(gwID);
			}
		}

		return onlinegw;
	}

	public void enterBackground() {

	}

	public void becomeActive() {

	}

	/**
	 * 启动检查网络服务
	 */
	public synchronized void startCheckNetwork() {
		// Starting twice is a no-op while the thread field is non-null, so only one periodic chain
		// is created per start.
		if (mCheckNetworkThread == null) {
			mCheckNetworkThread = new HandlerThread(CHECK_NETWORK_THREAD, android.os.Process.THREAD_PRIORITY_BACKGROUND);
			mCheckNetworkThread.start();
			mCheckNetworkHandler = new Handler(mCheckNetworkThread.getLooper());
			mCheckNetworkRunnable = new Runnable() {
				@Override
				public void run() {
					checkNetworkThreadExe();
					// Reposts itself only after the check has finished, so the
					// WorkConfig.NetworkStateTime delay is measured from the end of each run, and
					// a slow run (the remote branch sleeps about 5 s) pushes the next one back.
					mCheckNetworkHandler.postDelayed(this, WorkConfig.NetworkStateTime);
				}
			};
			// The first check runs at once rather than after one delay.
			mCheckNetworkHandler.post(mCheckNetworkRunnable);
		}
	}

	/**
	 * 停止网络检查服务
	 */
	public synchronized void stopCheckNetwork() {
		if (mCheckNetworkThread != null) {
			// Quitting the looper discards the pending repost and ends the chain; nulling the
			// field lets startCheckNetwork build a new thread and makes checkNetwork return early.
			mCheckNetworkThread.getLooper().quit();
			mCheckNetworkThread.interrupt();
			mCheckNetworkThread = null;
		}
	}

	/**
	 * 发送组播信息
	 */
	private void runSenderBroadCastTimeTask() {
		// Sends only when the receiver exists and the local ID is non-empty, since that ID is the
		// payload of the multicast.
		String strClientID = ServiceUtil.getService().getZytCore().getAppInfo().getLocalID();
		if (mSSDPManagerRunnable != null && strClientID.length() > 0) {
			try {
				mSSDPManagerRunnable.sendMessage(strClientID);
				// Receiving is restarted here if its thread has gone; this also reaches
				// startBroadCastService and clears the gateway cache.
				if (mReceivebroadCastIPThread == null){
					startIPBroadCast();
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * 启动组播服务
	 */
	public synchronized void startBroadCastService() {
		// The cache is cleared on every call, even when the sender thread already runs, so every
		// gateway has to announce itself again before it counts as online.
		mOnlineGateway.clear();
		if (mSenderbroadCastIPThread == null || mSenderbroadCastIPThread.isInterrupted()) {
			mSenderbroadCastIPThread = new HandlerThread(SEND_SSDP_THREAD, android.os.Process.THREAD_PRIORITY_FOREGROUND);
			// Java thread priority is raised on top of the Android process priority given to the
			// constructor; the runnable lowers it again after sending.
			mSenderbroadCastIPThread.setPriority(Thread.MAX_PRIORITY);
			mSenderbroadCastIPThread.start();
			mSenderbroadCastIPHandler = new Handler(mSenderbroadCastIPThread.getLooper());
			mBroadCastExitServerRunnable = new Runnable() {
				@Override
				public void run() {
					if (mSenderbroadCastIPThread != null && !mSenderbroadCastIPThread.isInterrupted()) {
						try {
							// Without a receiver, the sender quits its own looper, stops the
							// receive thread and returns without reposting, which ends the
							// periodic send loop.
							if (mSSDPManagerRunnable == null) {
								if (mSenderbroadCastIPThread != null) {
									mSenderbroadCastIPThread.getLooper().quit();
									mSenderbroadCastIPThread = null;
									Log.e(TAG, "在发送组播信息时,接收Runnable对象为空。");
								}

								if (mReceivebroadCastIPThread != null) {
									mReceivebroadCastIPThread.getLooper().quit();
									mReceivebroadCastIPThread.interrupt();
									mReceivebroadCastIPThread = null;
								}
								return;
							}
							runSenderBroadCastTimeTask();
							Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
							Log.d(TAG, "发送组播消息。");
						} catch (Exception ex) {
						}
					}

					// Sends every BROADCAST_TIME / 5: with 10000 that is every 2000 ms, about ten
					// sends inside the 20000 ms window after which a silent gateway expires.
					mSenderbroadCastIPHandler.postDelayed(this, GlobalEntity.getBROADCAST_TIME() / 5);
				}
			};
			mSenderbroadCastIPHandler.post(mBroadCastExitServerRunnable);
			Log.d(TAG, "启动组播服务。");
		}
	}

	/**
	 * 接收客户端信息
	 */
	public void ReceiveClientMessageHander(ProtocolMessage protocolMessage) {
		// Expects From as "gatewayID@ip" with an optional ":port"; without '@' the message is
		// logged and dropped.
		String strFrom = protocolMessage.getFrom();
		if (!strFrom.contains("@")) {
			Log.e(TAG, "接收的数据格式错误！");
		} else {
			String strGatewayID = strFrom.substring(0, strFrom.indexOf("@"));
			String strIP = strFrom.substring(strFrom.indexOf("@") + 1);
			String GW_LABEL = protocolMessage.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_GW_LABEL);
			ReceiveClientMessageHander(strGatewayID, strIP,GW_LABEL);
		}
	}
	
	/**
	 * Synchronized with the other cache users, because it runs on the receive thread, the check
	 * thread and callers of testHttpNetWork.
	 */
	private synchronized void ReceiveClientMessageHander(String ClientID, String IPString,String GW_LABEL) {
		String userString = ClientID;
		String IP = IPString;

		// 默认端口
		int intPort = GlobalEntity.getTCP_SRV_PORT();
		if (IPString.contains(":")) {
			intPort = Integer.parseInt(IPString.substring(IPString.indexOf(":") + 1));
			IP = IP.substring(0, IP.indexOf(":"));
		}

		String curGatewayID = mBaseService.getZytCore().getAppInfo().getGwid();
		GatewayInfo gatewayTemp = null;

		if (mOnlineGateway.size() > 0) {
			gatewayTemp = mOnlineGateway.get(ClientID);
		}

		GatewayInfo info;
		String strLog = "NEW";
		// A gateway not yet cached gets a fresh entry, and app info is left unchanged; app info is
		// updated only when an already cached gateway matches the current gateway ID.
		if (gatewayTemp == null) {
			info = new GatewayInfo();
		} else {
			if (ClientID.equalsIgnoreCase(curGatewayID)) {
				mBaseService.getZytCore().getAppInfo().setGwid(ClientID);
				// The IP string is stored as received, so it may still carry the ":port" suffix,
				// while the cache entry below gets the stripped IP.
				mBaseService.getZytCore().getAppInfo().setGwLocalhostIP(IPString);
				mBaseService.getZytCore().getAppInfo().setGwLocalhostPort(intPort);
				//把标签内容更新到全局变量程序界面中共享数据使用
				mBaseService.getZytCore().getAppInfo().setGwName(GW_LABEL);
				strLog = "更新当前网关";
			} else {
				strLog = "更新心跳";
			}
			info = gatewayTemp;
		}
		Log.d(TAG, "执行【" + strLog + "】接收网关端心跳信息："+GW_LABEL+" IP:" + ClientID + "@" + IPString);
		System.out.println("IPString:" + IP + ",userString:" + userString+",port:"+intPort+",port:"+GW_LABEL);
		
		// Refreshing lastDate restarts the expiry window checked by getOnLineGateway and
		// checkNetworkThreadExe.
		info.setIP(IP);
		info.setUserName(userString);
		info.setLastDate(new Date());
		info.setPort(intPort);
		info.setLabel(GW_LABEL);//设置网关名称

		// Keyed by gateway ID, so a repeated heartbeat replaces the same entry instead of adding
		// one.
		mOnlineGateway.put(userString, info);
	}

	/**
	 * 当前IP改变
	 * 
	 * @param notification
	 */
	public void reachabilityChanged2(Notification notification) {
		// Tries the HTTP shortcut first so the gateway may already be cached when the queued check
		// runs.
		testHttpNetWork();
		// 检查网络是否可用
		checkNetwork();
	}

	/**
	 * 开始接收组播信息
	 */
	public synchronized void startIPBroadCast() {

		// Creates the receive thread only when absent; the SSDPManager is built with a listener
		// and posted, so its run method executes on this thread.
		if (mReceivebroadCastIPThread == null || mReceivebroadCastIPThread.isInterrupted()) {
			mReceivebroadCastIPThread = new HandlerThread(RECEIVE_SSDP_THREAD);
			mReceivebroadCastIPThread.setPriority(Thread.MAX_PRIORITY);
			mReceivebroadCastIPThread.start();
			mReceivebroadCastIPHandler = new Handler(mReceivebroadCastIPThread.getLooper());
			try {
				mSSDPManagerRunnable = new SSDPManager(new SSDPManager.ISSDPMsgReceiveListener() {
					/**
					 * 接收网关响应信息
					 */
					public void process(String gatewayID,String ip,String gw_label) {
						// 接收组播或则单播的回应消息，该消息包含网关ID和外网IP及区域信息。
						ReceiveClientMessageHander(gatewayID, ip ,gw_label);
						// After recording the reply, if the local connection is up, a report with
						// command HA_CMDID_GW_REQ_IP is sent whose From uses the same "id@ip" form
						// parsed by ReceiveClientMessageHander(ProtocolMessage).
						LocalMessageManager localMessageManager = mBaseService.getZytCore().getMessageManager().getLocalMessageManager();
						if (localMessageManager.isConnected()) {
							ProtocolMessage localMsg = new ProtocolMessage(MSG_TYPE_E.MSG_REPORT);
							ControlXML attr = localMsg.getAttrEditable();
							attr.setCmdId(HA_CMDID_E.HA_CMDID_GW_REQ_IP);
							localMsg.setFrom(ServiceUtil.getService().getZytCore().getAppInfo().getLocalID() + "@" + ContextDependentUtils.getLocalIPAddress(mBaseService));
							localMessageManager.sendMessage(localMsg);
							sendReport = localMsg.toString();
						}

						Log.d(TAG, "接收组播中单播消息");
					}
				});
				mReceivebroadCastIPHandler.post(mSSDPManagerRunnable);
			} catch (Exception ex) {
				// If construction fails, mSSDPManagerRunnable keeps its previous value; if that is
				// null, the sender loop started below shuts itself down on its first run.
				Log.e(TAG, "创建组播接收对象失败。", ex);
			}
		}
		// Runs on every call, even when the receive thread already existed, so the gateway cache
		// is cleared each time.
		startBroadCastService();
	}

	/**
	 * 停止接收组播信息
	 */
	public synchronized void stopIPBroadCast() {

		// 发送组播
		if (mSenderbroadCastIPThread != null) {
			// The pending send is removed before quitting so no further tick runs on the dying
			// looper.
			mSenderbroadCastIPHandler.removeCallbacks(mBroadCastExitServerRunnable);
			mSenderbroadCastIPThread.getLooper().quit();
			mSenderbroadCastIPThread.interrupt();
			mSenderbroadCastIPThread = null;
			Log.d(TAG, "退出发送组播消息服务。");
		}

		// 接收UDP组播请求
		if (mSSDPManagerRunnable != null) {
			// The receiver is stopped and its reference dropped before its thread is quit.
			mSSDPManagerRunnable.stop();
			mSSDPManagerRunnable = null;
		}

		if (mReceivebroadCastIPThread != null) {

			mReceivebroadCastIPHandler.removeCallbacks(mSSDPManagerRunnable);
			mReceivebroadCastIPThread.getLooper().quit();
			mReceivebroadCastIPThread.interrupt();
			mReceivebroadCastIPThread = null;
			Log.d(TAG, "退出组播服务。");
		}

	}

	/**
	 * 设置接收的时间提前
	 */
	public synchronized void setTimeoutReceiveDateLast() {
		// Makes the current gateway look expired: its heartbeat time is moved back so the next
		// check finds it older than twice BROADCAST_TIME, stops the local connection and goes
		// through the HTTP retry path.
		if (mOnlineGateway.size() > 0) {
			GatewayInfo info = mOnlineGateway.get(ServiceUtil.getService().getZytCore().getAppInfo().getGwid());
			if (info != null) {
				Date lastdate = info.getLastDate();
				Calendar cal = Calendar.getInstance();
				cal.setTime(lastdate);
				cal.add(Calendar.SECOND, -((GlobalEntity.getBROADCAST_TIME() * 2) + 2000));
				lastdate = cal.getTime();
				info.setLastDate(lastdate);
			}
			try {
				checkNetwork();
				// The monitor is held during this sleep, so a check that reaches its synchronized
				// block on the check thread waits until this method returns.
				Thread.sleep(200);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 触发一次网络检查
	 */
	public void checkNetwork() {
		// Returns silently when the check thread was never started or has been stopped.
		if (mCheckNetworkThread == null || mCheckNetworkThread.isInterrupted()) {
			Log.d(TAG, "网络检查队列对象为空");
			return;
		}
		if (mCheckNetworkRunnable != null) {
			Log.d(TAG, "由外部程序启动网络检查服务。");
			// Queues an extra run of the same Runnable, which also reposts itself at the end.
			mCheckNetworkHandler.post(mCheckNetworkRunnable);
		}

	}

	/**
	 * Each constant's toString gives its code "1" to "6"; the constant itself is put into the
	 * broadcast intent as a Serializable extra.
	 */
	public enum NetworkState {
		/** 1. WIFI网络可用，网关在线 **/
		Online {
			@Override
			public String toString() {
				return "1";
			}
		},
		/** 2. 网关离线或远程连接失败 **/
		Online2 {
			@Override
			public String toString() {
				return "2";
			}
		},

		/** 3. 表示当前没有可用的网络 **/
		Offline {
			@Override
			public String toString() {
				return "3";
			}
		},
		/** 4. 3G网络，网关在线 **/
		Online3G {
			@Override
			public String toString() {
				return "4";
			}
		},
		/** 5. 3G网络，网关离线或远程连接失败 **/
		Online3G2 {
			@Override
			public String toString() {
				return "5";
			}
		},
		/** 6. 已连接到局域网网关 **/
		OnlineWIFI {
			@Override
			public String toString() {
				return "6";
			}
		}
	}

	/**
	 * APP使用中网络检查结果
	 */
	private void checkNetworkThreadExe() {
		if (mBaseService == null) { return; }
		// Starts as Offline; Wi-Fi is tested after mobile data, so when both are available the
		// result is Online.
		NetworkState newNetworkState = NetworkState.Offline;
		/** 检查手机3g网络是否正常 **/
		if (ContextDependentUtils.accessible_3g(mBaseService)) {
			newNetworkState = NetworkState.Online3G;
		}
		/** 检查是否连接到Wifi **/
		if (ContextDependentUtils.accessible_wifi(mBaseService)) {
			newNetworkState = NetworkState.Online;
		}
		Date currDate = new Date();
		Date lastDate = null;
		/** 如果网关列表中包含当前连接的网关,则取出最后一个在线状态时间 **/
		synchronized (this) {
			// lastDate stays null when the current gateway is not cached or its ID is empty, and
			// the expiry test below is then skipped.
			GatewayInfo curGateway = mOnlineGateway.get(mBaseService.getZytCore().getAppInfo().getGwid());
			if (curGateway != null && mBaseService.getZytCore().getAppInfo().getGwid().length() > 0) {
				lastDate = curGateway.getLastDate();
			}
		}

		//局域网网络连接对象
		LocalMessageManager localMessageManager = mBaseService.getZytCore().getMessageManager().getLocalMessageManager();

		boolean blnCheckInner = false;
		// 超过规定时间,网关离线
		if (lastDate != null && currDate.getTime() - lastDate.getTime() > GlobalEntity.getBROADCAST_TIME() * 2) {
			newNetworkState = NetworkState.Online2;
			// 将检查过程置为真
			blnCheckInner = true;
			// 主动断开局域网连接
			localMessageManager.stop();
		}

		// The local connection is tried only when both a gateway ID and a gateway local IP are
		// known.
		if (mBaseService.getZytCore().getAppInfo().getGwid() != null && mBaseService.getZytCore().getAppInfo().getGwid().length() > 0 && mBaseService.getZytCore().getAppInfo().getGwLocalhostIP() != null
				&& mBaseService.getZytCore().getAppInfo().getGwLocalhostIP().length() > 0) {
			/*** 检查内网是否连接 **/
			if (!localMessageManager.isConnected()) {
				// 如果超时后,将重新尝试HTTP
				boolean isStartLocal = true;
				// After an expiry, the local reconnect goes ahead only if the HTTP test succeeds;
				// a throttled test returns false and the state ends as Online2.
				if (blnCheckInner) isStartLocal = testHttpNetWork();		
				if (isStartLocal) {
					try {
						//去网关连接
						localMessageManager.start(mBaseService.getZytCore().getAppInfo().getGwLocalhostIP());		
						// Gives the connection 300 ms before isConnected decides between
						// OnlineWIFI and Online2.
						Thread.sleep(300);
					} catch (Exception error) {
					}
				}
				// 局域网连接失败时视为网关离线
				if (localMessageManager.isConnected()) {
					newNetworkState = NetworkState.OnlineWIFI;
				} else {
					newNetworkState = NetworkState.Online2;
				}
			} else {
				/*** 连接内网 **/
				newNetworkState = NetworkState.OnlineWIFI;
			}
		}
		/**********************************************************
		 **** 检查公网网络连接 *************************** 
		 * 1、判断当前新的网络状态是否等于WIFI状态，否则直接跳过
		 * 2、检查远程网络连接是否存
		 * 3、如果状态异常则直接跳过，正常尝试创建公网连接
		 * *******************************************************/
		/** 远程服务器IP连接对象 **/
		RemoteMessageManager remoteMessageManager =	mBaseService.getZytCore().getMessageManager().getRemoteMessageManager();
		
		// With the gateway reachable locally, the remote connection is also started; its result
		// does not change the OnlineWIFI state.
		if (newNetworkState == NetworkState.OnlineWIFI && !remoteMessageManager.isConnected()) {
			try {
					remoteMessageManager.start(mBaseService.getZytCore().getAppInfo().getUser(),
												mBaseService.getZytCore().getAppInfo().getPassword(),
												mBaseService.getZytCore().getAppInfo().getGwid());
				} catch (Exception ex) {
				}
		}
		/********************************************************
		 * 检查公网网络连接
		 * 1、其它网络状态切换到3G网络
		 * 2、切换到WIFI,无线网络
		 *********************************************************/
		if (newNetworkState == NetworkState.Online || 
				newNetworkState == NetworkState.Online2 || 
				newNetworkState == NetworkState.Online3G
				|| newNetworkState == NetworkState.Online3G2) {
				/*****************************************
				 *1、远程服务器连接异常
				 *******************************************/
				if (!remoteMessageManager.isConnected()) {
					try {
						// After a successful start it waits 3 s, calls refreshRegister, waits 2 s
						// and then asks gwIsOnline; all of this blocks the check thread.
						boolean rt = remoteMessageManager.start(mBaseService.getZytCore().getAppInfo().getUser(),
																mBaseService.getZytCore().getAppInfo().getPassword(),
																mBaseService.getZytCore().getAppInfo().getGwid());
						/**********************************************************
						 * 判断连接远程消息队列是否成功
						 **********************************************************/
						if (rt) {
							//创建成功时尝试获取
							Thread.sleep(3000);
							remoteMessageManager.refreshRegister();
							// 成功后等待响应
							Thread.sleep(2000);
							/*************************************************
							 * 消息队列创建成功, 如动态切换网络，如果网关是否在线
							 * 1、切换到其它网络，此时重新判断网关是否在线 如果远程客户端过多，如果等待时间可能过长
							 **************************************************/
							if (!remoteMessageManager.gwIsOnline()) {
								// Gateway offline remotely: the Wi-Fi family maps to Online2 and
								// the 3G family to Online3G2, keeping the network type.
								if (newNetworkState == NetworkState.Online2 || newNetworkState == NetworkState.Online) {
									newNetworkState = NetworkState.Online2;
								}
								if (newNetworkState == NetworkState.Online3G || newNetworkState == NetworkState.Online3G2) {
									newNetworkState = NetworkState.Online3G2;
								}
							} else {
								// Gateway online remotely: the Wi-Fi family maps to Online and the
								// 3G family to Online3G.
								if (newNetworkState == NetworkState.Online2 || newNetworkState == NetworkState.Online) {
									newNetworkState = NetworkState.Online;
								}

								if (newNetworkState == NetworkState.Online3G || newNetworkState == NetworkState.Online3G2) {
									newNetworkState = NetworkState.Online3G;
								}
							}
						} else {
							// A failed start is treated like an offline gateway for both families.
							if (newNetworkState == NetworkState.Online2 || newNetworkState == NetworkState.Online) {
								newNetworkState = NetworkState.Online2;
							}

							if (newNetworkState == NetworkState.Online3G || newNetworkState == NetworkState.Online3G2) {
								newNetworkState = NetworkState.Online3G2;
							}
						}
					} catch (Exception ex) {
						Log.e(TAG, "远程连接失败。", ex);
						if (newNetworkState == NetworkState.Online2 || newNetworkState == NetworkState.Online) {
							newNetworkState = NetworkState.Online2;
						}
						if (newNetworkState == NetworkState.Online3G || newNetworkState == NetworkState.Online3G2) {
							newNetworkState = NetworkState.Online3G2;
						}
					}
				} else {
					/**********************************************************
					 * 判断动态切换网络，如果网关是否在线
					 * 1、切换到其它网络，此时重新判断网关是否在线 如果远程客户端过多，如果等待时间可能过长
					 **********************************************************/
					if (remoteMessageManager.gwIsOnline()) {
							// Remote link already up: only gwIsOnline decides between the online
							// and offline variant of the current family.
							if (newNetworkState == NetworkState.Online2 || newNetworkState == NetworkState.Online) {
							newNetworkState = NetworkState.Online;
						}

						if (newNetworkState == NetworkState.Online3G || newNetworkState == NetworkState.Online3G2) {
							newNetworkState = NetworkState.Online3G;
						}
					} else {
						if (newNetworkState == NetworkState.Online2 || newNetworkState == NetworkState.Online) {
							newNetworkState = NetworkState.Online2;
						}

						if (newNetworkState == NetworkState.Online3G|| newNetworkState == NetworkState.Online3G2) {
							newNetworkState = NetworkState.Online3G2;
						}
					}
				}
			}
			
			/******************************************************
			 *********************** 广播网络状态 ***********************
			 ******************************************************/
			// 旧网络状态
			NetworkState curNetworkState = mBaseService.getZytCore().getAppInfo().getNetworkState();

			// Changes only; Offline never enters the remote block above, and reaching it also
			// sends the "networkerr" state message before the new state is stored.
			if (curNetworkState != newNetworkState) {
				if (newNetworkState == NetworkState.Offline) {					
					ServiceUtil.sendMessageState(mBaseService,"networkerr");
				}
				mBaseService.getZytCore().getAppInfo().setNetworkState(newNetworkState);
				Log.d(TAG, "网络状态发生改变Old状态：【" + curNetworkState + "】新状态：【" + newNetworkState+ "】");
				// UI就绪时广播网络状态
				if (mBaseService.getZytCore().getAppInfo().getIsUIReady()) {
					// Sent only when the UI is ready, but the new state is stored either way, so a
					// later unchanged check does not send it again.
					sendNetWorkChangeBroadcast(newNetworkState);
				}
			}

	}

	/****
	 *************************************************************************************************
	 * 网络状态改变广播
	 *************************************************************************************************/
	// 当前网络状态改变事件
	private void sendNetWorkChangeBroadcast(NetworkState newNetworkState) {
		// The UI-ready test is repeated here so any other caller of this method also sends nothing
		// before the UI is ready.
		if (mBaseService.getZytCore().getAppInfo().getIsUIReady()) {
			Intent intent = new Intent();
			// Receivers can match on the action or the "action" extra; the "state" extra carries
			// the NetworkState constant.
			intent.setAction("dalravex.network.state.chanage");
			intent.putExtra("action", "dalravex.network.state.chanage");
			intent.putExtra("state", newNetworkState);
			mBaseService.sendBroadcast(intent);
		}

	}



}
