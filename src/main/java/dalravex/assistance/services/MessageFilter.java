/*
 * Heads the filter chain. It takes Bundles with a non-empty "message" string, parses that XML into
 * a ProtocolMessage and routes it by its command id and the group that zyt.get_big_cmd assigns.
 * Most branches pass the message to the core's message manager, and some skip it when "isremote"
 * is true. Alarms go to ZytPushMsgManager, and gateway info pushes become a broadcast.
 */
package dalravex.assistance.services;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.zyt;
import com.dalravex.assistance.services.UIBaseService;
import com.dalravex.smarthome.manager.ZytPushMsgManager;

import java.util.HashMap;
import java.util.Map;

public class MessageFilter extends AbstractFilter {

	public MessageFilter(AbstractFilter n, UIBaseService s) {
		super(n, s);		
	}
	
	/**
	 * Parses a bracketed list such as "{a=1, b=2}" into {a=1, b=2} by dropping the first and last
	 * characters, splitting on commas and then on "=", and trimming each part; "{}" gives an empty
	 * map, and an entry lacking "=" throws at kvr[1].
	 */
	Map<String, String> values(String value){
		Map<String, String> vs = new HashMap<String, String>();
		
		String s = value.substring(1, value.length() - 1);
		if(!s.equals("")){
			String[] kvs = s.split(",");
			for(String s1 : kvs){
				String[] kvr = s1.split("=");
				vs.put(kvr[0].trim(), kvr[1].trim());
			}			
		}
		
		return vs;
	}
	
	protected boolean filt(Bundle data)
	{
		String o = data.getString("message");
		return !TextUtils.isEmpty(o);
	}
	
	/**
	 * Whatever the command, the Bundle is not passed to the next filter, since filt already
	 * accepted it.
	 */
	protected void myprocess(Bundle data){
		String o = data.getString("message");
		
		ProtocolMessage pprotocolMessage = ProtocolMessage.fromXml(o);
		
		ControlXML ctl = pprotocolMessage.getAttr();
		
		HA_CMDID_E cmd_id = ctl.getCmdId();
		
		HA_CMDID_E big_id = zyt.get_big_cmd(cmd_id);

		// The first matching branch wins, so the alarm and gateway-info cases are tested before
		// the branches for their groups.
		if(cmd_id == HA_CMDID_E.HA_CMDID_DEV_READ){
			if (!TextUtils.isEmpty(ctl.getEqName())) {
				// Defaults to false; a remote-flagged read is not sent on.
				boolean isremote = data.getBoolean("isremote", false);
				if(!isremote )
					service.getZytCore().getMessageManager().sendMessage(pprotocolMessage);
			}
		}else if(cmd_id == HA_CMDID_E.HA_CMDID_SCENE_ACTIVE){
			String sceneId = ctl.getValue(HA_ATTRID_E.HA_ATTRID_SCENE_NAME);
			if(!TextUtils.isEmpty(sceneId)){
				service.getZytCore().getMessageManager().sendMessage(pprotocolMessage);
			}
		} else if(big_id == HA_CMDID_E.HA_CMDID_DEV && cmd_id.swigValue() > HA_CMDID_E.HA_CMDID_DEV_CONTROL.swigValue()){
			boolean isremote = data.getBoolean("isremote", false);
			if(!isremote )
				service.getZytCore().getMessageManager().sendMessage(pprotocolMessage);
		}else if(big_id == HA_CMDID_E.HA_CMDID_MEDIA){
			service.getZytCore().getMessageManager().sendMessage(pprotocolMessage);
		}else if(cmd_id == HA_CMDID_E.HA_CMDID_IAS_ALERM){
			ZytPushMsgManager.getInstance().receivePushMsg(o); 
		}else if(big_id == HA_CMDID_E.HA_CMDID_IAS && cmd_id != HA_CMDID_E.HA_CMDID_IAS_ALERM){
			boolean isremote = data.getBoolean("isremote", false);
			if(!isremote )
				service.getZytCore().getMessageManager().sendMessage(pprotocolMessage);
		}else if(cmd_id == HA_CMDID_E.HA_CMDID_GW_INFO_PUSH){
			Intent intent = new Intent();  
			intent.setAction("dalravex.info.message");  
			intent.putExtra("action", "dalravex.info.message");
			intent.putExtra("name", ctl.getEqName());
			intent.putExtra(HA_ATTRID_E.HA_ATTRID_INFO_TITLE .toString(), ctl.getValue(HA_ATTRID_E.HA_ATTRID_INFO_TITLE));
			intent.putExtra(HA_ATTRID_E.HA_ATTRID_INFO_TYPE.toString(), ctl.getValue(HA_ATTRID_E.HA_ATTRID_INFO_TYPE));
			intent.putExtra(HA_ATTRID_E.HA_ATTRID_INFO_DATE.toString(), ctl.getValue(HA_ATTRID_E.HA_ATTRID_INFO_DATE));
			intent.putExtra("message", o);
			service.sendBroadcast(intent); 
		}else if(big_id == HA_CMDID_E.HA_CMDID_GW){
			service.getZytCore().getMessageManager().sendMessage(pprotocolMessage);
		}
	}
}
