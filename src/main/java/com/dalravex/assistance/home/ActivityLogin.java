/*
 * Shows a login screen, fills in a stored default account and, when the stored username and
 * password are both non-empty, starts logging in at once. A click on OK reads the two fields and
 * runs the network login on a dedicated HandlerThread. When it finishes, the worker posts message
 * 0 to a handler on the main looper, which hides the progress views and quits and clears that
 * thread. The non-null thread field acts as a busy flag that blocks a second login, and the
 * visible "logging in" text blocks the back and home keys. The login checks the server, verifies
 * the account and downloads the bound devices. It then logs into the remote message server for a
 * single gateway, or opens the gateway list when there are several.
 */
package com.dalravex.assistance.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solrono.assistance.SCSystemDevice;
import com.solrono.assistance.SCUser;
import com.dalravex.smarthome.client.HttpServer;
import com.dalravex.smarthome.fragment.InSideGWListActivity;
import com.dalravex.smarthome.fragment.InternetGWListActivity;
import com.dalravex.smarthome.manager.NetworkManager;
import com.dalravex.smarthome.utils.ContextDependentUtils;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.BootstrapButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dalravex.assistance.R;

public class ActivityLogin extends AbstractActivity {

	private EditText mUserNameText;//用户名输入框
	private EditText mPasswordText;//密码输入框
	private ToggleButton mCheckTB;//记住密码
	private BootstrapButton mButtonOk;//登录按钮
	private BootstrapButton mButtonClose;//关闭按钮
	private BootstrapButton changeGWList;//转到可切换的网关列表界面
	private TextView mLoginingView;//"正在登录"的提醒显示
	private ProgressBar progressBar; // 模拟转圈操作
	
	// 多线程
	private MainUIHandler mUIHander;
	private Handler mLoginHander;
	private HandlerThread mLoginThread;
	private Runnable mLoginRunnable;
	int[] viewCodeNum = new int[4];
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zyt_layout_login);
		mLoginingView = (TextView) findViewById(R.id.logining);
		changeGWList = (BootstrapButton) findViewById(R.id.changeGWList);
		changeGWList.setOnClickListener(changeGWListClickListener);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		mLoginingView.setVisibility(View.GONE);// 初始化时
		progressBar.setVisibility(View.GONE);
		// The handler must exist before loadDefault, since an auto-login posts message 0 to it
		// when the worker finishes; layoutEvent must also run first because loadDefault writes the
		// fields and clicks mButtonOk.
		mUIHander = new MainUIHandler(getMainLooper()); // 使用当前的线程
		layoutEvent();
		loadDefault();
	}

	/**
	 * Read on the worker thread when a login starts; it defaults to true, so the account is saved
	 * unless the toggle is switched off first.
	 */
	private boolean isRemember = true;
	
	private  void layoutEvent() {
		
		// 各功能布局初始化
		mUserNameText = (EditText) findViewById(R.id.textbox_UserName);
		mPasswordText = (EditText) findViewById(R.id.textbox_Password);
		mCheckTB = (ToggleButton) findViewById(R.id.toggleButton_RememberMe);
		mCheckTB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {    
	        	isRemember = isChecked;
	        }  
      });
		mButtonOk = (BootstrapButton) findViewById(R.id.loginOK);
		mButtonOk.setOnClickListener(OKClickListener);
		mButtonClose = (BootstrapButton) findViewById(R.id.exit);
		mButtonClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				close();
			}
		});
	}
	
	OnClickListener OKClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 从控件获取用户名 密码
			String user = mUserNameText.getText().toString();
			String password = mPasswordText.getText().toString();

			// 验证用户名 密码
			if ((TextUtils.isEmpty(user)) || (TextUtils.isEmpty(password))) {
				ServiceUtil.sendMessageState(ActivityLogin.this,"info","请输入用户名或密码");
				return;
			}
			// Only these two keys go into the map, and LoginBtn reads both back with toString, so
			// both must be present.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("user", user);
			map.put("password", password);
			
			// A non-null thread means a login is still running; the main handler sets it back to
			// null once the worker finishes.
			if(mLoginThread != null)
				ServiceUtil.sendMessageState(ActivityLogin.this,"info","系統正在在登陆中,请稍后...");
			else
			{
				progressBar.setVisibility(View.VISIBLE);
				mLoginingView.setVisibility(View.VISIBLE);
				
				mLoginThread = new HandlerThread("DalraVex.Login");
				mLoginThread.start();
				mLoginHander = new Handler(mLoginThread.getLooper());
				mLoginRunnable = new Runnable() {
					public void run() {
						LoginBtn(map);
						// Sent after LoginBtn returns, whichever path it took, so the progress
						// views are hidden after failures as well as after success.
						mUIHander.sendEmptyMessage(0);
					}
				};
				mLoginHander.post(mLoginRunnable);
			}
		}

	};
	
	OnClickListener changeGWListClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
            	Intent intent = new Intent(ActivityLogin.this, InSideGWListActivity.class);
            	intent.putExtra("isRefresh", true); 
            	// With NO_HISTORY the gateway list is not kept in the back stack once the user
            	// leaves it.
            	intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
		}
		
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				|| (keyCode == KeyEvent.KEYCODE_HOME)) {
			// 返回键 正在登录时不允许退出
			if (mLoginingView.getVisibility() == View.VISIBLE) {
				bRet = false;
			} else {
				close();
			}
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}

		return bRet;
	}

	protected void onDestroy() {
		super.onDestroy();
	}
	private void close() {
		setWindowAnim(2);
		ServiceUtil.exitSystem(ActivityLogin.this, true);
		finish();
	}
	
	private void loadDefault() {		
		//读取文件中默认用户信息
		SCUser user = ServiceUtil.getService().getZytCore().getConfigManager().getSysConfig().getDefaultUsers();
		// The fields are filled only for a non-empty stored user; the auto-login check below tests
		// the stored values again and calls the OK listener directly, taking the same path as a
		// real click.
		if(!user.empty())
		{
			if(!TextUtils.isEmpty(user.getUsername()))
				mUserNameText.setText(user.getUsername());
			if(!TextUtils.isEmpty(user.getPassword()))
				mPasswordText.setText(user.getPassword());
		}
		
		//自动登录账号信息
		if((!TextUtils.isEmpty(user.getUsername())) && (!TextUtils.isEmpty(user.getPassword()))){
			OKClickListener.onClick(mButtonOk);
		}
	}

	public void LoginBtn(Map<String, Object> map) {
		// 验证用户名 密码
		String user = map.get("user").toString();
		String password = map.get("password").toString();
		
		//当前网络正常 登录
		if(ContextDependentUtils.isNetWorkConnection(this)){
			loging(user,password,isRemember);
		}else{//当前网络没连接，发送提示信息
			ServiceUtil.sendMessageState(ActivityLogin.this,"info","网络连接不正常");
		}
	}
	
	
	
	private void loging(String userName, String pwd, boolean isSavePwd) {
		//执行登陆服务器操作
		//步骤1.检查当前网络是否正常;如不正常，即网络检查流程，ping不通
		int timeoutInterval = 5000;
		
		//内网 超时时间为5秒
		//外网 超时时间为10秒
		if(ServiceUtil.getService().getZytCore().getAppInfo().getNetworkState() == NetworkManager.NetworkState.Online3G ||
				ServiceUtil.getService().getZytCore().getAppInfo().getNetworkState() == NetworkManager.NetworkState.Online3G2){
			timeoutInterval = 10000;
		}
		
		boolean testHttp = HttpServer.Instance.testConnection(timeoutInterval);
		if(!testHttp){	
			ServiceUtil.sendMessageState(ActivityLogin.this,"info","网络连接不通");
			return;
		}
		
		//步骤2.验证用户名、密码 并获取用户信息
		boolean b = HttpServer.Instance.verifyUser(userName, pwd);
		// A failed verification returns here without showing a message from this method.
		if (!b) {// 用户名、密码验证失败
			return;
		} else { //HTTP验证成功
			Log.e("login", "Http验证通过");
		}
		
		//步骤3. 获取XML
		List<Map<String,String>> devices = HttpServer.Instance.downloadDevices(userName,pwd);
		if(devices == null){
			ServiceUtil.sendMessageState(ActivityLogin.this,"info","下载网络配置文件错误，请检查网络");
			return;
		}
		int devicesCount = devices.size();
		// Credentials go into app info only when at least one device is bound, and are written to
		// the config only if remember was on.
		if(devicesCount > 0) {
			ServiceUtil.getService().getZytCore().getAppInfo().setUser(userName);
			ServiceUtil.getService().getZytCore().getAppInfo().setPassword(pwd);
			//是否保存密码
			if(isSavePwd){
				ServiceUtil.getService().getZytCore().getConfigManager().getSysConfig().writeAccount(userName, pwd, true);
			}
		} else if (devicesCount == 0){//devicesCount = 0
			ServiceUtil.sendMessageState(ActivityLogin.this,"info","当前用户没有绑定电器信息，请检查");
			return;
		}
		
		//步骤4、登陆服务器（登陆远程消息服务器）
		SCSystemDevice dev = ServiceUtil.getService().getZytCore()
				.getConfigManager().getSysConfig().getSystem().getFirstDevice();
		// An empty first device ends the login without a message; a single device with an empty
		// next() is handled directly, and more devices open the gateway list.
		if (!dev.empty()) {
			SCSystemDevice dev2 = dev.next();
			if (dev2.empty()) { //仅绑定一个网关
				String gwID = dev.getName();
				String gwName = dev.getLabel();
				// Example: gateway ID gw1 gives <files dir>/gw1.xml as the local config path
				// passed to the remote login.
				String filePath = getFilesDir().getAbsolutePath() + "/" + gwID
						+ ".xml";
				
				//登陆远程消息服务器
				int loginstate = ServiceUtil.getService().loginInterNet(gwID,gwName,true,filePath);
				// 1 means success, 0 means the client could not log into the remote message
				// server, and 2 means the client got in but the gateway did not; any other value
				// shows nothing.
				if(loginstate == 1){
					//登陆成功后转到Main界面
					Intent intent = new Intent();
					// The main screen is reached through an implicit action string; SINGLE_TOP
					// reuses an instance already on top instead of stacking another.
					intent.setAction("com.dalravex.goto.main.activity");
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					Log.e("dalravex", "外网登录main页面");
				}
				if(loginstate == 0){
					//登录远程消息服务器失败
					ServiceUtil.sendMessageState(ActivityLogin.this,"info","登录远程消息服务器失败，请检查网络");
					
				}else if(loginstate == 2){
					//客户端登录远程服务器成功，但控制网关设备连接远程服务器失败
					ServiceUtil.sendMessageState(ActivityLogin.this,"info","客户端登录远程服务器成功，但您控制网关设备连接远程服务器失败");
				}
			}else{//已绑定多个网关，进InternetGWListActivity页面
				Intent service=new Intent();
				service.setClass(ActivityLogin.this,InternetGWListActivity.class);
				startActivity(service);
				Log.e("dalravex", "外网此账号绑定多个网关，进入InternetGWListActivity页面");
			}
		}
		
	}
	
	class MainUIHandler extends Handler {
		MainUIHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Message 0 is the only one handled, and only the login runnable sends it.
			if (msg.what == 0) {
				progressBar.setVisibility(View.INVISIBLE);
				mLoginingView.setVisibility(View.INVISIBLE);
				if (mLoginThread != null) {
					// Quitting the looper ends the HandlerThread; nulling the field lets the next
					// OK click start a new login.
					mLoginThread.getLooper().quit();
					mLoginThread.interrupt();
					mLoginThread = null;
				}
			}
		}
	}
	
}
