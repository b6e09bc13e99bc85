/*
 * Ends the whole process on broadcast. When isAllExit is true, it stops the service and exits
 * whenever the service exists. Otherwise it exits only when the stored network state is Offline,
 * Online3G, Online3G2 or Online2.
 */
package com.dalravex.assistance.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalravex.smarthome.manager.NetworkManager;
import com.dalravex.smarthome.utils.ServiceUtil;

/**
 * expain 退出系统广播
 */
public class ExitSystemBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Boolean isAllExit = intent.getBooleanExtra("isAllExit", false);
		if(isAllExit){// 退出智园通系统
			UIBaseService baseServer = ServiceUtil.getService();
			if (baseServer != null) {
				// stopService gets an explicit intent of the service, and then System.exit(0) ends
				// the whole process.
				baseServer.stopService(new Intent(context, baseServer.getClass()));
				System.exit(0);
			}
		}else{
			UIBaseService baseServer = ServiceUtil.getService();
			if (baseServer != null) {
				try {
					NetworkManager.NetworkState state = baseServer.getZytCore().getAppInfo().getNetworkState();
					// Any other network state falls through, so the app keeps running and the
					// broadcast has no effect.
					if(state == NetworkManager.NetworkState.Offline || state == NetworkManager.NetworkState.Online3G || state == NetworkManager.NetworkState.Online3G2 || state == NetworkManager.NetworkState.Online2){
						baseServer.stopService(new Intent(context, baseServer.getClass()));
						System.exit(0);
					}
				} catch (Exception e) {
					baseServer.stopService(new Intent(context, baseServer.getClass()));
					System.exit(0);
				}
			}
		}
	}
}
