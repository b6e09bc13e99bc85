/*
 * Shows a splash screen that checks the CPU, makes sure AssistanceService is running, then waits
 * on a low-priority worker thread for the network before opening the screen the service names.
 * onCreate leads to one message posted to the worker-thread ProgressHandler. Its handleMessage
 * runs checkNetworkService, runs InsideDiscovery when the state is online, and calls
 * navigatorNext, which starts the next activity and finishes this one. Each failed check goes
 * through close1, whose dialog button leads to closeRun and the app exit. The worker thread is
 * stopped by whichever of navigatorNext, closeRun or onDestroy runs first; the others skip it
 * because the field is then null.
 */
package dalravex.assistance;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.solrono.assistance.GlobalEntity;
import com.dalravex.assistance.home.AbstractActivity;
import com.dalravex.assistance.services.WorkConfig;
import com.dalravex.smarthome.manager.NetworkManager;
import com.dalravex.smarthome.manager.NetworkManager.NetworkState;
import com.dalravex.smarthome.utils.ContextDependentUtils;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.DalraVexDialog2;

import dalravex.assistance.services.AssistanceService;

public class ActivitySplash extends AbstractActivity {

	// Handler thread - Progress load
	private HandlerThread progressThread = null;
	/**
	 * Bound to progressThread's looper, so handleMessage and the sleeps it reaches run off the
	 * main thread.
	 */
	private ProgressHandler handler = null;
	/**
	 * Bound to the main looper; in this class it only posts delayed runnables that finish or close
	 * the app.
	 */
	private ProgressHandler mainHandler = null;
	
	/**
	 * Set in handleMessage before checkNetworkService runs, because that loop may call
	 * checkNetwork on it.
	 */
	private NetworkManager mNetworkManager;
	
	// Back key only closes the app once this counter reaches the maximum
	private int mNetworknum = 0;
	private final int mNetworkMaxnum = 1;
	/**
	 * Any broadcast of the action registered in closeReceiver() shows its title and content extras
	 * in the exit dialog.
	 */
	BroadcastReceiver closeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String title = intent.getStringExtra("title");
			String content = intent.getStringExtra("content");
			close1(title, content, "确定");
		}
	};
	
	/** 
	 * Activity Create
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zyt_layout_splash);
		
		setWindowAnim(1);
		
		// Both handlers must exist before progressStartService, which sends to handler and may
		// open close1, whose button posts to mainHandler.
		mainHandler = new ProgressHandler(getMainLooper());
		progressThread = new HandlerThread("DalraVex.ProgressThread");
		progressThread.setPriority(Thread.MIN_PRIORITY);
		progressThread.start();// Start the worker thread
		
		handler = new ProgressHandler(progressThread.getLooper());// Initialize the handle operation

		progressStartService();

		closeReceiver();
    }
	
	/**
	 * 注册关闭Activity
	 */
	private void closeReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("dalravex.smarthome.messageDialog");
		registerReceiver(closeReceiver, filter);
	}
	
	/** 启动服务 */
	private void progressStartService(){
		// handleMessage never reads msg.obj, so the string only labels the message whichever
		// branch sends it.
		Message msg = new Message();
		if (!ContextDependentUtils.isARMv7()) {
			close1("启动错误", "您的CPU不在支持范围内。点击确定退出。", "确定");
		} else if (ContextDependentUtils.getRunActivity(this, AssistanceService.class.getName())) {
			// The service is already running, so the network check starts at once.
			msg.obj = "checknetwork";
			handler.sendMessage(msg);
		} else if(!startService()){
			close1("启动错误", "启动服务错误，请查看软件运行的说明文档。点击确定退出。", "确定");
		} else {
			msg.obj = "checknetwork";
			// A freshly started service gets 1800 ms before handleMessage asks whether it has been
			// created.
			handler.sendMessageDelayed(msg, 1800);
		}
	}
	
	/** 启动系统服务*/
	private boolean startService() {
		
		Intent service = new Intent();	
		service.setClass(this, AssistanceService.class);
		// startService returns null when the service component can't be found, which makes this
		// false.
		return startService(service) != null;
	}
	
	// Service is started
	@SuppressLint("HandlerLeak")
	class ProgressHandler extends Handler {
		
		ProgressHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			
			//判断服务状态
			if (!ServiceUtil.getService().isCreate()) {
				close1("启动错误", "启动服务错误，请查看软件运行的说明文档,或者重新启动设备试试。点击确定退出。", "确定");
			
			} else {
				// check network
				mNetworkManager = ServiceUtil.getService().getZytCore().getNetworkManager();
				
				// On false the offline dialog is already showing, so nothing more happens on this
				// path.
				if (checkNetworkService()) {
					
				    mNetworkManager.checkNetwork();
				    NetworkState newStatus = ServiceUtil.getService().getZytCore().getAppInfo().getNetworkState();  
				    // Only these three online states start the local gateway search; any other
				    // state goes straight to navigation.
				    if (newStatus == NetworkState.Online || newStatus == NetworkState.Online2 || newStatus == NetworkState.OnlineWIFI){
				    	InsideDiscovery();	
				    }
					String activityName = ServiceUtil.getService().navigationView();
					// With an empty name no activity is started and the splash stays open with the
					// worker thread still running.
					if(!TextUtils.isEmpty(activityName)) {
						navigatorNext(activityName);
					}
					
				}
			}
		}
	}
	
	/**
	 * 检查网络状态
	 * @return false to Exit.
	 */
	private boolean checkNetworkService() {
		// Polls the network state 8 times, 200 ms apart (about 1.6 s), and stops early only on
		// WiFi. The result follows the last poll taken: online on poll 3 but Offline on poll 8
		// still counts as offline. A non-WiFi online state on poll 8 also triggers one more
		// checkNetwork.
		boolean isoffline = true;

		for (int i = 1; i <= 8; i++) {//延迟检测网络
			if (ServiceUtil.getService().getZytCore().getAppInfo().getNetworkState() != NetworkState.Offline) {
				isoffline = false;
				if (ServiceUtil.getService().getZytCore().getAppInfo().getNetworkState() == NetworkState.OnlineWIFI) {
					break;
				} else {
					if (i == 8) {
						mNetworkManager.checkNetwork();
					}
					
				}
			}
			else{
				isoffline = true;
			}
			try {
				Thread.sleep(200);
			} catch (Exception e) {
			}
		}

		// Tips and choices
		if (isoffline) {
			close1("没有可用的网络", "请对网络进行设置。点击确定退出。", "确定");
			return false;
		} else {
			return true;
		}
	}
	
	
	//内网搜索
	private void InsideDiscovery(){
		// The broadcast search runs unless a saved gateway is reachable. That needs both a last IP
		// and a last ID saved, and the manager must either list the gateway as online or pass
		// testHttpNetWork in one of 2 tries 200 ms apart. If either value is missing, the
		// broadcast always runs.
		boolean isStartBroadCase = true;
		SharedPreferences sharedata = ServiceUtil.getService().getSharedPreferences("temp_data", 0);
		String lastIP = sharedata.getString(WorkConfig.LAST_GW_IP, null);
		String lastGW = sharedata.getString(WorkConfig.LAST_GW_ID, null);
		if (lastIP != null && lastGW != null) {
		
			//测试当前选中网关是否在线
			if (mNetworkManager.getOnLineGateway(lastGW) == null)
			{
				//测试当前最后一次登录的网关是否在线
				for (int i = 0; i < 2; i++) {
					Log.e("dalravex", "Spash页面执行 http ssdp.");
					if (mNetworkManager.testHttpNetWork()) {
						isStartBroadCase = false;
						break;
					}
					else {
						try {
							Thread.sleep(200);
						} catch (Exception e) {
						}
					}
				}
			}
			else
				isStartBroadCase = false;
		}
		
		if (isStartBroadCase) {
			try {
				Log.i("DalraVex", "首页开启组播对象。");
				mNetworkManager.startIPBroadCast();
				// Listens for half the broadcast time; the finally block stops the broadcast even
				// if the sleep is interrupted.
				Thread.sleep(GlobalEntity.getBROADCAST_TIME() / 2);
			} catch (final Exception e) {
			} finally {
				mNetworkManager.stopIPBroadCast();
			}
		}
	}
	
	//下一个界面
	private void navigatorNext(String activityName){
		//下一个界面
		try {
			// The class name comes from the service; a class that can't be loaded is only logged,
			// and the splash still finishes below.
			Class<?> classType = Class.forName(activityName);
			Intent service = new Intent();
			// Login and gateway-list screens stay out of the back stack; any other screen clears
			// the activities above an existing instance of itself.
			if (activityName.equalsIgnoreCase("com.dalravex.assistance.home.ActivityLogin") ||
					activityName.equalsIgnoreCase("com.dalravex.smarthome.fragment.InSideGWListActivity")) {
				service.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			}
			else
				service.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			service.setClass(this, classType);
			startActivity(service);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();

		}
		//退出
		ProgressHandler main = mainHandler;
		// Finishing is posted to the main thread with a 100 ms delay, because this method runs on
		// the worker thread.
		if (null != main) main.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				setWindowAnim(2);
				finish();
			}
		}, 100);
		
		if(null != progressThread) {
			// Quitting the looper from inside its own handleMessage lets the current message
			// finish and drops any later ones.
			progressThread.getLooper().quit();
			progressThread.interrupt();
			progressThread = null;
		}
	}
	
	/**
	 * Back and Home key control. 关闭系统。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is always consumed. Each Back is counted; it closes once mNetworknum has reached
			// mNetworkMaxnum, so on the second Back.
			if (mNetworknum >= mNetworkMaxnum) {
				close();// Exit
			}
			mNetworknum++;
			return true;
		    
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			// Home also closes the app, after the same 1 s delay as a second Back.
			close();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// Delayed exit
	private void close() {
		mainHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				closeRun();
			}
		}, 1000);
	}
	
	// Tips and Choose
	private void close1(String title, String content, String buttonOk){
		// The dialog can't be cancelled, so its button is the only way out; pressing it dismisses
		// the dialog and exits 500 ms later through closeRun.
		DalraVexDialog2 dialog = new DalraVexDialog2(this);
		dialog.setCancelable(false);
		dialog.show();
		dialog.setTitle(title);
		dialog.setMessage(content);
		dialog.setButton(buttonOk, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mainHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						closeRun();
					}
				}, 500);
			}
		});
	}

	/**
	 * Asks ServiceUtil to exit, then stops the worker thread unless navigatorNext or onDestroy has
	 * already done so.
	 */
	private void closeRun(){
		
		ServiceUtil.exitSystem(this, true);
		
		if(null != progressThread) {
			progressThread.getLooper().quit();
			progressThread.interrupt();
			progressThread = null;
		}
	}

	/**
	 * 该activity销毁调用
	 */
	@Override
	protected void onDestroy() {
		// Does the same cleanup as navigatorNext and closeRun; the null check keeps the looper
		// from being quit twice.
		if(null != progressThread) {
			progressThread.getLooper().quit();
			progressThread.interrupt();
			progressThread = null;
		}
		if (null != handler) {
			handler.removeCallbacks(null); 
			handler = null;
		}
		if (null != mainHandler) {
			mainHandler = null;
		}
		
		// closeReceiver is registered in onCreate, so it is unregistered here.
		if(closeReceiver != null)
			unregisterReceiver(closeReceiver);
		
		super.onDestroy();
	}
}
