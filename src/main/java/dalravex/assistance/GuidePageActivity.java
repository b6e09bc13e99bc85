/*
 * Chooses where the app goes at launch, optionally after an update check. onCreate builds
 * MainUIHandler on the main looper and a HandlerThread for the check, then initUI reads the update
 * flag. If it is set, a runnable on the worker calls AppVersionAction.updateApp and posts
 * GO_UPDATE with the result; otherwise into() runs at once. into() reads the first-run flag and
 * posts GO_HOME or GO_GUIDE, whose handlers start the splash or welcome activity and finish this
 * one. The worker fills mAppUrl and mAppName before posting, and goUpate reads them on the main
 * thread.
 */
package dalravex.assistance;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.dalravex.assistance.home.AbstractActivity;
import com.dalravex.assistance.services.WorkConfig;
import com.dalravex.smarthome.client.AppVersionAction;
import com.dalravex.smarthome.widget.DownLoadAppDialog;

/**
 * @Description: 引导界面
 */
public class GuidePageActivity extends AbstractActivity 
{
	/**
	 * Set only by into(); it defaults to true when the preference is missing, so a fresh install
	 * is sent to the welcome screen.
	 */
	boolean isFirstIn = false;
	
    /**
     * Message codes for MainUIHandler; only GO_UPDATE carries a value, a Boolean in obj.
     */
    private final int GO_HOME = 1000 ;
    private final int GO_GUIDE = 1001 ;
    private final int GO_UPDATE = 1002; //更新app

	private MainUIHandler mUIHander;
	
	private HandlerThread mGetVersionThread;
	private Handler mGetVersHandler;
	
	private String mAppUrl ;
	private String mAppName;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		WorkConfig.isPad = false;
		// Tied to the main looper so goHome, goGuide and the update dialog run on the UI thread
		// even when the message is sent from the worker.
		mUIHander = new MainUIHandler(getMainLooper());
		
		mGetVersionThread = new HandlerThread("DalraVex.Update.App");
		mGetVersionThread.start();
		// start() must come before getLooper(), which waits until the thread's looper exists.
		mGetVersHandler = new Handler(mGetVersionThread.getLooper());
		
		initUI();
	}

	private void initUI(){
		//进入前执行检查升级
		SharedPreferences preferences = getSharedPreferences(WorkConfig.UPDATE_ZYT_APP, 0);
		// With no stored flag the update check is skipped and routing starts at once.
		boolean is_update = preferences.getBoolean(WorkConfig.UpdateFlag, false);
		if(is_update)
		{
			Runnable mGetVersion = new Runnable()
			{
				public void run()
				{
					String xmlUrl = WorkConfig.VERSION_URL;
					boolean is_update = AppVersionAction.instance.updateApp(GuidePageActivity.this, xmlUrl);
					// Copied before the message is sent, so goUpate sees them when it runs later
					// on the main thread.
					mAppUrl = AppVersionAction.instance.mAppServerUrl;
					mAppName = AppVersionAction.instance.mAppName;
					Message message = mUIHander.obtainMessage();
					message.obj = is_update;
					message.what = GO_UPDATE;
					mUIHander.sendMessage(message);
				}
			};
	
			mGetVersHandler.post(mGetVersion);
		}
		else
		{
			into();
		}
	}

	private void into()
	{
		SharedPreferences preferences = getSharedPreferences(WorkConfig.FIRST_ENTER_APP, 0);
		isFirstIn = preferences.getBoolean(WorkConfig.IsFirstIn, true);
		Message message = mUIHander.obtainMessage();
		if (!isFirstIn)
		{
			message.what = GO_HOME;
		}
		else
		{
			message.what = GO_GUIDE;
		}
		mUIHander.sendMessage(message);
	}

	private void goHome()
	{
		Intent intent = new Intent(GuidePageActivity.this, ActivitySplash.class);
		startActivity(intent);
		finish();
	}

	private void goGuide()
	{
		Intent intent = new Intent(GuidePageActivity.this,ActivityWelcome.class);
		startActivity(intent);
		finish();
	}
	
    class MainUIHandler extends Handler{
        MainUIHandler(Looper looper){
            super(looper);
        }
           @Override
           public void handleMessage(Message msg) {
                  switch (msg.what) {
                         case GO_HOME:  
                        	 goHome();
                             break;
                         case GO_GUIDE:  
                        	 goGuide();
                             break;
                         case GO_UPDATE:
                        	 // The null check and reset keep this branch and onDestroy from
                        	 // quitting the same thread twice.
                        	 if(mGetVersionThread != null)
                        	 {
	                             mGetVersionThread.getLooper().quit();
	                             mGetVersionThread.interrupt();
	                             mGetVersionThread = null; 
                        	 }
                        	 boolean is_update = (Boolean)msg.obj;
                        	 if(is_update)
                        	 {
                        		 goUpate();
                        	 }
                        	 else{
                        		 // No update found, so routing continues exactly as when no check
                        		 // was made.
                        		 into();
                        	 }
                        	 break;
                         default:
                        	 break;
                 }
           }
       };
	
       /**
        * Of the three buttons, the first runs the dialog's execUpdate, the second only continues
        * to into(), and the third also sets the static cancelUpdate flag before continuing.
        */
       private void goUpate(){
   		DownLoadAppDialog info_dialog = new DownLoadAppDialog(GuidePageActivity.this, mAppUrl, mAppName, true);
   		info_dialog.show();
   		info_dialog.setTitle(R.string.app_update_title);
   		info_dialog.setMessage(getResources().getString(R.string.app_update_info));
   		info_dialog.setIcon(dalravex.assistance.phone.R.drawable.zyt_icon);
   		info_dialog.setButton(getResources().getString(R.string.app_update_updatebtn), info_dialog.execUpdate);
   		info_dialog.setButton2(getResources().getString(R.string.app_update_later), new DialogInterface.OnClickListener() {
   			@Override
   			public void onClick(DialogInterface dialog, int which) {
				into();
   				dialog.dismiss();
   			}
   		});
   		info_dialog.setButton3(getResources().getString(R.string.app_update_cancel), new DialogInterface.OnClickListener() {
   			@Override
   			public void onClick(DialogInterface dialog, int which) {
   				DownLoadAppDialog.cancelUpdate = true;
   				into();
   				dialog.dismiss();
   			}
   		});
   	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mGetVersionThread != null){
		    mGetVersionThread.getLooper().quit();
	        mGetVersionThread.interrupt();
	        mGetVersionThread = null; 
	    }		
	}
	
}
