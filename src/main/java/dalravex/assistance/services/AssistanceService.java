/*
 * Runs incoming intent extras through a filter chain on its own high-priority thread. onCreate
 * sets shared timing values, links MessageFilter, TaskFilter, HttpServerFilter and EngineFilter,
 * and starts the thread. onStartCommand wraps each extras Bundle in a Message for ServiceHandler,
 * which hands it to the head of the chain.
 */
package dalravex.assistance.services;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dalravex.assistance.services.UIBaseService;
import com.dalravex.assistance.services.WorkConfig;

@SuppressLint("HandlerLeak")
public class AssistanceService extends UIBaseService 
{
	private volatile ServiceHandler mServiceHandler;
	private HandlerThread mServicesThread;
	private AbstractFilter abstractFilter;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		super.onStartCommand(intent, flags, startId);
		if (intent != null)
		{
			Bundle extras = intent.getExtras();
			// Starts without extras, or before the handler exists, are dropped.
			if(extras != null && mServiceHandler != null)
			{
				Message msg = mServiceHandler.obtainMessage();
				msg.arg1 = startId;
				msg.obj = extras;
				mServiceHandler.sendMessage(msg);
			}
		}
		// START_STICKY lets the system restart the service with a null intent, which the check
		// above absorbs.
		return START_STICKY;
	}
	
	@Override
	public void onCreate() 
	{
		WorkConfig.EquipmentPollTime = 60*1000;																//设备轮询间隔
		WorkConfig.EquipmentTaskTime = 30000;
		WorkConfig.isPad = false;
		
		// A Bundle reaches MessageFilter first; one it rejects goes to TaskFilter, then
		// HttpServerFilter, then EngineFilter, and the null link ends the chain.
		abstractFilter = new MessageFilter(new TaskFilter(new HttpServerFilter(new EngineFilter(null, this), this), this), this);
		if(mServicesThread == null)
		{
			mServicesThread = new HandlerThread("DalraVex.AssistanceServicesDroid", Thread.MAX_PRIORITY);
			mServicesThread.start();
			mServiceHandler = new ServiceHandler(mServicesThread.getLooper());
		}
		super.onCreate();
	}
	

	@Override
	public boolean stopService(Intent name) 
	{
		super.stopService(name);
		if(mServicesThread != null)
		{
		    mServicesThread.getLooper().quit();
	        mServicesThread.interrupt();
	        mServicesThread = null; 
		}
		return true;
	}
	
	@Override
    public void reConfigManager() 
    {
		if(!TextUtils.isEmpty(mZytCore.getAppInfo().getGwid()))
		{
			mZytCore.getConfigManager().resetDefDevice(mZytCore.getAppInfo().getGwid());
			mZytCore.getConfigManager().getDeviceConfig(mZytCore.getAppInfo().getGwid());
			mZytCore.getConfigManager().getSysConfig().changeSelectDevices(mZytCore.getAppInfo().getGwid());
		}
    }
	
	private final class ServiceHandler extends Handler 
	{
		ServiceHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) 
        {
        	// Runs on the services thread, so every filter's work stays off the main thread.
        	abstractFilter.process((Bundle)msg.obj);
        }
    }
}
