/*
 * Polls once a second, on a background thread, whether this app's own process is in the
 * foreground, and writes the static isAppBackground flag each time that state changes. Other code
 * can read the flag to tell whether the app is in the background. onStartCommand must run first,
 * because it sets up the ActivityManager and package name that isAppOnForeground reads. The loop
 * runs until onDestroy sets isStop. preStatus holds the last state sampled, with -1 meaning no
 * sample has been taken yet.
 */
package com.dalravex.assistance.services;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

public class ApplicationStatusService extends Service {  
    private String mPackageName;  
    private ActivityManager mActivityManager;   
    /**
     * Volatile so the polling thread sees the true written by onDestroy on the main thread.
     */
    private volatile boolean isStop=false;   
    /**
     * Holds 0 for background and 1 for foreground; -1 means the next sample only sets the
     * baseline.
     */
    private int preStatus=-1;   
    private NotificationManager mManager = null;  
    
    public static boolean isAppBackground=false;
    public static Activity appManagerContext;  
    
    @Override  
    public IBinder onBind(Intent intent) {   
        // Returning null means clients cannot bind, so the service runs only while started.
        return null;   
    }   
    @Override  
    public int onStartCommand(Intent intent, int flags, int startId) {   
        mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE); // 初始化   
        mPackageName = getPackageName();
        System.out.println("启动服务");
        // 每秒轮询一次前后台状态，状态切换时更新标志
        new Thread() {  
            @Override  
            public void run() {   
                try {    
                    while (!isStop) {     
                        int isBg = isAppOnForeground();     
                        // The first sample only records the state, so nothing is reported at
                        // start; for example, a first sample of 1 sets preStatus to 1 and neither
                        // branch below fires.
                        if (preStatus == -1) {     
                            preStatus = isBg;    
                        }    
                        if (isBg == 1 && preStatus == 0) {  
                        	Log.e("info", "由后台切入前台运行");
                        	preStatus = isBg;  
                        	appActive();
                        } else if (isBg == 0 && preStatus == 1) {  
                        	Log.e("info", "由前台切入后台运行");
                            preStatus = isBg;  
                            appBackground();
                            showNotification();
                        }   
                        // Interrupting this sleep throws, and the catch below ends the loop and
                        // the thread.
                        Thread.sleep(1000);  
                    }   
                } catch (Exception e) {   
                    e.printStackTrace();   
                }   
            }   
        }.start();   
        return super.onStartCommand(intent, flags, startId);   
    }  

    /**
     * Returns 1 when any running process has this package's name and IMPORTANCE_FOREGROUND,
     * otherwise 0; a null process list counts as background.
     */
    public int isAppOnForeground() {         
        // Returns a list of application processes that are running on the   
        // device   
   
        int status = 0;   
        List<RunningAppProcessInfo> appProcesses = mActivityManager   
                .getRunningAppProcesses();   
        if (appProcesses == null)   
            return status;   
        for (RunningAppProcessInfo appProcess : appProcesses) {   
            // The name of the process that this object is associated with.   
            if (appProcess.processName.equals(mPackageName)   
                    && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {   
                status = 1;   
            }    
        }
        return status;   
    }

    @Override  
    public void onDestroy() {  
    	System.out.println("终止服务");
        super.onDestroy();  
        cancelNotification();
        // The polling thread sees this at its next loop check, up to a second later; preStatus
        // goes back to -1 so a later start treats its first sample as a fresh baseline.
        isStop=true;   
        preStatus=-1;   
    }   
    
    public void showNotification() {
    } 
    
    public void cancelNotification() {
    	if(mManager!=null){
    		mManager.cancel(0);	
    	}
    } 
    
    public synchronized void appActive(){
    	isAppBackground=false;
    }
    
    public synchronized void appBackground(){
    	isAppBackground=true;
    }
}
