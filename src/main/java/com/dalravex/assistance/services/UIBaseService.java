/*
 * Builds the app's shared ZytAppInfo/ZytCore pair in onCreate, copies default XML configuration
 * from assets into the files directory, initialises WebRTC and starts the network and message
 * managers, registering each with ZytCore. Other code reaches the running instance through the
 * static getService() without binding. navigationView chooses the first screen from the online
 * gateways and calls loginInside for a local gateway, which ends by calling loginInterNet to
 * register through the remote server. stopService, reStart and onDestroy tear the managers down,
 * and reStart then rebuilds them around fresh app info.
 */
package com.dalravex.assistance.services;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.SCUser;
import com.solrono.assistance.SystemConfig;
import com.dalravex.smarthome.client.HttpMessageEntity;
import com.dalravex.smarthome.client.HttpServer;
import com.dalravex.smarthome.client.LicenseAction;
import com.dalravex.smarthome.client.SystemAction;
import com.dalravex.smarthome.manager.GatewayInfo;
import com.dalravex.smarthome.manager.MessageManager;
import com.dalravex.smarthome.manager.NetworkManager;
import com.dalravex.smarthome.utils.ContextDependentUtils;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.utils.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.webrtc.PeerConnectionFactory;

public abstract class UIBaseService extends Service {
	static {
		// Both native libraries load once, when the class is initialised and before any instance
		// exists; a library that cannot be found throws UnsatisfiedLinkError here.
		System.loadLibrary("crypto");
		System.loadLibrary("zyt-droid");
	}

	protected boolean mSipSipStackOK = false;

	// 标记服务器操作
	protected boolean mIsRemoteCreate = false;

	protected String mLocalDeviceID;
	/**
	 * Set in onCreate and cleared in stopService, so onDestroy can tell whether stopService has
	 * already run for this instance.
	 */
	private static UIBaseService mBaseService = null;

	private ConfigManager mConfigManager;
	protected ZytAppInfo mZytAppInfo;
	protected ZytCore mZytCore;

	// 网络管理器
	protected NetworkManager mNetworkManager;

	// 消息管理
	private MessageManager mMessageManager;

	/**
	 * Returned by onBind; LocalBinder gives clients in the same process this service instance.
	 */
	private final IBinder mBinder = new LocalBinder();

	public class LocalBinder extends Binder {
		UIBaseService getService() {
			return UIBaseService.this;
		}
	}

	public ZytCore getZytCore() {
		return mZytCore;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Returns null before onCreate and after stopService.
	 */
	public synchronized static UIBaseService getService() {
		return mBaseService;
	}

	/**
	 * True only when config setup, WebRTC initialisation and startNetworkService all succeed.
	 */
	private boolean mIsCreate = false;

	@Override
	public void onCreate() {
		super.onCreate();
		mZytAppInfo = new ZytAppInfo();
		mZytCore = new ZytCore(mZytAppInfo);
		// The instance is published before config loading, so getService() returns it even when a
		// later step fails.
		mBaseService = this;
		if (!initConfig()) {
			mIsCreate = false;
			return;
		}

		try {
			// On failure the method returns with mIsCreate still false and no network service
			// started.
			PeerConnectionFactory.initializeAndroidGlobals(this, true, false);
		} catch (Exception e) {
			Log.e("DalraVex", "初始化WebRTC库错误.");
			return;
		}

		if (!startNetworkService()) {
			mIsCreate = false;
			return;
		}

		mIsCreate = true;
	}

	public boolean isCreate() {
		return this.mIsCreate;
	}

	/**
	 * Keeps the NetworkManager object, so a later startNetworkService reuses it instead of
	 * creating a new one.
	 */
	public void stopNetworkService() {
		if (mNetworkManager != null) {
			mNetworkManager.stopCheckNetwork();
			mNetworkManager.stopIPBroadCast();
		}
	}

	/**
	 * With neither mobile data nor Wi-Fi reachable it returns true without creating anything.
	 * Managers are created lazily and at most once per instance: the null checks keep existing
	 * ones on repeated calls. It returns false when the device ID cannot be read or the
	 * NetworkManager constructor throws.
	 */
	public boolean startNetworkService() {
		// 如果网络不通直接退出
		if (!ContextDependentUtils.accessible_3g(this)
				&& !ContextDependentUtils.accessible_wifi(this)) {
			return true;
		}

		try {
			// This ID becomes the local ID passed to MessageManager and later used as the license
			// key in loginInside.
			mLocalDeviceID = ContextDependentUtils.getIMEIID(this);
			mZytAppInfo.setlocalID(mLocalDeviceID);
		} catch (Exception e) {
			Log.e("DalraVex", "获取设备ID错误！");
			return false;
		}

		if (null == mMessageManager) {
			mMessageManager = new MessageManager(mLocalDeviceID);
			mZytCore.setMessageManager(mMessageManager);
		}

		if (null == mNetworkManager) {
			try {
				mNetworkManager = new NetworkManager(this);
				mZytCore.setNetworkManager(mNetworkManager);
				mNetworkManager.startCheckNetwork();
				Log.d("DalraVex", "网络管理程序启动成功！");
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Each asset is copied only when its target file is absent, so existing files in the files
	 * directory are kept. ConfigManager is initialised only after both files exist; any copy
	 * failure returns false before it.
	 */
	private boolean initConfig() {
		mConfigManager = ConfigManager.getInstance();
		mZytCore.setConfigManager(mConfigManager);
		File initFile = new File(getFilesDir().getAbsolutePath() + "/",
				"systemconfig.xml");
		if (!initFile.exists()) {
			FileOutputStream fos;
			InputStream is;
			try {
				fos = new FileOutputStream(initFile);
				is = getAssets().open("systemconfig.xml");
				ZipUtil.writeFile(fos, is);
			} catch (Exception e) {
				Log.e("DalraVex", "初始化系统配置文件错误，请检查系统配置文件.");
				return false;
			}
		}

		initFile = new File(getFilesDir().getAbsolutePath() + "/", "ext.xml");
		if (!initFile.exists()) {
			FileOutputStream fos;
			InputStream is;
			try {
				fos = new FileOutputStream(initFile);
				is = getAssets().open("ext.xml");
				ZipUtil.writeFile(fos, is);
			} catch (Exception e) {
				Log.e("DalraVex", "初始化扩展配置文件错误，请检查扩展配置文件.");
				return false;
			}
		}

		// 启动配置类
		mConfigManager.Initialize(getFilesDir().getAbsolutePath() + "/",
				"systemconfig.xml");
		return true;
	}

	/**
	 * Each shutdown step has its own try block, so the message manager is still stopped when
	 * stopping the network manager throws. The method returns true in every case.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean stopService(Intent name) {
		try {
			if (mNetworkManager != null) {
				mNetworkManager.stopCheckNetwork();
				mNetworkManager.stopIPBroadCast();
			}
		} catch (Exception e) {
			Log.e("DalraVex", "停止网络管理服务失败！");
		}

		try {
			if (mZytCore.getMessageManager() != null) {
				mZytCore.getMessageManager().stop();
				mZytCore.getMessageManager().destroy();
			}
		} catch (Exception e) {
			Log.e("DalraVex", "停止消息服务失败！");
		}
		mIsRemoteCreate = false;
		this.stopSelf();
		mBaseService = null;
		Log.i("DalraVex", "停止XinYu系统服务！");
		super.stopService(name);
		return true;
	}

	public abstract void reConfigManager();

	/**
	 * Returns the class name of the screen to open. With no online gateway it returns the login
	 * screen. With one gateway it returns the workspace when loginInside succeeds, otherwise an
	 * empty string. With several it tries to log into the last used gateway, ignores the result
	 * and returns the gateway list screen.
	 */
	public String navigationView() {
		String fname = "com.dalravex.assistance.home.ActivityLogin";
		Map<String, GatewayInfo> gwInsidelist = mNetworkManager
				.getmOnlineGateway();
		if (gwInsidelist.size() > 0) {
			if (gwInsidelist.size() == 1) {
				for (String gwID : gwInsidelist.keySet()) {
					GatewayInfo obj = gwInsidelist.get(gwID);
					if (loginInside(obj.getUserName(), obj.getIP(),
							obj.getLabel(), obj.getPort(), true)) {
						fname = "com.dalravex.assistance.home.ActivityWorkspace";
					} else {
						fname = "";
					}
					break;
				}
			} else {
				for (String gwID : gwInsidelist.keySet()) {
					SharedPreferences sharedata = mBaseService
							.getSharedPreferences("temp_data",
									Activity.MODE_PRIVATE);
					String lastGW = sharedata.getString(WorkConfig.LAST_GW_ID,
							"");
					// A stored ID of zero or one characters counts as no last gateway.
					if (lastGW.length() > 1) {
						if (gwID.equalsIgnoreCase(lastGW)) {
							GatewayInfo obj = gwInsidelist.get(gwID);
							if (loginInside(obj.getUserName(), obj.getIP(),
									obj.getLabel(), obj.getPort(), true)) {
							}
							break;
						}
					}
				}
				fname = "com.dalravex.smarthome.fragment.InSideGWListActivity";
			}
		}
		return fname;
	}

	/**
	 * Steps: read the gateway's system setting, require a local ID, verify or apply for a license,
	 * check the config path, download the config, read the HTTP network setting, start the local
	 * message channel, then record the gateway and log in remotely. isExit picks a dialog instead
	 * of a state message for errors. Only the path through the remote login returns true.
	 */
	public synchronized boolean loginInside(String gwID, String ip,
			String label, int port, boolean isExit) {
		HashMap<String, Object> userConfig = SystemAction.Instance
				.getSystemSetting(ip);
		if (userConfig == null) {
			if (isExit) {
				ServiceUtil
						.sendMessageDialog(
								ServiceUtil.getService(),
								"进入错误",
								"连接网关【"
										+ label
										+ "】，出现网络异常，请点击确定退出重新进入.");
			} else {
				ServiceUtil
						.sendMessageState(
								ServiceUtil.getService(),
								"error",
								"连接网关【" + label
										+ "】，出现网络异常，请【刷新】网关信息列表或者选择其他网关");
			}
			return false;
		}
		String localkey = mZytCore.getAppInfo().getLocalID();
		if (localkey.length() <= 0) {
			if (isExit) {
				ServiceUtil.sendMessageDialog(ServiceUtil.getService(),
						"进入错误", "终端ID号为空，请先打开WIFI，请点击确定退出重新进入.");
			} else {
				ServiceUtil.sendMessageState(ServiceUtil.getService(), "error",
						"终端ID号为空，请先打开WIFI，等待系统成功后将其关闭");
			}
			return false;
		} else {
			HttpMessageEntity hme = LicenseAction.Instance.verifyCertification(
					localkey, ip);
			// A null verification result counts as success and falls through to the config
			// download.
			if (hme != null && hme.mSuccess == false) {
				HttpMessageEntity hmes = LicenseAction.Instance
						.applyCertification(localkey, ip);
				// If the application succeeds instead, login still stops and tells the user to log
				// in after authorisation.
				if (hmes != null && hmes.mSuccess == false) {
					if (isExit) {
						ServiceUtil.sendMessageDialog(ServiceUtil.getService(),
								"进入错误", hmes.mMessageContent);
					} else {
						ServiceUtil.sendMessageState(ServiceUtil.getService(),
								"error", hmes.mMessageContent);
					}
					return false;
				} else {
					if (isExit) {
						ServiceUtil.sendMessageDialog(ServiceUtil.getService(),
								"进入错误", hme.mMessageContent + "未授权，请授权后重新登录");
					} else {
						ServiceUtil.sendMessageState(ServiceUtil.getService(),
								"error", hme.mMessageContent + "未授权，请授权后登录");
					}
					return false;
				}
			}

			// gwID goes into a path, so the canonical check rejects IDs that escape the files
			// directory; for example "../x" resolves outside it and the method returns false.
			String filepath = getFilesDir().getAbsolutePath() + "/" + gwID
					+ ".xml";
			if (!isInFilesDir(filepath)) {
				ServiceUtil.sendMessageState(ServiceUtil.getService(),
						"error", "连接网关【" + label
								+ "】，出现网络异常，请【刷新】网关信息列表或者选择其他网关");
				return false;
			}
			if (SystemAction.Instance.downloadConfigEx(mLocalDeviceID, gwID,
					ip, filepath, mZytCore)) {
				String localIP = ContextDependentUtils
						.getLocalIPAddress(UIBaseService.this);
				String httpLable = SystemAction.Instance
						.getHttpNetWorkSetting(localkey, localIP, ip);
				// An empty or null network setting skips this block and ends at the final return
				// false, with no message.
				if (httpLable != null && httpLable.length() > 0) {
					mZytCore.getMessageManager().getLocalMessageManager()
							.start(ip);
					try {
						// The fixed 2-second wait gives the local message manager time to connect
						// before isConnected is checked.
						Thread.sleep(2000);
					} catch (Exception e) {
					}

					if (!mZytCore.getMessageManager().getLocalMessageManager()
							.isConnected()) {
						if (isExit) {
							try {
								Thread.sleep(1500);
								ServiceUtil.exitSystem(this, true);
							} catch (Exception e) {
							}
						}
						return false;
					}

					ConfigManager.getInstance().resetDefDevice(gwID);
					ConfigManager.getInstance().getDeviceConfig(gwID);
					SystemConfig sc = ConfigManager.getInstance()
							.getSysConfig();
					String useralias = userConfig.get("useralias").toString();
					String device = "<device name='" + gwID + "' label='"
							+ useralias + "' />";
					sc.writeSingleRelationDevice(gwID, device);
					sc.changeSelectDevices(gwID);

					// 设置Appinfo
					mZytAppInfo.setGwid(gwID);
					mZytAppInfo.setGwLocalhostIP(ip);
					mZytAppInfo.setGwLocalhostPort(port);
					mZytAppInfo.setGwName(label);
					mZytCore.getNetworkManager().checkNetwork();

					// LAST_GW_ID written here is what navigationView reads to choose the gateway
					// for its next login attempt.
					SharedPreferences sharedata = getSharedPreferences(
							"temp_data", Activity.MODE_PRIVATE);
					Editor editor = sharedata.edit();
					editor.putString(WorkConfig.LAST_GW_IP, mZytAppInfo
							.getGwLocalhostIP());
					editor.putString(WorkConfig.LAST_GW_ID, mZytCore
							.getAppInfo().getGwid());
					editor.commit();

					// The remote login result is ignored; the local login has already succeeded
					// and true is returned.
					loginInterNet(gwID, label, false, filepath);
					return true;
				}
			} else {
				ServiceUtil.sendMessageState(ServiceUtil.getService(),
						"error", "连接网关【" + label
								+ "】，出现网络异常，请【刷新】网关信息列表或者选择其他网关");
				try {
					Thread.sleep(1500);
					ServiceUtil.exitSystem(ServiceUtil.getService(), true);
				} catch (Exception e) {
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * Both paths are made canonical, so ".." segments and symbolic links are resolved before
	 * comparing. Appending the separator stops a sibling such as "files2" matching the prefix
	 * "files", and also rejects the directory itself. An IOException returns false.
	 */
	private boolean isInFilesDir(String path) {
		try {
			String base = getFilesDir().getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Returns 0 on any failure or missing credentials, 1 when the gateway is online through the
	 * remote server, and 2 when registration worked but the gateway is offline.
	 */
	public int loginInterNet(String gwID, String label, boolean isDown,
			String filepath) {
		SystemConfig sc = ConfigManager.getInstance().getSysConfig();
		SCUser userObj = sc.getDefaultUsers();
		// the account logged in with on this run (saved or not by remember-me), else the saved one
		String session = mZytAppInfo.getUser();
		boolean typed = session != null && session.length() > 0;
		if (userObj.empty() && !typed)
			return 0;

		String user = typed ? session : userObj.getUsername();
		String pwd = typed ? mZytAppInfo.getPassword() : userObj.getPassword();
		// Even a chosen account is rejected when its user name or password is empty.
		if (user.length() <= 0 || pwd.length() <= 0)
			return 0;

		// Connection timeout is 5, doubled to 10 when the network state is either 3G state.
		int timeoutInterval = 5;
		if (ServiceUtil.getService().getZytCore().getAppInfo()
				.getNetworkState() == NetworkManager.NetworkState.Online3G
				|| ServiceUtil.getService().getZytCore().getAppInfo()
						.getNetworkState() == NetworkManager.NetworkState.Online3G2) {
			timeoutInterval = 10;
		}

		if (!HttpServer.Instance.testConnection(timeoutInterval)) {
			return 0;
		}

		// Rejected credentials are cleared from the app info, so the next call falls back to the
		// stored default user.
		if (!HttpServer.Instance.verifyUser(user, pwd)) {
			mZytAppInfo.setUser("");
			mZytAppInfo.setPassword("");
			return 0;
		}
		try {
			// The remote channel is stopped and given 500 ms before it is restarted with the new
			// credentials.
			mZytCore.getMessageManager().getRemoteMessageManager().stop();
			Thread.sleep(500);
		} catch (Exception e) {
		}

		// Only when isDown is true is the configuration downloaded from the server; a failed
		// download returns 0.
		if (isDown == true) {
			if (HttpServer.Instance.downloadConfigEx(gwID, user, pwd,
					mZytCore, filepath) == false) {
				return 0;
			}
		}

		mZytAppInfo.setUser(user);
		mZytAppInfo.setPassword(pwd);
		if (mZytCore.getMessageManager().getRemoteMessageManager()
				.start(user, pwd, gwID)) {
			// The waits of 3 s before refreshRegister and 2 s before gwIsOnline give registration
			// time to finish; an interruption or other exception clears the gateway ID and returns
			// 0.
			try {
				Thread.sleep(3000);
				mZytAppInfo.setGwid(gwID);
				mZytCore.getMessageManager().getRemoteMessageManager()
						.refreshRegister();
				Thread.sleep(2000);
				if (mZytCore.getMessageManager().getRemoteMessageManager()
						.gwIsOnline()) {
					ConfigManager.getInstance().resetDefDevice(gwID);
					sc.changeSelectDevices(gwID);
					mZytAppInfo.setGwName(label);

					return 1;
				} else {
					mZytAppInfo.setGwid("");
					mZytCore.getMessageManager().getRemoteMessageManager()
							.stop();
					return 2;
				}
			} catch (Exception e) {
				mZytAppInfo.setGwid("");
			}
		} else {
			mZytAppInfo.setGwid("");
		}
		return 0;
	}

	/**
	 * Only the local ID survives; every other session value is lost with the old ZytAppInfo, and
	 * the stored user is cleared. Any exception is logged and the remaining steps are skipped.
	 */
	public void reStart() {
		if (mNetworkManager != null) {
			this.mNetworkManager.stopCheckNetwork();
			this.mNetworkManager.stopIPBroadCast();
			this.mNetworkManager = null;
		}
		if (mMessageManager != null) {
			this.mMessageManager.stop();
			this.mMessageManager.destroy();
			this.mMessageManager = null;
		}
		String localID = this.mZytAppInfo.getLocalID();
		this.mZytAppInfo = new ZytAppInfo();
		this.mZytCore = new ZytCore(mZytAppInfo);
		try {
			// 启动配置类
			this.mConfigManager.getSysConfig().clearUser();
			this.mZytCore.setConfigManager(mConfigManager);

			// 启动消息管理器
			this.mMessageManager = new MessageManager(localID);
			this.mZytCore.setMessageManager(mMessageManager);

			this.mZytAppInfo.setlocalID(localID);
			// 注册网络状态
			this.mNetworkManager = new NetworkManager(mBaseService);
			this.mZytCore.setNetworkManager(mNetworkManager);

			this.mNetworkManager.startCheckNetwork();
		} catch (Exception e) {
			Log.e("DalraVex", "ReStart UIServer Error");
		}
	}

	@Override
	public void onDestroy() {
		Log.i("DalraVex", "XinYu系统服务对象执行释放！");
		// Destroyed without stopService having run: it stops the managers now.
		if (mBaseService == this) {
			stopService(new Intent(this, getClass()));
		}
		super.onDestroy();
	}
}
