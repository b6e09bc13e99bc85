/*
 * Second filter in the chain, acting on Bundles that carry an "executeTask" string. "login"
 * verifies the account with HttpServer, stores it, downloads the device list, and then either
 * selects a device or asks for the device list page by broadcast. "login2" only verifies and
 * stores, and "incoming" opens the video phone screen. Results reach the UI as ServiceUtil state
 * messages and broadcasts, and other action values are taken and ignored.
 */
package dalravex.assistance.services;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solrono.assistance.ProtocolMessage;
import com.dalravex.assistance.services.UIBaseService;
import com.dalravex.smarthome.client.HttpServer;
import com.dalravex.smarthome.equipment.ActivitySingleEquipment;
import com.dalravex.smarthome.equipment.FragmentVideoPhone;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.utils.ToolbarUtils;

import java.util.List;
import java.util.Map;

import dalravex.assistance.AssistanceDroidApplcation;

public class TaskFilter extends AbstractFilter
{
	public TaskFilter(AbstractFilter n, UIBaseService s) {
		super(n, s);
	}

	@Override
	protected boolean filt(Bundle data)
	{
		String action = data.getString("executeTask");
		// Any non-null value, even an empty one, is taken here, so an unknown action stops the
		// chain.
		return action != null;
	}

	@Override
	protected void myprocess(Bundle data) {
		String action = data.getString("executeTask");
		// Matching ignores case, so "LOGIN" also selects this branch.
		if(action.equalsIgnoreCase("login"))//用户名密码登录
		{
			String user = data.getString("user");
			String password = data.getString("password");
			// A missing flag means the account is written to the stored config.
			boolean isrememberme = data.getBoolean("isrememberme", true);
			AssistanceDroidApplcation application = (AssistanceDroidApplcation)service.getApplication();  
			if(HttpServer.Instance.verifyUser(user, password))
			{
				// Credentials are stored before the device download, so they stay set even when
				// the device list is empty.
				service.getZytCore().getAppInfo().setUser(user);
				service.getZytCore().getAppInfo().setPassword(password);
				if(isrememberme)
					service.getZytCore().getConfigManager().getSysConfig().writeAccount(user, password, true);
				
				boolean is_selectDevice = false;
				String selectDevice = service.getZytCore().getConfigManager().getSysConfig().getSelectRelationDevice();
				List<Map<String,String>> devices = HttpServer.Instance.downloadDevices(user, password);
				if(devices.size() <= 0){
					ServiceUtil.sendMessageState(application, "remote_device_error");
					
					Intent intent = new Intent();
					intent.setAction("dalravex.goto.main.error");
					intent.putExtra("action", "dalravex.goto.main.error");
					service.sendBroadcast(intent);
				}
				else{
					// The saved device survives only if some downloaded entry's "name" equals it
					// ignoring case; a saved "Hall" with a list holding "hall" stays selected.
					if(!TextUtils.isEmpty(selectDevice)){//去掉设备名称不在账号列表中的
						for(int i = 0; i < devices.size(); i++){
							if(selectDevice.equalsIgnoreCase(devices.get(i).get("name"))){
								is_selectDevice = true;
								break;
							}
						}
					}
					
					if(!is_selectDevice)
						selectDevice = "";
					
					// With nothing saved and exactly one device, say "gw1", that device is chosen;
					// with two or more, the device list page opens.
					if(TextUtils.isEmpty(selectDevice) && devices.size() == 1)
						selectDevice = devices.get(0).get("name");
					
					// The device list opens only when no device could be chosen; otherwise the
					// chosen one becomes the selected device and the login is told as done.
					if(TextUtils.isEmpty(selectDevice)){//如果没有设备名称，就跳到设备列表页面
						Intent intent = new Intent();
						intent.setAction("dalravex.goto.device.list");
						intent.putExtra("action", "dalravex.goto.device.list");
						service.sendBroadcast(intent);
					}
					else{
						service.getZytCore().getConfigManager().getSysConfig().changeSelectDevices(selectDevice);
						ServiceUtil.sendMessageState(application, "loginok");
					}
				}
			}
			else
			{
				Intent intent = new Intent();
				intent.setAction("dalravex.goto.main.error");
				intent.putExtra("action", "dalravex.goto.main.error");
				service.sendBroadcast(intent);
				ServiceUtil.sendMessageState(application, "loginerror");
			}
		}else if(action.equalsIgnoreCase("login2")) //用户名密码登录，不下载设备列表
		{
			AssistanceDroidApplcation application = (AssistanceDroidApplcation)service.getApplication(); 
			
			String user = data.getString("user");
			// An empty user is reported without contacting the server.
			if(TextUtils.isEmpty(user)){
				ServiceUtil.sendMessageState(application, "xmlsave_user_empty");
			}
			else{
				String password = data.getString("password");
				boolean isrememberme = data.getBoolean("isrememberme", true);
				
				if(HttpServer.Instance.verifyUser(user, password))
				{
					service.getZytCore().getAppInfo().setUser(user);
					service.getZytCore().getAppInfo().setPassword(password);
					if(isrememberme)
						service.getZytCore().getConfigManager().getSysConfig().writeAccount(user, password, true);
					
					// Unlike "login", no device list is fetched and no broadcast is sent.
					ToolbarUtils.setLogin(View.GONE);
					ServiceUtil.sendMessageState(application, "loginok");
				}
				else
				{
					ServiceUtil.sendMessageState(application, "loginerror");
				}
			}
		}else if(action.equalsIgnoreCase("callvideo")){
		}else if(action.equalsIgnoreCase("changenetworkstate")){
		}else if(action.equalsIgnoreCase("incoming")){
			Intent intent = new Intent();
			intent.setClass(service, ActivitySingleEquipment.class);
			intent.putExtra("cls", FragmentVideoPhone.class.getName());
			// Without "incomingmsg" the activity still starts, carrying only the "cls" extra.
			if(data.containsKey("incomingmsg")){
				String msgStr = data.getString("incomingmsg");
				ProtocolMessage msg = ProtocolMessage.fromXml(msgStr);
				// An unparseable message ends the task with an error state and no activity start.
				if(msg.empty()){
					ServiceUtil.sendMessageState(service, "error", "收到的视频消息格式错误.");
					return ;
				}
				intent.putExtra("incomingurl",msg.getFrom());
				intent.putExtra("name",msg.getAttr().getEqName());
				intent.putExtra("incomingmsg",msgStr);
			}
			// NEW_TASK is needed to start an activity from a service context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			service.startActivity(intent);
		}
	}
}
