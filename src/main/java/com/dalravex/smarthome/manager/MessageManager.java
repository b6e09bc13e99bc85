/*
 * Routes smart-home protocol messages between the app and a gateway, over a local link or a remote
 * link chosen by network state. Received messages and outgoing sends are both posted to one
 * HandlerThread, so parsing, dispatch and sending run one at a time in post order. Requests get a
 * reply built from the request and are handled by command id. Reports and notifies are passed to
 * listeners registered in a static map, keyed by command id, by the broader command, or by
 * equipment name.
 */
package com.dalravex.smarthome.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.GlobalEntity;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_ATTR_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.zyt;
import com.dalravex.smarthome.equipment.EquipmentAdapterHelper;
import com.dalravex.smarthome.utils.ContextDependentUtils;
import com.dalravex.smarthome.utils.ServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * <b>function:</b> 消息管理<br>
 * 
 */
public final class MessageManager implements IMsgReceiveListener ,IZytApplication{

	/**
	 * Shared by every instance. Keys are command-id strings (from toString) or equipment names.
	 * Each list holds each listener reference at most once. All access is synchronized on the map
	 * itself.
	 */
	private static Map<String, List<IMessageSendListener>> listeners = new HashMap<String, List<IMessageSendListener>>();         // 消息接收处理接口集合
	
	
	
	
	/**
	 * Bound to mMessageThread's looper, so any runnable posted here runs on that thread whatever
	 * thread posts it.
	 */
	private Handler mMessageHandler;
	private HandlerThread mMessageThread 		= null;
	private LocalMessageManager mLocalMessageManager 	= new LocalMessageManager();	// 本地消息管理对象
	private RemoteMessageManager mRemoteMessageManager;	// 远程消息管理对象


	/**
	 * 构造函数
	 * @param deviceid		手机ID号
	 */
	public MessageManager(String deviceid) {
		// Both sub-managers call back into process() when a message arrives.
		mLocalMessageManager.setMsgReceiverListener(this);
		mRemoteMessageManager = new RemoteMessageManager(deviceid);
		mRemoteMessageManager.setMsgReceiverListener(this);
		// The thread must be started before getLooper(), which returns null for a thread that is
		// not alive.
		mMessageThread = new HandlerThread("DalraVex.UIMessage");
		mMessageThread.start();
		mMessageHandler = new Handler(mMessageThread.getLooper());			
	}
	
	
	/**
	 * 获得本地消息管理对象
	 * @return 本地消息管理对象
	 */
	public synchronized LocalMessageManager getLocalMessageManager(){
		return mLocalMessageManager;
	}
	
	
	/**
	 * 获得远程消息管理对象
	 * @return 远程消息管理对象
	 */
	public synchronized RemoteMessageManager getRemoteMessageManager(){
		return mRemoteMessageManager;
	}
	
	
	
	/**
	 * 处理收到的消息，message为一个消息数据包
	 */
	@Override
	public void process(boolean isLocal,final String message) {
		/**
		 * IM收到消息后该消息放入消息处理线程
		 * 由消息处理线程完成消息解析
		 */
		Runnable runnable = new Runnable() {
			
			// Parsing happens here on the message thread, not on the receiving thread. A null
			// parse result is ignored by processMessage.
			@Override
			public void run() {
				/**
				 *  将收到的XML字符串解析成消息的具体格式对象
				 */
				ProtocolMessage report = ProtocolMessage.fromXml(message);
				/**
				 *  根据消息的具体格式对象进行消息处理
				 */
				processMessage(report);
			}
		};
		// Posting at the back keeps received messages in the order they arrived.
		mMessageHandler.post(runnable);
	}
	
	/**
	 * The null checks matter because destroy() sets both sub-managers to null.
	 */
	@Override
	public void enterBackground() {
		if(mLocalMessageManager!=null)
			mLocalMessageManager.enterBackground();
		if(mRemoteMessageManager!=null)
			mRemoteMessageManager.enterBackground();
	}
	/**
	 * Intentionally empty; no refresh work is done here.
	 */
	@Override
	public void activeRefresh() {
		
	}
	
	@Override
	public void becomeActive() {
		if(mLocalMessageManager!=null)			
			mLocalMessageManager.becomeActive();
		if(mRemoteMessageManager!=null)
			mRemoteMessageManager.becomeActive();
	}
	
	
	
	/**
	 * 注销 
	 */
	public synchronized void destroy(){
		if(mMessageThread!=null){
			// Looper.quit() drops every runnable still queued, so pending sends and received
			// messages are lost.
			mMessageThread.getLooper().quit();
			mMessageThread.interrupt();			
			mMessageThread = null;
		}
		// The remote manager is stopped and then destroyed; the local one is only stopped.
		if(mRemoteMessageManager!=null){
			mRemoteMessageManager.stop();
			mRemoteMessageManager.destroy();
			mRemoteMessageManager = null;
		}
		if(mLocalMessageManager!=null){
			mLocalMessageManager.stop();
			mLocalMessageManager = null;
		}
	}
	
	
	/**
	 * 停止发送消息 
	 */
	public synchronized void stop(){
		if(mRemoteMessageManager!=null)
			mRemoteMessageManager.stop();
		if(mLocalMessageManager!=null)
			mLocalMessageManager.stop();
	}
	
	
	
	/**
	 * 设置来源地址
	 * @param messageRequest  消息数据对象
	 */
	private synchronized void setFrom(ProtocolMessage messageRequest){
		if(TextUtils.isEmpty(messageRequest.getFrom())){
			try {
				String localhostID = ServiceUtil.getService().getZytCore().getAppInfo().getLocalID();
				String ipString = "";
				if(ServiceUtil.getService().getZytCore().getAppInfo().getNetworkState()==NetworkManager.NetworkState.OnlineWIFI){
					ipString = ContextDependentUtils.getLocalIPAddress(ServiceUtil.getService());		
				}else{
					ipString = GlobalEntity.getREMOTE_HOSTNAME();
				}				
				messageRequest.setFrom(localhostID+"@"+ipString);
			} catch (Exception e) {
			}
		}
	}
	
	
	/**
	 * 局域网发送消息
	 * @param msg  	数据消息
	 */
	private synchronized boolean sendLocalMessage(ProtocolMessage msg){
		
		
		String gwid = ServiceUtil.getService().getZytCore().getAppInfo().getGwid();
		if(mLocalMessageManager.isConnected() &&!TextUtils.isEmpty(gwid)){
			
			String gwLocalhostIP = ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP();
			String gwLocalPort = String.valueOf(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostPort());
			String ip = gwid+"@"+gwLocalhostIP+":"+gwLocalPort;
			msg.setTo(ip);
			setFrom(msg);
			return mLocalMessageManager.sendMessage(msg);
		}else{
			return false;
		}
	}
	

	/**
	 * 广域网络发送消息
	 * @param msg  	数据消息
	 */
	private synchronized boolean sendRemoteMessage(ProtocolMessage msg){				
		// Over the remote link, To is only the gateway id, with no address.
		if(mRemoteMessageManager.isConnected()){			
			setFrom(msg);			
			msg.setTo(ServiceUtil.getService().getZytCore().getAppInfo().getGwid());
			return mRemoteMessageManager.sendMessage(msg);
		}else{			
			return false;
		}
	}
	
	
	/**
	 * 发送消息
	 * @param msg  	数据消息
	 */
	public void sendMessage(final ProtocolMessage msg){
						
		/**
		 * 封包完成后由消息处理线程进行消息发送
		 */
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				try {
					// Addressing is applied to msg2, a message re-parsed from msg's XML.
					ProtocolMessage msg2 = ProtocolMessage.fromXml(msg.toXml());
					// WiFi sends only over the LAN, Offline sends nothing, and any other state
					// sends over the remote link. A failed send is not retried on the other link,
					// and exceptions are swallowed.
					if(ServiceUtil.getService().getZytCore().getAppInfo().getNetworkState()==NetworkManager.NetworkState.OnlineWIFI){
						sendLocalMessage(msg2);
					}else if(ServiceUtil.getService().getZytCore().getAppInfo().getNetworkState()==NetworkManager.NetworkState.Offline){
						// 离线时不发送
					}else{
						sendRemoteMessage(msg2);
					}					
				} catch (Exception e) {
				}
			}
		};
		
		// Posting at the back makes this task run after any task already waiting, so pending
		// sends and received messages run in the order they were posted.
		mMessageHandler.post(runnable);
		
	}
	
	
	
	/**
	 * 消息处理
	 * @param msg	消息数据
	 * @return  	操作是否成功
	 */
	protected synchronized boolean processMessage(ProtocolMessage msg) {
		
		/**
		 *  判断消息的大类别
		 *  如果是request请求，将按照将其生成采集
		 *  如果是采集或订阅则走通知更新流程
		 */
		if(msg != null) {
			// Only REQUEST, REPORT and NOTIFY are handled; a null message or any other type
			// returns false.
			MSG_TYPE_E msg_type = msg.type();							
			
			/**
			 *  处理request消息
			 *  采集动作
			 */
			if(msg_type == MSG_TYPE_E.MSG_REQUEST) {
				
				/**
				 *  根据收到的request生成report消息，该消息使用于之后的数据返回
				 */
				ProtocolMessage report = ProtocolMessage.fromRequest(msg);
				// The reply is created before dispatch so processRequest can fill it in and send
				// it.
				return processRequest(msg, report);					
			
			/**
			 *  处理report消息
			 *  用于对消息进行订阅回复，更新界面状态
			 */
			} else if(msg_type == MSG_TYPE_E.MSG_REPORT || msg_type == MSG_TYPE_E.MSG_NOTIFY){						
				return processReport(msg);
			} 		
		}
		return false;
		
	}
	
	/**
	 * 处理report消息
	 * @param report 	report数据包
	 * @return  		操作是否成功
	 */
	private synchronized boolean processReport(ProtocolMessage report){
		
		
		// Listeners are matched twice, first by command id and then by equipment name, so one
		// listener can be notified twice for one report.
		ControlXML attr2 = report.getAttr();
		
		HA_CMDID_E cmd2 = attr2.getCmdId();										
		String name = attr2.getEqName();
		
		/**
		 *  进行消息订阅
		 */
		synchronized(listeners){					
			/**
			 * 1.根据消息命令类别再提取
			 */
			List<IMessageSendListener> ls;
			// The broader command from zyt.get_big_cmd is checked only when no list exists for the
			// exact command. Empty lists are removed by remove(), so an existing key normally has
			// listeners.
			if(listeners.containsKey(cmd2.toString())){	
				ls = listeners.get(cmd2.toString());
				for (int i = 0; i < ls.size(); i++) {
					IMessageSendListener listener = ls.get(i);
					if(listener!=null)						
						listener.OnReportReceived(report);
				}
			}else {
				HA_CMDID_E big_cmd = zyt.get_big_cmd(cmd2);
				if(listeners.containsKey(big_cmd.toString())){							
					ls = listeners.get(big_cmd.toString());
					for (int i = 0; i < ls.size(); i++) {
						IMessageSendListener listener = ls.get(i);
						if(listener!=null)		
							listener.OnReportReceived(report);
					}
				}
			}
			/**
			 * 2.根据设备名称再提取
			 */
			if(listeners.containsKey(name)){											
				// Name listeners receive the merged equipment data stored by
				// EquipmentAdapterHelper, not the raw report.
				EquipmentAdapterHelper.addOrUpdateEquipmentData(name,report);
				ls = listeners.get(name);
				for (int i = 0; i < ls.size(); i++) {
					IMessageSendListener listener = ls.get(i);
					if(listener!=null)
						listener.OnReportReceived(EquipmentAdapterHelper.getEquipmentData(name));
				}
			    // Both branches return true.
			    return true;
		    }else{
			    return true;
		    }									
		}
					
						
	}
	
	
	/**
	 * 处理request消息
	 * @param request 	request数据包
	 * @return  		操作是否成功
	 */
	private synchronized boolean processRequest(ProtocolMessage request,ProtocolMessage report){					
		// Stays true in every branch except the IP request, where it is the result of the local
		// send.
		boolean ret = true;
		
		ControlXML r_attr = request.getAttr();											
		HA_CMDID_E r_cmd = r_attr.getCmdId();		
		
		// Gateway IP request: the network manager handles it first. The reply carries readiness
		// "1" or "0", background "0" and the app type, and is sent straight over the LAN without
		// the queue.
		if(r_cmd == HA_CMDID_E.HA_CMDID_GW_REQ_IP) {
			ServiceUtil.getService().getZytCore().getNetworkManager().ReceiveClientMessageHander(request);
			if(ServiceUtil.getService().getZytCore().getAppInfo().getIsUIReady()){
				report.getAttrEditable().setValue(HA_ATTRID_E.HA_ATTRID_REQ_IP_IS_READY, "1");
			}else{
				report.getAttrEditable().setValue(HA_ATTRID_E.HA_ATTRID_REQ_IP_IS_READY, "0");
			}
			report.getAttrEditable().setValue(HA_ATTRID_E.HA_ATTRID_REQ_IP_IS_BACKGROUND, "0");
			report.getAttrEditable().setValue(HA_ATTRID_E.HA_ATTRID_REQ_IP_APP_TYPE, zyt.getZYT_BUILD_LIB_ANDROID()+"");
			ret=sendLocalMessage(report);	
			
		}else if(r_cmd==HA_CMDID_E.HA_CMDID_IAS_ALERM
				||r_cmd==HA_CMDID_E.HA_CMDID_GW_INFO_PUSH){	
			// An alarm or info push is acknowledged only if the request names a sender. The
			// acknowledgement is an INFO_PUSH carrying the same UUID, queued through sendMessage.
			Log.e("info", request.toXml());
	
			if(!TextUtils.isEmpty(request.getFrom())){
				report.getAttrEditable().setCmdId(HA_CMDID_E.HA_CMDID_GW_INFO_PUSH);
				report.getAttrEditable().setValue(HA_ATTRID_E.HA_ATTRID_INFO_UUID, request.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_INFO_UUID));
				sendMessage(report);
				ServiceUtil.control(ServiceUtil.getService(), request.toXml(),true);		
			}
			
		}else if(r_cmd==HA_CMDID_E.HA_CMDID_MEDIA_CALL){
			
			// Only an INIT session status starts the incoming video call. The cleared To is never
			// sent.
			String s_status = r_attr.getValue(HA_ATTRID_E.HA_ATTRID_MEDIA_SESS_STATUS);
			HA_ATTR_E e_status = zyt.str2ha_attr(s_status);
			if(e_status==HA_ATTR_E.HA_ATTR_INIT){
				report.setTo("");
				ServiceUtil.inComingVideoPhone(ServiceUtil.getService(), request.toXml());
				
			}
	
		}else if(r_cmd==HA_CMDID_E.HA_CMDID_MEDIA_HANG){
			
			// The hang-up is turned into a report carrying the request's error and session status,
			// and is dispatched like a received report. Re-entering the synchronized processReport
			// works because this thread already holds the lock.
			ProtocolMessage _report = ProtocolMessage.fromRequest(request);	
			_report.setError(request.getError());
			_report.getAttrEditable().setValue(HA_ATTRID_E.HA_ATTRID_MEDIA_SESS_STATUS, request.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_MEDIA_SESS_STATUS));
			processReport(_report);
								
		}else if(!TextUtils.isEmpty(report.getTo())){		
			ServiceUtil.control(ServiceUtil.getService(), report.toXml(),true);
		}		
		return ret;
	}
	
	
	
	
	
	/**
	 * 注册监听
	 * @param name 		监听名称
	 * @param listener	监听对象
	 */
	public static void register(String name,IMessageSendListener listener){
		// Null or empty names are ignored. A listener already in the list, compared by reference,
		// is not added again.
		if(!TextUtils.isEmpty(name)){
			synchronized(listeners){
				List<IMessageSendListener> ls = listeners.get(name);
				if(ls==null){
					ls = new LinkedList<IMessageSendListener>();
					listeners.put(name, ls);
				}				
				boolean isAdd = true;
				for (int i = 0; i < ls.size(); i++) {
					if(listener==ls.get(i)){
						isAdd = false;
						break;
					}
				}
				if(isAdd)
					ls.add(listener);
			}
		}
	} 
	
	/**
	 * 注销监听
	 * @param name 		监听名称
	 * @param listener	监听对象
	 */
	public static void remove(String name,IMessageSendListener listener){		
		synchronized(listeners){
			if(listeners.containsKey(name)){
				List<IMessageSendListener> ls = listeners.get(name);	
				List<IMessageSendListener> removelistener = new ArrayList<IMessageSendListener>();
				for (int i = 0; i < ls.size(); i++) {
					IMessageSendListener _listener = ls.get(i);
					// A null listener removes every listener under this name. When the list
					// empties, the key and its stored equipment data are removed.
					if(listener==null || _listener==listener){
						removelistener.add(_listener);
					}
				}
				if(removelistener.size()>0){
					ls.removeAll(removelistener);
				}
				if(ls.size()==0){
					listeners.remove(name);
					EquipmentAdapterHelper.removeEquipmentData(name);
				}
			}
		}
	}
	
}
