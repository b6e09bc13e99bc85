package dalravex.assistance.services;

import android.os.Bundle;
import android.text.TextUtils;

import com.dalravex.assistance.services.UIBaseService;
import com.dalravex.assistance.services.ZytCore;
import com.dalravex.smarthome.client.HttpServer;
import com.dalravex.smarthome.client.SystemAction;
import com.dalravex.smarthome.manager.NetworkManager;
import com.dalravex.smarthome.utils.ServiceUtil;

/**
 * The "httpServer" requests of ServiceUtil: the layout definition (the gateway's &lt;gwid&gt;.xml)
 * is downloaded again after a change, from the gateway on the LAN or from the cloud otherwise, or
 * uploaded (synchronised) to the gateway. The result is told as a "downloadDefination" or
 * "uploadDefination" message state, which MessageStateBroadcast shows.
 */
public class HttpServerFilter extends AbstractFilter {

	public HttpServerFilter(AbstractFilter n, UIBaseService s) {
		super(n, s);
	}

	@Override
	protected boolean filt(Bundle data) {
		return data.getString("httpServer") != null;
	}

	@Override
	protected void myprocess(Bundle data) {
		String action = data.getString("httpServer");
		ZytCore core = service.getZytCore();
		if (action.equalsIgnoreCase("uploadDefination")) {
			ServiceUtil.sendMessageState(service, "uploadDefination", SystemAction.Instance.synchronous());
		} else if (action.startsWith("downloadDefination")) {
			// downloadDefination2 names no gateway: the current one
			String eqid = data.getString("eqid");
			if (TextUtils.isEmpty(eqid))
				eqid = core.getAppInfo().getGwid();
			boolean ok = false;
			if (!TextUtils.isEmpty(eqid)) {
				String filepath = service.getFilesDir().getAbsolutePath() + "/" + eqid + ".xml";
				if (core.getAppInfo().getNetworkState() == NetworkManager.NetworkState.OnlineWIFI) {
					ok = SystemAction.Instance.downloadConfigEx(core.getAppInfo().getLocalID(), eqid,
							core.getAppInfo().getGwLocalhostIP(), filepath, core);
				} else {
					ok = HttpServer.Instance.downloadConfigEx(eqid, core.getAppInfo().getUser(),
							core.getAppInfo().getPassword(), core, filepath);
				}
			}
			ServiceUtil.sendMessageState(service, "downloadDefination", ok);
		}
	}
}
