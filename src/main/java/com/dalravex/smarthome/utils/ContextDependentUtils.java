/*
 * Static helpers that query Android system services for network state, device identity, running
 * tasks and CPU or screen traits, plus an MD5 hex helper. WorkConfig.isGateway switches many of
 * them: on a gateway the Wi-Fi and mobile checks report true, the MAC is read from a named
 * interface and the device ID is stored raw. getIMEIID caches its result in mDeviceId and falls
 * back to getLocalMacAddress, while getLocalIPAddress and isNetWorkConnection build on
 * accessible_wifi and accessible_3g. Several service failures are swallowed and reported as false
 * or an empty string.
 */
package com.dalravex.smarthome.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.solrono.assistance.zyt;
import com.dalravex.assistance.services.WorkConfig;

import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.List;

@SuppressLint("DefaultLocale")
public class ContextDependentUtils {
	
	 /**
	  * Interface name searched for on a gateway, matched ignoring case in getLocalMacAddress.
	  */
	 final static String MAC_NAME = "eth1";
	
	/**
	 * Device ID cached by the first successful getIMEIID call, kept in its original case; later
	 * calls return it upper-cased without querying services again.
	 */
	private static String mDeviceId;
	/**
	 * Single multicast lock reused by chanageMulticastLock across calls; allowMulticast creates
	 * its own locks instead.
	 */
	private static WifiManager.MulticastLock sMulticastLock;
	/**
	 * 判断wifi网络是否连接
	 * 
	 * @return
	 */
	public static boolean wifiOn(Context ctx) {
		boolean result = false;
		try {

			WifiManager wm = (WifiManager) ctx.getSystemService("wifi");
			WifiInfo wi = wm.getConnectionInfo();
			// Any one of four conditions marks Wi-Fi as off: adapter not enabled, no connection
			// info, supplicant handshake not completed, or an IP of 0. An exception from the
			// service leaves result false.
			boolean off = (wm.getWifiState() != WifiManager.WIFI_STATE_ENABLED || wi == null || wi
					.getSupplicantState() != SupplicantState.COMPLETED || wi
					.getIpAddress() == 0);

			result = !off;
		} catch (Exception exception) {
		}
		return result;
	}

	/**
	 * 判断网络是否连接
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean isNetWorkConnection(Context ctx) {
		// Wi-Fi is checked first, so mobile state is only queried when Wi-Fi is unavailable; on a
		// gateway both report true, so the broadcast below never fires there.
		boolean result = accessible_wifi(ctx) || accessible_3g(ctx);
		if (!result) {
			// Only a failed check is announced, with type networkMessage and state false; success
			// sends nothing.
			Intent intent = new Intent("dalravex.smarthome.messageState");
			intent.putExtra("type", "networkMessage");
			intent.putExtra("state", false);
			ctx.sendBroadcast(intent);
		}
		return result;
	}

	/**
	 * 判断wifi是否连接
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean accessible_wifi(Context ctx) {
		boolean result = false;

		// A gateway is treated as connected without touching WifiManager.
		if (WorkConfig.isGateway) {
			result = true;
		} else {
			try {
				WifiManager wm = (WifiManager) ctx
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wi = wm.getConnectionInfo();
				if (wi == null) {
					return result;
				}

				if (wi.getIpAddress() == 0) {
					return result;
				}

				// The supplicant state is mapped to a detailed state; failed, disconnected and
				// disconnecting mean no link. Only OBTAINING_IPADDR and CONNECTED below return
				// true, and any other state falls through to false.
				if (WifiInfo.getDetailedStateOf(wi.getSupplicantState()) == NetworkInfo.DetailedState.FAILED
						|| WifiInfo.getDetailedStateOf(wi.getSupplicantState()) == NetworkInfo.DetailedState.DISCONNECTED
						|| WifiInfo.getDetailedStateOf(wi.getSupplicantState()) == NetworkInfo.DetailedState.DISCONNECTING) {
					return result;
				}

				if (WifiInfo.getDetailedStateOf(wi.getSupplicantState()) == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
					// 正在获取IP地址
					result = true;
					return result;
				}

				if (WifiInfo.getDetailedStateOf(wi.getSupplicantState()) == NetworkInfo.DetailedState.CONNECTED) {
					// 已经连接
					result = true;
					return result;
				}
			} catch (Exception exception) {
			}
		}
		return result;
	}

	/**
	 * 判断手机是否连接
	 * 
	 * @param ctx
	 * @return
	 */
	public boolean isConnectInternet(Context ctx) {
		// Unlike the static checks, this ignores the gateway flag and reports whether the active
		// network of any type is available; no active network gives false.
		boolean netSataus = false;
		// 获取手机网络连接服务
		ConnectivityManager conManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取网络连接信息
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		// 判断网络连接信息是否为空
		if (networkInfo != null) {
			// 判断网络是否可用
			netSataus = networkInfo.isAvailable();
		}
		return netSataus;
	}
	
	/**
	 * 检查手机手机信号是否连接
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean accessible_3g(Context ctx) {
		boolean result = false;
		if (WorkConfig.isGateway) {
			result = true;
		} else {
			ConnectivityManager conMan = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Only the mobile network type is examined; a null result means no mobile network and
			// gives false.
			NetworkInfo info = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (info == null) {
				return result;
			}
			NetworkInfo.State mobile = info.getState();
			// 若手机信号已连接
			if (mobile == NetworkInfo.State.CONNECTED) {
				result = true;
			}
		}
		return result;
	}
	
	@SuppressLint("DefaultLocale")
	public static synchronized String getIMEIID(Context ctx) throws Exception {
		// 优先使用手机设备号，无效时使用MAC地址；网关直接使用，其它设备做crc_64处理。
		if ( !TextUtils.isEmpty(mDeviceId)) {
			// A cached ID skips every lookup; the method is synchronized so concurrent first calls
			// compute it once.
			return mDeviceId.toUpperCase();
		}
		String deviceId = "";
		// 手机唯一标识号
		TelephonyManager imei = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			imei.getSubscriberId();
			// An exception here is logged and leaves deviceId empty, which sends control to the
			// MAC fallback.
			deviceId = imei.getDeviceId();
		} catch (Exception e) {
			Log.e("DalraVex", "获取手机设备串号错误！");
		}
		
		// Empty IDs and two fixed strings are rejected, so those devices are identified by MAC
		// instead.
		if (TextUtils.isEmpty(deviceId) || deviceId.equalsIgnoreCase("000000000000000") ||
				deviceId.equalsIgnoreCase("012345678901234")) {
			String macAddree = getLocalMacAddress(ctx);
			if(TextUtils.isEmpty(macAddree)){
				Log.e("DalraVex", "获取设备网卡ID号错误，请检查设备！");
				// With no MAC there is no identity source left, so callers must handle this
				// exception; nothing is cached and the next call tries again.
				throw new Exception("获取设备网卡ID号错误，请检查设备！");
			}
			// Gateways store the raw value; other devices store what zyt.crc_64 returns for it.
			if (WorkConfig.isGateway) {
				mDeviceId = macAddree;
			} else {
				mDeviceId = zyt.crc_64(macAddree);
			}
			
		} else {
			if (WorkConfig.isGateway) {
				mDeviceId = deviceId;
			} else {
				mDeviceId = zyt.crc_64(deviceId);
			}
		}
		
		Log.i("DalraVex", "设备ID号：" + mDeviceId);

		// 返回大写  
		return mDeviceId.toUpperCase();
	}

	/**
	 * 获取设备MAC地址
	 * 
	 * @param ctx
	 *            获取信息的上下文
	 * @return
	 */
	@SuppressLint("DefaultLocale") 
	public static synchronized String getLocalMacAddress(Context ctx) {

		if (WorkConfig.isGateway) {
			try {
				for (Enumeration<NetworkInterface> en = NetworkInterface
						.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					// Only the interface named MAC_NAME is used; if none matches, or listing
					// interfaces throws SocketException, control falls through to the Wi-Fi MAC
					// below.
					if (intf.getName().equalsIgnoreCase(MAC_NAME)) {
						byte[] addresss = intf.getHardwareAddress();
						String macAddress = "";
						for (byte macaddress : addresss) {
							// Each signed byte is lifted into 0-255 and appended as hex with no
							// separator, e.g. byte -1 becomes 255 and is written ff.
							int value = macaddress;
							if (value < 0) {
								value = value + 256;
							}
							macAddress += Integer.toHexString(value);
						}
						return macAddress;
					}
				}
			} catch (SocketException ex) {
			}
		}

		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String macAddress = info.getMacAddress();

		if (!TextUtils.isEmpty(macAddress)) {
			// Colons are removed, e.g. aa:bb:cc:dd:ee:ff becomes aabbccddeeff; a null or empty MAC
			// yields an empty string.
			macAddress = macAddress.replaceAll(":", "").trim();
		} else {
			macAddress = "";
		}
		return macAddress;
	}

	/**
	 * 获取wifi连接方式本地IP
	 * 
	 * @param ctx
	 *            获取信息的上下文
	 * @return
	 */
	public static synchronized String getLocalIPAddress(Context ctx) {
		String result = "";
		if (!WorkConfig.isGateway) {
			// A non-gateway without Wi-Fi, per accessible_wifi, gets an empty string instead of an
			// address.
			if (!accessible_wifi(ctx)) {
				return result;
			}
			WifiManager wifi = (WifiManager) ctx
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			result = intToIp(info.getIpAddress());
			return result;
		} else {
			// A gateway always reports the loopback address.
			result = "127.0.0.1";
		}
		return result;
	}

	/**
	 * 
	 * 获取并开启多播锁
	 * 
	 */
	public static void chanageMulticastLock(Context ctx) {
		// 获取wifi管理服务
		WifiManager manager = (WifiManager) ctx
				.getSystemService(Context.WIFI_SERVICE);
		// One lock is shared across calls and acquired only if not held. The lock is not
		// returned, so callers cannot release it.
		if (sMulticastLock == null) {
			sMulticastLock = manager.createMulticastLock("multicast.test");
		}
		if (!sMulticastLock.isHeld()) {
			sMulticastLock.acquire();
		}
	}

	/**
	 * 转换成IP地址
	 * 
	 * @param i
	 * @return
	 */
	private static String intToIp(int i) {
		// The lowest byte becomes the first octet, reading upward: 0x0100A8C0 gives 192.168.0.1.
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	/**
	 * 获取本机电话号码
	 * 
	 * @return String
	 */
	public String getPhone(Context ctx) {
		// 获取手机号码
		TelephonyManager tm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneId = tm.getLine1Number();
		return phoneId;
	}

	public static WifiManager.MulticastLock allowMulticast(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(
				android.content.Context.WIFI_SERVICE);
		WifiManager.MulticastLock multicastLock = wifiManager
				.createMulticastLock("lock name");
		// With reference counting each acquire needs a matching release on the returned lock;
		// every call creates and acquires a new lock, so callers own its release.
		multicastLock.setReferenceCounted(true);
		multicastLock.acquire();
		return multicastLock;
	}
    
    public static Boolean isARMv7(){
        try {
            final Class<?> clazz = Build.class;
            // CPU_ABI is read by reflection; any Throwable, such as a missing field or a null
            // value, gives false. A value like armeabi-v7a gives true.
            final Field field = clazz.getField("CPU_ABI");
            final Object value = field.get(null);
            return value.toString().startsWith("armeabi-v7");
        } catch (Throwable t) {}
        return false;   
    }

	public static boolean isTablet(Context context) {
		// Masks the size bits of screenLayout, so both large and xlarge screens count as tablets.
		return (context.getResources().getConfiguration().screenLayout
				& android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK)
				 >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static void enable_wifi(Context ctx, boolean enable) {
		WifiManager wm = (WifiManager) ctx.getSystemService(
				android.content.Context.WIFI_SERVICE);
		// shouldnoton is true when the secure WIFI_ON setting is 0 or absent.
		boolean shouldnoton = Settings.Secure.getInt(ctx.getContentResolver(),
				Settings.Secure.WIFI_ON, 0) == 0;
		// Enabling always proceeds; disabling only proceeds when the setting is nonzero, e.g.
		// enable false with WIFI_ON 0 does nothing.
		if ( enable || !shouldnoton){
			if ( enable ) {
				// The broadcast carries the enabling state that setWifiEnabled starts.
				Intent intent = new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION);
				intent.putExtra(WifiManager.EXTRA_NEW_STATE, WifiManager.WIFI_STATE_ENABLING);
				ctx.sendBroadcast(intent);
			}
	 		wm.setWifiEnabled(enable);
		}
    }
	
	/**
	 * 计算输入字符串的MD5值
	 * @param input
	 * @return
	 */
	public static String MD5(String input){
		MessageDigest md5 = null;
		try{
		    // If MD5 is unavailable the trace is printed and an empty string is returned.
		    md5 = MessageDigest.getInstance("MD5");
		}catch(Exception e){
		    e.printStackTrace();
		    return "";
		}
		byte[] md5Bytes = md5.digest(input.getBytes(Charset.forName("UTF-8")));
		
		StringBuffer hexValue = new StringBuffer();
		
		for(int i = 0; i < md5Bytes.length; i++){
		    // Masking gives 0-255 and values below 16 get a leading zero, so every byte adds two
		    // lowercase hex digits and the result is 32 characters; byte 0x0a becomes 0a.
		    int val = (md5Bytes[i] & 0xff);
		    if(val < 16){
		        hexValue.append("0");
		    }
		    hexValue.append(Integer.toHexString(val));
		}
		
		return hexValue.toString();
	}
	
	@SuppressWarnings("deprecation")
    public static String getRunActivity(Context ctx){
    	String result = "";
    	if ( ctx == null ){
    		return result;
    	}
    	ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is requested; its top activity class name is returned, or an
        // empty string when ctx is null or no task is reported.
        List<ActivityManager.RunningTaskInfo> cinfo = am.getRunningTasks(1);
        if ( cinfo.isEmpty() ){
        	return result;
        }
        ActivityManager.RunningTaskInfo info = cinfo.get(0);
        if ( info == null){
        	return result;
        }
        ComponentName component=info.topActivity;
        
        result = component.getClassName();
        return result;
    }
	
	@SuppressWarnings("deprecation")
    public static boolean getRunActivity(Context ctx,String baseActivity){
		boolean result = false;
    	ActivityManager am = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 100 tasks, comparing each task's root activity class name to baseActivity
        // ignoring case; the first match returns true.
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : runningTasks) {
            if (info.baseActivity.getClassName().equalsIgnoreCase(baseActivity)) {
            	result = true;
            	break;
            }

        }
        return result;
    }


}
