/*
 * Shows the phone app's settings screen. It has a sectioned list of gateway status, device counts
 * per profile and gateway actions, plus an about list with a feedback box and a remote login
 * dialog. onCreate counts devices and initData fills the row lists, which onCreateView binds
 * through MyAdapter; the click listeners map fixed row positions to actions, so the row order in
 * initData and the switch cases must stay in step. Two int fields, BUTTON_LOG and BUTTON_BACK,
 * form a small state machine that decides what the two title-bar buttons do. Login runs on a fresh
 * HandlerThread and reports back to the main thread through MainUIHandler, which is created in
 * onCreateView.
 */
package dalravex.assistance;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.DeviceConfig;
import com.dalravex.assistance.DroidGlobalEntity;
import com.dalravex.assistance.home.ActivityLogin;
import com.dalravex.assistance.home.IHomeFragmentActive;
import com.dalravex.assistance.services.WorkConfig;
import com.dalravex.assistance.services.ZytCore;
import com.dalravex.smarthome.client.HttpServer;
import com.dalravex.smarthome.fragment.InSideGWListActivity;
import com.dalravex.smarthome.manager.NetworkManager;
import com.dalravex.smarthome.manager.RemoteMessageManager;
import com.dalravex.smarthome.setting.SettingClockFragmentPhone;
import com.dalravex.smarthome.utils.AlertDialogUtil;
import com.dalravex.smarthome.utils.ContextDependentUtils;
import com.dalravex.smarthome.utils.IconUtil;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.BootstrapButton;
import com.dalravex.smarthome.widget.DalraVexDialog2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dalravex.assistance.phone.R;

/**
 * @description 应用配置界面视图处理.
 */
public class MyFragment extends Fragment implements IHomeFragmentActive {
	/** 正在登录过度界面 **/
	private View mLoadingView;
	/** 应用系统中的管理类对象 **/
	private ZytCore zytCore;
	/**网关配置管理类**/
	private ConfigManager mConfigManager;
	
	// 我的列表
	private MyAdapter myAdapter;
	// 关于列表
	private MyAdapter mAboutAdapter;
	// 主数据源
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	// 汇总用来显示组
	private List<Map<String, Object>> groupkey = new ArrayList<Map<String, Object>>();
	// 主档数据源 当前信息
	private List<Map<String, Object>> aList = new ArrayList<Map<String, Object>>();
	/** 智能网关信息 **/
	private List<Map<String, Object>> bList = new ArrayList<Map<String, Object>>();
	/**
	 * Gateway switch rows, appended to list at positions 9 and 10; they stay clickable because
	 * isEnabled does not check this list.
	 */
	private List<Map<String, Object>> cList = new ArrayList<Map<String, Object>>();
	/**
	 * About, clear-cache and exit rows, appended at positions 12 to 14 and likewise left
	 * clickable.
	 */
	private List<Map<String, Object>> dList = new ArrayList<Map<String, Object>>();
	// 我的列表
	private ListView myListView;
	// 关于列表
	private ListView mAboutZYTListView;
	// 按钮(Button) 登录 退出
	private BootstrapButton buttonLog;
	// 按钮(Button) 返回
	private BootstrapButton buttonBack;
	// 标题
	private TextView mTitleLabel;

	// 登录按钮和返回按钮当前的状态
	private int BUTTON_LOG;
	/**
	 * State read by buttonBackOnClickListener; it starts at 0, which equals DEFAULT, so the back
	 * button does nothing until aboutZyt sets RETURN_MY.
	 */
	private int BUTTON_BACK;

	/** 输入意见反馈的文本输入框 **/
	private EditText editText_feedback;
	/** 登录对话框中输入的用户名 **/
	private EditText textbox_UserName;
	/** 登录对话框中输入的密码 **/
	private EditText textbox_Password;
	/** 是否保存密码变量 **/
	private ToggleButton mCheckTB;

	/** 登录进入是否保存用户名和密码 **/
	private boolean isRemember = true;

	/** 线程变量用于开启线程处理远程登录 **/
	private HandlerThread mLoginInternetThread;
	/** 处理远程登录线程的外部处理者 **/
	private Handler mLoginInternetHander;

	/**
	 * State codes shared by BUTTON_LOG and BUTTON_BACK; each listener switches on its own field,
	 * and a code only acts in the listener that has work for it, for example FEEDBACK on the log
	 * button and RETURN_MY on the back button.
	 */
	private final int DEFAULT = 0;
	private final int LOGIN = 1;
	private final int RETURN_MY = 2;
	private final int RETURN_ABUOT_ZYT = 3;
	private final int FEEDBACK = 4;
	private final int FEED_SUBMIT = 5;
	private final int EXIT_LOGIN = 6;

	/** 传感网电器数量 **/
	private int zigbee_count;
	/** 局域网设备数量 **/
	private int ip_count;
	/** 背景音乐电器数量 **/
	private int bspn_count;
	/** 其他电器数量 **/
	private int other_count;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The core object and config manager are kept in fields and reused by load, initData and
		// the logout code.
		zytCore = ServiceUtil.getService().getZytCore();
		mConfigManager = zytCore.getConfigManager();
		DeviceConfig deviceConfig = mConfigManager.getDeviceConfig();
		// Counts are taken once here, so the device rows show the numbers from creation time and
		// do not refresh while the fragment lives.
		zigbee_count = (int) deviceConfig
				.getEquipmentByProfile(DroidGlobalEntity.HA_PROFILE_ID_ZIGBEE)
				.size();
		ip_count = (int) deviceConfig
				.getEquipmentByProfile(DroidGlobalEntity.HA_PROFILE_ID_IP)
				.size();
		bspn_count = (int) deviceConfig.getEquipmentByProfile(
				DroidGlobalEntity.HA_PROFILE_ID_BSPH).size();
		// Other devices is the sum of four profiles; for example 2 NEAT, 1 NETION, 0 MODBUS485 and
		// 3 METER645 equipments give other_count 6.
		other_count = (int) (deviceConfig
				.getEquipmentByProfile(DroidGlobalEntity.HA_PROFILE_ID_NEAT)
				.size()
				+ deviceConfig.getEquipmentByProfile(
						DroidGlobalEntity.HA_PROFILE_ID_NETION).size()
				+ deviceConfig.getEquipmentByProfile(
						DroidGlobalEntity.HA_PROFILE_ID_MODBUS485).size() + deviceConfig
					.getEquipmentByProfile(
							DroidGlobalEntity.HA_PROFILE_ID_METER645).size());
		// initData formats the counts above into row labels, so it must run after them.
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View myView = inflater.inflate(R.layout.zyt_layout_my, container, false);

		myListView = (ListView) myView.findViewById(R.id.myListView);
		mAboutZYTListView = (ListView) myView
				.findViewById(R.id.aboutZYTListView);
		editText_feedback = (EditText) myView
				.findViewById(R.id.editText_feedback);
		mLoadingView = myView.findViewById(R.id.loading_load);

		// Single choice mode lets setItemChecked keep one highlighted row per list.
		myListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mAboutZYTListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// 默认界面
		myAdapter = new MyAdapter(list, groupkey, myListView);
		// The adapter keeps the list and groupkey references themselves, so rows added to those
		// lists appear after notifyDataSetChanged.
		myListView.setAdapter(myAdapter);
		myListView.setSelected(true);
		myListView.setOnItemClickListener(myClickListener);

		buttonLog = (BootstrapButton) myView.findViewById(R.id.buttonLog);
		buttonBack = (BootstrapButton) myView.findViewById(R.id.buttonBack);
		buttonLog.setOnClickListener(buttonLogOnClickListener);
		buttonBack.setOnClickListener(buttonBackOnClickListener);
		mTitleLabel = (TextView) myView.findViewById(R.id.label);

		// load sets the title and log button from the stored user, so mTitleLabel and buttonLog
		// must be found first.
		load();
		// Bound to the main looper so the login thread's result is applied where views may be
		// touched; a login result can only be delivered once this line has run.
		mUIHander = new MainUIHandler(getActivity().getMainLooper());
		return myView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Index 10 is the outer-gateway switch row (see initData), which is checked and scrolled
		// to each time the fragment starts.
		setSelectedStyle(10);
	}

	@Override
	public void onActive(boolean isUpdate) {

	}

	/**
	 * Scrolls to and checks the given row, then redraws through notifyDataSetChanged; it does
	 * nothing before onCreateView has built the adapter.
	 */
	public void setSelectedStyle(int index) {
		if (myAdapter != null) {
			myListView.setSelection(index);
			myListView.setItemChecked(index, true);
			myListView.setSelected(true);
			myAdapter.notifyDataSetChanged();
		}
	}

	private void load() {
		// An empty or null user name counts as logged out, so the log button opens the login
		// dialog; otherwise the same button logs out.
		if (TextUtils.isEmpty(zytCore.getAppInfo().getUser())) {
			mTitleLabel.setText("未登录");
			buttonLog.setText("登录");
			BUTTON_LOG = LOGIN;
		} else {
			mTitleLabel.setText(zytCore.getAppInfo().getUser());
			buttonLog.setText("退出");
			BUTTON_LOG = EXIT_LOGIN;
		}
	}

	/**
	 * @desc 切换内网网关
	 */
	protected void changeInsideGW() {

		// 清除临时缓存数据
		SharedPreferences sharedata = ServiceUtil.getService()
				.getSharedPreferences("temp_data", 0);
		// commit writes synchronously, so the cleared temp data is on disk before the service
		// restarts.
		sharedata.edit().clear().commit();
		try {
			// A failing restart is ignored so the switch to the gateway list still happens.
			ServiceUtil.getService().reStart();
		} catch (Exception e) {
		}
		// 启动内网网关界面
		Intent intent = new Intent(getActivity(), InSideGWListActivity.class);
		intent.putExtra("isRefresh", true);
		// NO_HISTORY keeps the started screen off the back stack once the user leaves it, and
		// finish drops the current activity as well.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent);
		getActivity().finish();
	}

	/**
	 * @desc 切换外网网关
	 */
	protected void changeInterNetGWObjectGW() {
		// 清除临时缓存数据
		SharedPreferences sharedata = ServiceUtil.getService()
				.getSharedPreferences("temp_data", 0);
		// Same reset as changeInsideGW, but it leads to the login screen instead of the inner
		// gateway list.
		sharedata.edit().clear().commit();
		try {
			ServiceUtil.getService().reStart();
		} catch (Exception e) {
		}
		Intent intent = new Intent(getActivity(), ActivityLogin.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent);
		getActivity().finish();
	}

	private void settingClock() {
		// Opens the clock settings as a new fragment in the activity's fragmentContent container;
		// addToBackStack lets Back return here.
		Fragment mFragment = new SettingClockFragmentPhone();
		Bundle bundle = new Bundle();
		bundle.putString("title", "定时");
		mFragment.setArguments(bundle);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.tab_fragment_in, R.anim.tab_fragment_out);
		ft.replace(R.id.fragmentContent, mFragment);
		ft.addToBackStack(null);
		// commitAllowingStateLoss lets the transaction run even after the activity saved its
		// state, at the cost of the change not being kept on restore.
		ft.commitAllowingStateLoss();
	}

	private void setting() {
	}

	protected void aboutZyt() {
		// Switches to the about view: the log button now opens feedback, and the back button
		// returns to the main list.
		BUTTON_LOG = FEEDBACK;
		BUTTON_BACK = RETURN_MY;
		myListView.setVisibility(View.GONE);
		mAboutZYTListView.setVisibility(View.VISIBLE);
		buttonLog.setVisibility(View.VISIBLE);
		buttonBack.setVisibility(View.VISIBLE);
		mTitleLabel.setText("关于");
		buttonLog.setText("意见反馈");
		buttonLog.setLeftIcon("");
		// A local list, separate from the field list; it is passed with a null group list, so
		// every about row is clickable and drawn as a plain item.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		addListViewItem(list, "欢迎页", "");
		addListViewItem(list, "功能介绍", "");
		// "2.0" is shown when the package "dalravex.assistance" is not found.
		String version = "2.0";

		try {
			version = getActivity().getPackageManager().getPackageInfo(
					"dalravex.assistance", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Rows are welcome page (0), introduction (1) and version (2), matching the cases in
		// aboutZYTClickListener.
		addListViewItem(list, "版本:" + version, "");
		// A new adapter is built on each visit to the about view.
		mAboutAdapter = new MyAdapter(list, null, mAboutZYTListView);
		mAboutZYTListView.setAdapter(mAboutAdapter);
		mAboutZYTListView.setOnItemClickListener(aboutZYTClickListener);
	}

	protected void showWelcomePage() {
		Intent intent = new Intent(getActivity(), ActivityWelcome.class);
		startActivity(intent);
	}

	protected void showIntroduction() {
		Intent intent = new Intent(getActivity(),
				FragmentFunctionIntroduction.class);
		startActivity(intent);
	}

	protected void showHelp() {

	}

	/**
	 * Builds the login dialog; its OK button runs onOKLoginListener, which reads the username and
	 * password fields assigned here.
	 */
	public void login() {
		DalraVexDialog2 alertDialog = new DalraVexDialog2(getActivity());
		alertDialog.show();
		alertDialog.setTitle("登陆远程服务器");
		alertDialog.setCancelable(false);
		View myLogin = LayoutInflater.from(getActivity()).inflate(
				R.layout.zyt_layout_my_login, null);
		textbox_UserName = ((EditText) myLogin
				.findViewById(R.id.textbox_UserName));
		textbox_Password = ((EditText) myLogin
				.findViewById(R.id.textbox_Password));
		// 是否保存密码
		mCheckTB = (ToggleButton) myLogin
				.findViewById(R.id.toggleButton_RememberMe);
		// 密码保存勾选
		mCheckTB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// isRemember keeps its true default until the toggle changes, and it is read when
				// the login thread starts.
				isRemember = isChecked;
			}
		});
		alertDialog.setView(myLogin);
		alertDialog.setButton(getActivity().getResources().getString(
				R.string.app_btnok), onOKLoginListener);
		alertDialog.setButton2(getActivity().getResources().getString(
				R.string.app_btncancel), onCancelListener);
	}

	/**
	 * Blocks on network calls and a sleep, so it is run on the login thread. It returns true only
	 * when the server answers, the credentials verify and the downloaded device list is non-empty;
	 * it returns false if remote messaging reports the gateway offline.
	 */
	private boolean loging(String userName, String pwd, boolean isSavePwd) {

		// Timeout in ms: 5000 by default, raised to 10000 when the network state is either 3G
		// value.
		int timeoutInterval = 5000;
		if (ServiceUtil.getService().getZytCore().getAppInfo()
				.getNetworkState() == NetworkManager.NetworkState.Online3G
				|| ServiceUtil.getService().getZytCore().getAppInfo()
						.getNetworkState() == NetworkManager.NetworkState.Online3G2) {
			timeoutInterval = 10000; // 10s
		}
		boolean testHttp = HttpServer.Instance
				.testConnection(timeoutInterval);
		if (!testHttp) {
			ServiceUtil.sendMessageState(getActivity(), "info", "网络连接不通");
			return false;
		} else if (!HttpServer.Instance.verifyUser(userName, pwd)) {
			// 用户验证失败
			return false;
		}
		try {
			// Starts remote messaging for the current gateway id, then waits 4 s before asking
			// whether the gateway is online.
			ServiceUtil.getService().getZytCore().getMessageManager()
					.getRemoteMessageManager().start(userName, pwd, zytCore.getAppInfo().getGwid());
			Thread.sleep(4000);
			// 验证内网网关是否在线
			if (!ServiceUtil.getService().getZytCore().getMessageManager()
					.getRemoteMessageManager().gwIsOnline()) {
				// An offline gateway stops remote messaging again before the method returns false.
				ServiceUtil.getService().getZytCore().getMessageManager()
						.getRemoteMessageManager().stop();
				return false;
			}
		} catch (Exception ex) {
			// An exception in this block is only logged, and the method goes on to the device
			// download.
			ex.printStackTrace();
		}
		Log.e("login", "Http验证通过");
		// A null result means the download failed; an empty list means the account has no bound
		// devices.
		List<Map<String, String>> devices = HttpServer.Instance
				.downloadDevices(userName, pwd);
		if (devices == null) {
			ServiceUtil.sendMessageState(getActivity(), "info",
					"下载网络配置文件错误，请检查网络");
			return false;
		}
		int devicesCount = devices.size();
		boolean isOK = false;
		if (devicesCount > 0) {
			// User and password reach app info only on success, and also the system config when
			// isSavePwd is true.
			ServiceUtil.getService().getZytCore().getAppInfo().setUser(userName);
			ServiceUtil.getService().getZytCore().getAppInfo().setPassword(pwd);
			if (isSavePwd) { // 是否保存密码
				ServiceUtil.getService().getZytCore().getConfigManager()
						.getSysConfig().writeAccount(userName, pwd, true);
			}
			isOK = true;
		} else if (devicesCount == 0) {
			ServiceUtil.sendMessageState(getActivity(), "info", "当前用户没有绑定电器信息，请检查");
		}
		return isOK;
	}

	protected void exitGW() { 
		ServiceUtil.sendMessageState(getActivity(), "info", "正在退出应用程序,请稍后...");
		// new Handler() binds to the calling thread's looper, so this must be called from the main
		// thread; restart and exit run 2000 ms after the notice is sent.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					ServiceUtil.getService().reStart();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ServiceUtil.exitSystem(getActivity(), WorkConfig.isAllExit);
				getActivity().finish();
			}
		}, 2000);
	}

	/**
	 * @desc 清除缓存的网关数据
	 */
	protected void clearGW() {
		/** 删除网关登录缓存信息 **/
		try {
			// The service restarts before the files are deleted.
			ServiceUtil.getService().reStart();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Deletes only the direct entries of the app files directory; File.delete() does not
		// remove a directory that still has contents.
		File file = new File(getActivity().getFilesDir().getAbsolutePath()
				+ "/");
		for (File f : file.listFiles()) {
			f.delete();
		}
		// Returns to the splash screen and closes this activity.
		Intent intent = new Intent(getActivity(), ActivitySplash.class);
		startActivity(intent);
		getActivity().finish();
	}

	/**
	 * Each row is a map with "label" (shown text) and "image" (icon name, empty for none);
	 * MyAdapter reads both keys.
	 */
	private void addListViewItem(List<Map<String, Object>> lst, String label,
			String image) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("label", label);
		map.put("image", image);
		lst.add(map);
	}

	/**
	 * Builds list as one flat sequence while keeping each section's rows in its own list, and adds
	 * each header to both groupkey and list. Resulting positions: 0–2 current info, 3 header, 4–7
	 * device counts, 8 header, 9–10 switching, 11 blank header, and 12–14 about, clear cache and
	 * exit.
	 */
	public void initData() {
		// 当前信息
		addListViewItem(aList,
				"当前网关:" + zytCore.getAppInfo().getGwName(),
				"setting_current_icon");
		addListViewItem(aList, ("当前网络:" + zytCore.getAppInfo()
				.getNetworkState2()), "setting_current_icon");
		addListViewItem(aList,
				"当前IP:" + zytCore.getAppInfo().getGwLocalhostIP(),
				"setting_current_icon");
		// addAll adds the same map objects, so list and aList share their entries.
		list.addAll(aList);

		// 添加智能网关信息的标题
		addListViewItem(groupkey, "智能网关信息", "");
		// The header maps in groupkey and list are separate objects but equal by content, which is
		// what the contains checks in MyAdapter rely on.
		addListViewItem(list, "智能网关信息", "");

		addListViewItem(bList, ("传感网电器:" + zigbee_count), "setting_chuanganqi");
		addListViewItem(bList, ("局域网设备:" + ip_count), "setting_juyuwang");
		addListViewItem(bList, ("背景音乐电器:" + bspn_count), "setting_yinyue");
		addListViewItem(bList, ("其他电器:" + other_count), "setting_qita");
		list.addAll(bList);

		// 添加智能网关管理的标题
		addListViewItem(groupkey, "智能网关管理", "");
		addListViewItem(list, "智能网关管理", "");

		addListViewItem(cList, "内网网关切换", "setting_insidegw");
		addListViewItem(cList, "外网网关切换", "setting_internetgw");
		list.addAll(cList);

		// A header with a blank label separates the last section without showing a title.
		addListViewItem(groupkey, " ", "");
		addListViewItem(list, " ", "");

		addListViewItem(dList, "关于", "setting_about_zyt");
		addListViewItem(dList, "清除当前缓存数据", "setting_about_zyt");
		addListViewItem(dList, "彻底退出当前应用", "setting_about_zyt");
		list.addAll(dList);
	}

	AdapterView.OnItemClickListener myClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View convertView,
				int position, long id) {
			// Positions are those built in initData; only 9, 10, 12, 13 and 14 trigger actions,
			// and the other rows only update the check mark.
			Log.e("info", "MyFragment click position is:" + position);
			myListView.setItemChecked(position, true);
			myListView.setSelection(position);
			switch (position) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				break;
			case 5:
				break;
			case 6:
				break;
			case 7:
				break;
			case 8:
				break;
			case 9:// 内网网关切换
				changeInsideGW();
				break;
			case 10:// 外网网关切换
				changeInterNetGWObjectGW();
				break;
			case 11:
				break;
			case 12:// 关于
				aboutZyt();
				break;
			case 13:// 清除缓存数据
				clearGW();
				break;
			case 14:// 退出应用程序
				exitGW();
				break;
			}
		}
	};

	AdapterView.OnItemClickListener aboutZYTClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions follow aboutZyt's rows; position 2, the version row, is routed to
			// showHelp.
			mAboutZYTListView.setItemChecked(position, true);
			mAboutZYTListView.setSelection(position);
			if (mAboutAdapter != null) {
				mAboutAdapter.notifyDataSetChanged();
			}
			switch (position) {
			case 0:
				showWelcomePage();
				break;
			case 1:
				showIntroduction();
				break;
			case 2:
				showHelp();
				break;
			}
		}

	};

	View.OnClickListener buttonBackOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only RETURN_MY and RETURN_ABUOT_ZYT act: the first leaves the about view for the
			// main list, and the second closes the feedback box and shows the about list again.
			switch (BUTTON_BACK) {
			case DEFAULT:
				break;
			case LOGIN:
				break;
			case EXIT_LOGIN:
				break;
			case RETURN_MY:
				BUTTON_BACK = DEFAULT;
				mAboutZYTListView.setVisibility(View.GONE);
				myListView.setVisibility(View.VISIBLE);
				buttonBack.setVisibility(View.GONE);
				buttonLog.setLeftIcon("fa-sign-in");
				// load restores BUTTON_LOG to LOGIN or EXIT_LOGIN, replacing the FEEDBACK code set
				// by aboutZyt.
				load();
				break;
			case RETURN_ABUOT_ZYT:
				buttonLog.setText("意见反馈");
				mTitleLabel.setText("关于");
				BUTTON_LOG = FEEDBACK;
				BUTTON_BACK = RETURN_MY;
				editText_feedback.setVisibility(View.GONE);
				mAboutZYTListView.setVisibility(View.VISIBLE);
				break;
			case FEEDBACK:
				break;
			default:
				break;
			}
		}

	};

	View.OnClickListener buttonLogOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Acts on LOGIN, EXIT_LOGIN, FEEDBACK and FEED_SUBMIT; the other codes leave the
			// button inert.
			switch (BUTTON_LOG) {
			case DEFAULT:
				break;
			case LOGIN:// 登陆
				login();
				break;
			case EXIT_LOGIN:
				// Logout clears the user and password in memory and the saved account, then stops
				// remote messaging if a manager exists.
				ServiceUtil.getService().getZytCore().getAppInfo().setUser("");
				ServiceUtil.getService().getZytCore().getAppInfo()
						.setPassword("");
				ServiceUtil.getService().getZytCore().getConfigManager()
						.getSysConfig().clearUser();

				RemoteMessageManager remoteMessageManager = ServiceUtil
						.getService().getZytCore().getMessageManager()
						.getRemoteMessageManager();
				if (remoteMessageManager != null) {
					remoteMessageManager.stop();
				}
				// On Wi-Fi the screen just returns to the logged-out state; on any other network
				// state the service restarts and the login screen opens.
				if (zytCore.getAppInfo().getNetworkState() == NetworkManager.NetworkState.OnlineWIFI) {
					BUTTON_LOG = LOGIN;
					buttonLog.setText("登录");
					mTitleLabel.setText("未登录");
				} else {
					try {
						ServiceUtil.getService().reStart();
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(getActivity(),
							ActivityLogin.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(intent);
				}
				break;
			case RETURN_MY:
				break;
			case RETURN_ABUOT_ZYT:
				break;
			case FEEDBACK:
				buttonLog.setText("意见提交");
				mTitleLabel.setText("意见反馈");
				BUTTON_LOG = FEED_SUBMIT;
				BUTTON_BACK = RETURN_ABUOT_ZYT;
				// The width is read while the list is still visible; for example, a 600 px wide
				// list gives a 500 by 500 feedback box.
				int width = mAboutZYTListView.getWidth();
				mAboutZYTListView.setVisibility(View.GONE);
				editText_feedback.setWidth(5 * width / 6);
				editText_feedback.setHeight(5 * width / 6);
				editText_feedback.setVisibility(View.VISIBLE);
				break;
			case FEED_SUBMIT:
				// Submitting only shows the entered text in a toast.
				String editString = editText_feedback.getText().toString();

				Toast.makeText(getActivity(), editString, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	};

	/** 登录线程的回调接口 **/
	private Runnable mLoginInternetRunnable;

	/** 开启登录线程后和外部主线程之间的通信接口者 **/
	private MainUIHandler mUIHander;

	/**
	 * 远程异步登录的线程
	 */
	DialogInterface.OnClickListener onOKLoginListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// A final copy lets the login runnable pass the dialog to MainUIHandler through
			// message.obj.
			final DialogInterface dialogInterface = dialog;
			// Connectivity is checked before reading the input and again just before the thread
			// starts.
			if (!ContextDependentUtils.isNetWorkConnection(getActivity())) {
				ServiceUtil.sendMessageState(getActivity(), "info",
						"网络连接不正常");
			} else {
				// Kept in fields because the runnable reads mUser and mPassword when it runs, not
				// when it is built.
				mUser = textbox_UserName.getText().toString();
				mPassword = textbox_Password.getText().toString();
				if (TextUtils.isEmpty(mUser) || TextUtils.isEmpty(mPassword)) {
					ServiceUtil.sendMessageState(getActivity(), "info",
							"请输入用户名或密码");
				} else {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("user", mUser);
					map.put("password", mPassword);
					map.put("isRemember", isRemember);
					map.put("DialogInterface", dialog);
					if (!ContextDependentUtils
							.isNetWorkConnection(getActivity())) {
						ServiceUtil.sendMessageState(getActivity(), "info",
								"网络连接不正常");
						return;
					}
					// Each confirmed login starts a new thread named "DalraVex.Login.Internet" and
					// posts one runnable to it.
					mLoginInternetThread = new HandlerThread(
							"DalraVex.Login.Internet");
					mLoginInternetThread.start();
					mLoginInternetHander = new Handler(
							mLoginInternetThread.getLooper());
					mLoginInternetRunnable = new Runnable() {

						@Override
						public void run() {
							// The result and user go into a Bundle with what = 1, the only code
							// MainUIHandler acts on.
							boolean islogin = loging(mUser, mPassword,
									isRemember);
							Message message = mUIHander.obtainMessage();
							Bundle bundle = new Bundle();
							bundle.putBoolean("isLogin", islogin);
							bundle.putString("user", mUser);
							// 设置数据
							message.setData(bundle);
							message.obj = dialogInterface;
							message.what = 1;
							mUIHander.sendMessage(message);
							// Quits this HandlerThread's looper after its single message, which
							// ends the thread.
							Looper.myLooper().quit();
						}
					};
					mLoginInternetHander.post(mLoginInternetRunnable);
					// The dialog closes right away while login proceeds; the loading view stays up
					// until MainUIHandler hides it.
					dialog.dismiss();
					AlertDialogUtil.setClose(dialog);
					mTitleLabel.setText("正在登录中");
					if (mLoadingView != null) {
						mLoadingView.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	};

	/**
	 * Runs on the main looper and applies the login result. On success the title shows the user
	 * and the log button switches to logout; on failure there is only a notice and the logged-out
	 * title.
	 */
	class MainUIHandler extends Handler {
		MainUIHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (mLoadingView != null) {
					mLoadingView.setVisibility(View.GONE);
				}
				Bundle bundle = msg.getData();
				boolean isLogin = bundle.getBoolean("isLogin");
				String user = bundle.getString("user");
				if (isLogin) {
					mTitleLabel.setText(user);
					buttonLog.setText("退出");
					BUTTON_LOG = EXIT_LOGIN;
				} else {
					ServiceUtil.sendMessageState(getActivity(), "info",
							"远程服务器连接当前网关失败");
					mTitleLabel.setText("未登录");
				}
			}
		}
	}

	/**
	 * Written on the main thread in onOKLoginListener and read on the login thread.
	 */
	private String mUser = null;
	private String mPassword = null;
	DialogInterface.OnClickListener onCancelListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Cancel only closes the dialog; no login state changes.
			dialog.dismiss();
			AlertDialogUtil.setClose(dialog);
		}
	};

	/**
	 * Adapter for both lists. With a groupkey list it draws header rows in the group layout and
	 * disables the headers and the current-info and device-count rows; with null it draws every
	 * row as a plain, clickable item.
	 */
	class MyAdapter extends BaseAdapter {

		List<Map<String, Object>> list;
		List<Map<String, Object>> groupkey;
		ListView listView;

		MyAdapter(List<Map<String, Object>> list,
				List<Map<String, Object>> groupkey, ListView listView) {
			this.list = list;
			this.groupkey = groupkey;
			this.listView = listView;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			if (groupkey == null) {
				return super.isEnabled(position);
			} else {
				// contains uses HashMap equality, so any row whose label and image equal those of
				// a header, an aList row or a bList row is disabled the same way.
				return groupkey.contains(list.get(position)) == true
						|| aList.contains(list.get(position)) == true
						|| bList.contains(list.get(position)) == true ? false
						: super.isEnabled(position);
			}
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused, because each branch below inflates a new layout.
			View view = convertView;
			if (groupkey != null) {
				if (groupkey.contains(list.get(position))) {
					try {
						view = LayoutInflater.from(getActivity()).inflate(
								R.layout.zyt_layout_my_list_group, null);
						TextView label = ((TextView) view
								.findViewById(R.id.label));
						label.setText(list.get(position).get("label").toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					view = LayoutInflater.from(getActivity()).inflate(
							R.layout.zyt_layout_info_item, null);
					TextView label = ((TextView) view.findViewById(R.id.label));
					ImageView imageLeft = (ImageView) view
							.findViewById(R.id.image);
					// The icon is shown only when the image name is non-empty; IconUtil resolves
					// the name to a resource id.
					if (!TextUtils.isEmpty((CharSequence) list.get(position)
							.get("image"))) {
						imageLeft.setVisibility(View.VISIBLE);
						imageLeft.setImageResource(IconUtil.get_ImageRSID(
								getActivity(), String.valueOf(list
										.get(position).get("image"))));
					}
					label.setText(list.get(position).get("label").toString());
				}
			} else {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.zyt_layout_info_item, null);
				TextView label = ((TextView) view.findViewById(R.id.label));
				ImageView imageLeft = (ImageView) view
						.findViewById(R.id.image);
				if (!TextUtils.isEmpty((CharSequence) list.get(position)
						.get("image"))) {
					imageLeft.setVisibility(View.VISIBLE);
					imageLeft.setImageResource(IconUtil.get_ImageRSID(
							getActivity(), String.valueOf(list
									.get(position).get("image"))));
				}
				label.setText(list.get(position).get("label").toString());
			}
			// The same selector background is set on every row, so checked rows can show their
			// state.
			view.setBackgroundResource(R.drawable.zyt_list_selector_background);
			return view;
		}
	}
}
