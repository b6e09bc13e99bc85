/*
 * Fetches the messages of one type for display, but only while the device is on Wi-Fi and a
 * connectivity test passes. checkNetwork posts a connection-error notice through ServiceUtil when
 * either check fails, and getData turns the fetched messages into row maps with BindingUtils.
 */
package com.dalravex.smarthome.fragment;

import com.solrono.assistance.ECMessage;
import com.dalravex.assistance.home.AbstractFragment;
import com.dalravex.smarthome.client.CommunityAction;
import com.dalravex.smarthome.client.SystemAction;
import com.dalravex.smarthome.manager.NetworkManager;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.utils.ServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

public class InFoFragment
    extends AbstractFragment
{
	
	/**
	 * 网络检测
	 */
	private boolean checkNetwork()
	{
		boolean flag = false;
		// Wi-Fi is the only state that reaches the connectivity test; every other state fails at
		// once with the same notice.
		if(ServiceUtil.getService().getZytCore().getAppInfo().getNetworkState() != NetworkManager.NetworkState.OnlineWIFI)
		{
			ServiceUtil.sendMessageState(getActivity(), "info",getString(R.string.app_network_connection_err));
		}
		else
		{
			if(!SystemAction.Instance.test())
			{
				ServiceUtil.sendMessageState(getActivity(), "info",getString(R.string.app_network_connection_err));
			}
			else
				flag = true;
		}
		return flag;
	}
	
	/**
	 * Returns null on Wi-Fi when the test fails, an empty list plus an error notice for any state
	 * other than Wi-Fi, Online3G or Offline, and an empty list with no notice for Online3G and
	 * Offline, so callers must accept null.
	 */
	protected List<HashMap<String, Object>> getData(String messageType)
	{
		List<HashMap<String, Object>> infoList	= null;
		NetworkManager.NetworkState state = ServiceUtil.getService().getZytCore().getAppInfo().getNetworkState();
		if(state == NetworkManager.NetworkState.OnlineWIFI)
		{
			if(checkNetwork())	//测试网络
			{
				List<ECMessage> message_ls	= CommunityAction.Instance.getListMessage(String.valueOf(messageType));
				infoList	= BindingUtils.builderMessageInfo(message_ls);
			}
		}
		else if(state != NetworkManager.NetworkState.Online3G && state != NetworkManager.NetworkState.Offline)
		{
			infoList	= new ArrayList<HashMap<String, Object>>();
			ServiceUtil.sendMessageState(getActivity(), "info",getString(R.string.app_network_connection_err));
	    }
		else
			infoList	= new ArrayList<HashMap<String, Object>>();
		return infoList;
	}
	
}
