package dalravex.assistance.services;

import android.os.Bundle;

import com.dalravex.assistance.services.UIBaseService;
import com.dalravex.assistance.services.ZytAppInfo;
import com.dalravex.smarthome.manager.RemoteMessageManager;

/**
 * The "engine" requests of ServiceUtil: "register" logs the cloud message connection in with the
 * current account and gateway (if it is not connected) and asks for the gateway's presence;
 * "refresh" runs a network check now.
 */
public class EngineFilter extends AbstractFilter {

	public EngineFilter(AbstractFilter n, UIBaseService s) {
		super(n, s);
	}

	@Override
	protected boolean filt(Bundle data) {
		return data.getString("engine") != null;
	}

	@Override
	protected void myprocess(Bundle data) {
		String action = data.getString("engine");
		if (action.equalsIgnoreCase("register")) {
			ZytAppInfo info = service.getZytCore().getAppInfo();
			RemoteMessageManager remote = service.getZytCore().getMessageManager().getRemoteMessageManager();
			if (remote.isConnected() || remote.start(info.getUser(), info.getPassword(), info.getGwid()))
				remote.refreshRegister();
		} else if (action.equalsIgnoreCase("refresh")) {
			service.getZytCore().getNetworkManager().checkNetwork();
		}
	}
}
