/*
 * Turns app actions into Intents. Commands for the background service are sent with startService
 * to the class of whatever UIBaseService.getService() returns. Status notices go out as broadcasts
 * with fixed action strings. Each command names its kind under an extra key (executeTask, engine
 * or httpServer, or message for raw control XML) alongside its arguments. getService() must return
 * an instance wherever getClass() is called on it, and several overloads only supply a default and
 * delegate.
 */
package com.dalravex.smarthome.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.dalravex.assistance.services.UIBaseService;
import com.dalravex.smarthome.manager.NetworkManager;

/** 
 * 封装对UIBaseService的操作，诸如 login，control等功能
 * */
public class ServiceUtil {
	
	/**
	 * 获取服务的方法
	 * @return
	 */
	public static UIBaseService getService(){
		return UIBaseService.getService();
	}
	
	/**
	 * 控制功能使用的方法
	 * @param ctx
	 * @param messageXML
	 */
	public static void control(Context ctx,String messageXML){
		control(ctx, messageXML, false);
	}
	
	/**
	 * 控制功能使用的方法
	 * @param ctx
	 * @param messageXML
	 * @param isRemote
	 */
	public static void control(Context ctx,String messageXML,boolean isRemote){
		// The XML goes under "message" and the flag under "isremote"; the two-argument form sends
		// false.
		Intent mi = new Intent(ctx, getService().getClass());
        mi.putExtra("message", messageXML);
        mi.putExtra("isremote", isRemote);
        ctx.startService(mi);
	}
	
	
	public static  void  inComingVideoPhone(final Context ctx,final String incomingmsg){
		//发送广播信息
		Intent intent = new Intent();
        intent.setAction("dalravex.incoming.call");
        intent.putExtra("action", "dalravex.incoming.call");
        ctx.sendBroadcast(intent);
        // The broadcast has already gone out. The service command follows 100 ms later through a
        // Handler bound to the calling thread's Looper, so this must be called from a thread that
        // has one.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
        	
            @Override
            public void run() {
            	// Runs later, so getService() is read again at that moment, and the service
            	// instance rather than ctx starts the Intent.
            	Intent mi = new Intent(ctx, getService().getClass());
                mi.putExtra("executeTask", "incoming");
                mi.putExtra("incomingmsg", incomingmsg);
                getService().startService(mi);
            }
        };
        handler.postDelayed(runnable, 100);

        Log.i("DalraVex", "收到呼叫信息:" + incomingmsg);
		
	}
	
	public static void callVideoPhone(Context ctx){
		callVideoPhone(ctx, "");
	}
	
	public static void callVideoPhone(Context ctx,String callurl){
		Intent mi = new Intent(ctx, getService().getClass());
	    mi.putExtra("executeTask", "callvideo");
	    // An empty or null callurl adds no extra, so the service sees no callurl key at all; the
	    // one-argument form relies on this.
	    if(!TextUtils.isEmpty(callurl)){
	        mi.putExtra("callurl", callurl);
	    }
	    ctx.startService(mi);
	}
	
	public static void login(Context ctx,String user,String password,boolean isrememberme){
		Intent mi = new Intent(ctx, getService().getClass());
        mi.putExtra("executeTask", "login");
        mi.putExtra("user", user);
        mi.putExtra("password", password);
        mi.putExtra("isrememberme", isrememberme);
        ctx.startService(mi);
	}
	
	/**
	 * Identical to login except for the task name login2.
	 */
	public static void login2(Context ctx,String user,String password,boolean isrememberme){
		Intent mi = new Intent(ctx, getService().getClass());
        mi.putExtra("executeTask", "login2");
        mi.putExtra("user", user);
        mi.putExtra("password", password);
        mi.putExtra("isrememberme", isrememberme);
        ctx.startService(mi);
	}
	
	public static void chanageNetworkState(Context ctx,NetworkManager.NetworkState state){
		Intent mi = new Intent(ctx, getService().getClass());
        mi.putExtra("executeTask", "changenetworkstate");
        // Sends the enum's name(), which the receiver can turn back with valueOf; a null state
        // throws here.
        mi.putExtra("state", state.name());// 传递状态,
        ctx.startService(mi);
	}

	public static void exitSystem(Context ctx){
	    exitSystem(ctx, false);
	}
	/**
	 * Exit is a broadcast rather than a service command; the one-argument form passes false.
	 */
	public static void exitSystem(Context ctx,Boolean isAllExit){
        Intent intent = new Intent("dalravex.exitsystem");
        intent.putExtra("isAllExit", isAllExit);
        ctx.sendBroadcast(intent);
    }
	
	public static void sendMessageState(Context ctx,String type,boolean state){
        // A null ctx makes this a no-op.
        if(ctx!=null){
            Intent intent = new Intent("dalravex.smarthome.messageState");
            intent.putExtra("type", type);
            intent.putExtra("state", state);
            ctx.sendBroadcast(intent);
        }
	}
	public static void sendMessageState(Context ctx,String type){
        sendMessageState(ctx, type,false);
    }
	
	/**
	 * This form always reports state false and adds the message text.
	 */
	public static void sendMessageState(Context ctx,String type,String message){
        if(ctx!=null){
            Intent intent = new Intent("dalravex.smarthome.messageState");
            intent.putExtra("type", type);
            intent.putExtra("state", false);
            intent.putExtra("message", message);
            ctx.sendBroadcast(intent);
        }
	}
	
	public static void register(Context ctx){
		Intent mi = new Intent(ctx, getService().getClass());
        // register and refresh use the "engine" key instead of "executeTask".
        mi.putExtra("engine", "register");
        ctx.startService(mi);
	}
	
	public static void refresh(Context ctx){
	    Intent mi = new Intent(ctx, getService().getClass());
        mi.putExtra("engine", "refresh");
        ctx.startService(mi);
	}
	
	/**上传界面布局信息**/
    public static void uploadDefination(Context ctx) {
        Intent mi = new Intent(ctx, getService().getClass());
        // The layout upload and download commands use the "httpServer" key.
        mi.putExtra("httpServer", "uploadDefination");
        ctx.startService(mi);
    }

    /**下载界面布局信息**/
    public static void downloadDefination(Context ctx, String eqid) {
        // isduplicate defaults to true.
        downloadDefination(ctx, eqid, true);
    }

    /**下载界面布局信息**/
    public static void downloadDefination(Context ctx, String eqid, boolean isduplicate) {
        Intent mi = new Intent(ctx, getService().getClass());
        mi.putExtra("httpServer", "downloadDefination");
        mi.putExtra("isduplicate", isduplicate);
        mi.putExtra("eqid", eqid);
        ctx.startService(mi);
    }

    public static void downloadDefination2(Context ctx) {
    	downloadDefination2(ctx, true);
    }
    
    
    /**
     * isclose is put as a boxed Boolean; the one-argument form passes true.
     */
    public static void downloadDefination2(Context ctx,Boolean isClose) {
        Intent mi = new Intent(ctx, getService().getClass());
        mi.putExtra("isclose", isClose);
        mi.putExtra("httpServer", "downloadDefination2");
        ctx.startService(mi);
    }
	
    /**
     * 发送HTTP服务消息
     * @param ctx
     * @param title
     * @param msg
     */
    public static void sendMessageDialog(Context ctx,String title,String msg) {
        // Skipped when ctx is null, like sendMessageState.
        if(ctx!=null){
            Intent intent = new Intent("dalravex.smarthome.messageDialog");
            intent.putExtra("title", title);
            intent.putExtra("content", msg);
            ctx.sendBroadcast(intent);
        }
    }
}
