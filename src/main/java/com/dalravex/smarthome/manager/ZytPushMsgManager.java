/*
 * Turns one alarm push message in XML into a stored message and an alarm broadcast. receivePushMsg
 * parses the XML, writes the message under the current gateway ID, then fills in title and date,
 * with fallbacks when they are missing, and broadcasts them. setContext is optional.
 */
package com.dalravex.smarthome.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.ControlXML;
import com.solrono.assistance.DCEquipment;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.ProtocolMessage;
import com.dalravex.assistance.DroidGlobalEntity;
import com.dalravex.assistance.services.WorkConfig;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.utils.ContextDependentUtils;
import com.dalravex.smarthome.utils.ServiceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 安防报警推送: records an IAS alarm in the gateway's alarm messages and broadcasts it to the
 * alarm screens.
 */
public class ZytPushMsgManager {

	private static ZytPushMsgManager mInstance = new ZytPushMsgManager();

	private Context mContext;

	private ZytPushMsgManager() {

	}

	public static ZytPushMsgManager getInstance() {
		return mInstance;
	}

	public void setContext(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * @param xml 报警消息
	 */
	public void receivePushMsg(String xml) {
		ProtocolMessage msg = ProtocolMessage.fromXml(xml);
		// Unparsable or empty XML is dropped, with nothing stored or sent.
		if (msg == null || msg.empty()) {
			return;
		}
		// Without setContext the running service is used; the gateway ID comes from that service
		// either way.
		Context context = mContext != null ? mContext : ServiceUtil.getService();
		String gwid = ServiceUtil.getService().getZytCore().getAppInfo().getGwid();
		BindingUtils.writeMessage(msg, gwid, "1");

		ControlXML attr = msg.getAttr();
		String title = attr.getValue(HA_ATTRID_E.HA_ATTRID_INFO_TITLE);
		if (TextUtils.isEmpty(title)) {
			DCEquipment equipment = ConfigManager.getInstance().getDeviceConfig().getEquipmentByName(attr.getEqName());
			// Without a title, the configured equipment's label is used, or its bare name when no
			// equipment has that name.
			title = equipment.empty() ? attr.getEqName() : equipment.getLabel();
		}
		String date = attr.getValue(HA_ATTRID_E.HA_ATTRID_INFO_DATE);
		if (TextUtils.isEmpty(date)) {
			// Without a date, the current time is used in the device's default time zone.
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		}
		Intent intent = new Intent(DroidGlobalEntity.BROADCAST_SECURITY_ALERM);
		// The same message UUID always gives the same ID.
		intent.putExtra(WorkConfig.ALEAM_MSG_ID, ContextDependentUtils.MD5(msg.uuid()));
		intent.putExtra(WorkConfig.ALEAM_MSG_TITLE, title);
		intent.putExtra(WorkConfig.ALEAM_MSG_CONTENT, attr.get_attr("status"));
		intent.putExtra(WorkConfig.ALEAM_MSG_DATE, date);
		context.sendBroadcast(intent);
	}
}
