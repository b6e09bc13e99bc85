/*
 * Reacts to a connectivity broadcast only when ServiceUtil returns a service. If mobile data or
 * wifi is reachable, it starts the network service, runs an HTTP test on wifi and then a network
 * check. Otherwise it only records the last receive time.
 */
package com.dalravex.assistance.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalravex.smarthome.utils.ContextDependentUtils;
import com.dalravex.smarthome.utils.ServiceUtil;

public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		UIBaseService baseServer = ServiceUtil.getService();
		if (baseServer != null) {
			if (ContextDependentUtils.accessible_3g(context)
					|| ContextDependentUtils.accessible_wifi(context)) {
				baseServer.startNetworkService(); // started without a network: start it now (no-op once started)
				// Wifi is checked again because the outer branch is also taken on mobile data
				// alone.
				if (ContextDependentUtils.accessible_wifi(context)) { // wifi测试
					baseServer.getZytCore().getNetworkManager()
							.testHttpNetWork();
				}
				baseServer.getZytCore().getNetworkManager().checkNetwork(); // 网络检测
			} else
				baseServer.getZytCore().getNetworkManager()
						.setTimeoutReceiveDateLast(); // 更新最后接收时间
		}
	}
}
