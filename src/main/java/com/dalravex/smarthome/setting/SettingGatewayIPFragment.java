/*
 * Shows and edits the IP settings of up to two network cards, loading them from
 * SystemAction.getNetCard and saving them through SystemAction.setNetCard. Each system call runs
 * on a background HandlerThread and reports back to MainUIHander on the main looper, which fills
 * the forms or shows the save result. The list mNetcard is shared state: index insideNum (0) feeds
 * the first form and index internetNum (1) the second. The save buttons only do anything after a
 * load message has stored that list, because getNewNetcardInfo and getNewInternetNetcardInfo
 * return null until it exists.
 */
package com.dalravex.smarthome.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalravex.smarthome.client.SystemAction;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.BootstrapButton;

import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

public class SettingGatewayIPFragment extends Fragment {

	/**
	 * Worker thread and its handler, shared by the card-list load and by the first card's save;
	 * startThread replaces them, and stopThread ends them, which MainUIHander does on every
	 * message.
	 */
	private HandlerThread mIPThread;
	private Handler mIPHander;

	/**
	 * Card list from getNetCard, each map read for name, hostname, isauto, ip, mask, gateway and
	 * dns; it stays null until the first load message arrives and is cleared in onDestroy.
	 */
	private List<HashMap<String, Object>> mNetcard;

	private TextView cardName;
	private EditText mHostEditText;
	private ToggleButton toggleAutoIP;
	private EditText mIpAddressEditText;
	private EditText mSubnetMaskAddressEditText;
	private EditText mGatewayAddressEditText;

	private EditText mDns1EditText;
	private EditText mDns2EditText;
	
	/**
	 * Built on the main looper in onCreate, so results posted from worker threads touch views on
	 * the UI thread.
	 */
	private MainUIHander mUIHander;
	private String labels;
	
	private LinearLayout insideCarNameContent;
	private LinearLayout internetCarContent;
	private TextView middleLine;
	
	private TextView internetCardName;
	private EditText mInternetHostEditText;
	private ToggleButton mInternettoggleAutoIP;
	private EditText mInternetIpAddressEditText;
	private EditText mInternetSubnetMaskAddressEditText;
	private EditText mInternetGatewayAddressEditText;

	private EditText mInternetDns1EditText;
	private EditText mInternetDns2EditText;
	
	/**
	 * Separate thread used only by the second card's save, so startThread and stopThread do not
	 * replace it.
	 */
	private Handler mInternetIPHander;
	private HandlerThread mInternetIPThread;
	
	int insideNum = 0;
	int internetNum = 1;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with an arguments bundle; without one this line throws, and
		// a missing "label" key leaves the subtitle empty.
		labels = getArguments().getString("label");
		mUIHander = new MainUIHander(getActivity().getMainLooper());
	}

	private void startThread(){
		// Stopping first keeps at most one mIPThread alive; quitting its looper drops any task
		// still queued there.
		stopThread();
		mIPThread = new HandlerThread("DalraVex.Setting.IP");
		mIPThread.start();
		mIPHander = new Handler(mIPThread.getLooper());
	}
	
	private void stopThread(){
		// Setting the field to null makes repeated calls no-ops, which matters because the UI
		// handler calls this on every message.
		if (mIPThread != null) {
			mIPThread.getLooper().quit();
			mIPThread.interrupt();
			mIPThread = null;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only binds views and wires both save buttons; the fields get their values later, when
		// the load message reaches MainUIHander.
		View viewIP = inflater.inflate(R.layout.zyt_layout_gw_ip_setting,
				container, false);
		TextView label=(TextView)viewIP.findViewById(R.id.sub_title);
		label.setText(labels);
		
		this.internetCarContent = (LinearLayout) viewIP.findViewById(R.id.internetCarContent);
		insideCarNameContent = (LinearLayout) viewIP.findViewById(R.id.insideCarNameContent);
		
		this.cardName = (TextView) viewIP.findViewById(R.id.cardName);
		this.mHostEditText = (EditText) viewIP
				.findViewById(R.id.textbox_conputer_name);
		this.toggleAutoIP = (ToggleButton) viewIP
				.findViewById(R.id.toggle_ip_autoip);

		this.mIpAddressEditText = (EditText) viewIP
				.findViewById(R.id.textbox_ip_address);
		this.mSubnetMaskAddressEditText = (EditText) viewIP
				.findViewById(R.id.textbox_ip_subnet_mask);

		this.mGatewayAddressEditText = (EditText) viewIP
				.findViewById(R.id.textbox_ip_gateway_address);
		this.mDns1EditText = (EditText) viewIP
				.findViewById(R.id.textbox_ip_dns1);
		this.mDns2EditText = (EditText) viewIP
				.findViewById(R.id.textbox_ip_dns2);

		BootstrapButton mButtonSave = (BootstrapButton) viewIP
				.findViewById(R.id.buttonSave);
		mButtonSave.setOnClickListener(saveClickListener);
		
		
		this.middleLine = (TextView) viewIP.findViewById(R.id.middleLine);
		
		
		this.internetCardName = (TextView) viewIP.findViewById(R.id.internetCardName);
		mInternetHostEditText = (EditText) viewIP
				.findViewById(R.id.textbox_conputer_name_internet);
		this.mInternettoggleAutoIP = (ToggleButton) viewIP
				.findViewById(R.id.toggle_ip_autoip_internet);

		this.mInternetIpAddressEditText = (EditText) viewIP
				.findViewById(R.id.textbox_ip_address_internet);
		this.mInternetSubnetMaskAddressEditText = (EditText) viewIP
				.findViewById(R.id.textbox_ip_subnet_mask_internet);

		this.mInternetGatewayAddressEditText = (EditText) viewIP
				.findViewById(R.id.textbox_ip_gateway_address_internet);
		this.mInternetDns1EditText = (EditText) viewIP
				.findViewById(R.id.textbox_ip_dns1_internet);
		this.mInternetDns2EditText = (EditText) viewIP
				.findViewById(R.id.textbox_ip_dns2_internet);
		
		BootstrapButton mInternetButtonSave = (BootstrapButton) viewIP
				.findViewById(R.id.buttonSaveInternet);
		mInternetButtonSave.setOnClickListener(saveInternetClickListener);
		
		return viewIP;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads on every start, so values come fresh from the system and unsaved edits in the
		// forms are overwritten.
		into();
	}
	
	private void initinternet(){
		// Fills the first form as well, then the second from index 1; the caller runs this only
		// when the list has at least two entries.
		initInside();
		this.internetCardName.setText(mNetcard.get(internetNum).get("name").toString());
		mInternetHostEditText.setText(mNetcard.get(internetNum).get("hostname").toString());
		// Only "true", in any letter case, counts as automatic; any other value means manual
		// settings, and a missing key throws on toString.
		boolean isAuto = false;
		if (mNetcard.get(internetNum).get("isauto").toString()
				.equalsIgnoreCase("true")) {
			isAuto = true;
		}
		mInternettoggleAutoIP.setChecked(isAuto);
		mInternetIpAddressEditText.setText(mNetcard.get(internetNum).get("ip").toString());
		mInternetIpAddressEditText.setEnabled(!isAuto);

		mInternetSubnetMaskAddressEditText.setText(mNetcard.get(internetNum).get("mask").toString());
		mInternetSubnetMaskAddressEditText.setEnabled(!isAuto);

		mInternetGatewayAddressEditText.setText(mNetcard.get(internetNum).get("gateway").toString());
		mInternetGatewayAddressEditText.setEnabled(!isAuto);
		mInternetDns1EditText.setEnabled(!isAuto);
		mInternetDns2EditText.setEnabled(!isAuto);

		String dns = mNetcard.get(internetNum).get("dns").toString().toString();
		if (!TextUtils.isEmpty(dns)) {
			String[] dnss = dns.split(",");
			if (dnss.length >= 2) {
				mInternetDns1EditText.setText(dnss[0]);
				mInternetDns2EditText.setText(dnss[1]);
			} else {
				mInternetDns1EditText.setText(dnss[0]);
			}
		}

		// Attached after setChecked, so the enabled state above is applied directly; later toggles
		// only switch which fields are editable and keep their text.
		mInternettoggleAutoIP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						mInternetIpAddressEditText.setEnabled(!isChecked);
						mInternetSubnetMaskAddressEditText.setEnabled(!isChecked);
						mInternetGatewayAddressEditText.setEnabled(!isChecked);
						mInternetDns1EditText.setEnabled(!isChecked);
						mInternetDns2EditText.setEnabled(!isChecked);
					}
				});
		
	}
	
	
	private void initInside() {
		// Same as the second-card filling, but for index 0 and the first form's views.
		this.cardName.setText(mNetcard.get(insideNum).get("name").toString());
		mHostEditText.setText(mNetcard.get(insideNum).get("hostname").toString());
		boolean isAuto = false;
		if (mNetcard.get(insideNum).get("isauto").toString()
				.equalsIgnoreCase("true")) {
			isAuto = true;
		}
		toggleAutoIP.setChecked(isAuto);
		mIpAddressEditText.setText(mNetcard.get(insideNum).get("ip").toString());
		mIpAddressEditText.setEnabled(!isAuto);

		mSubnetMaskAddressEditText.setText(mNetcard.get(insideNum).get("mask").toString());
		mSubnetMaskAddressEditText.setEnabled(!isAuto);

		mGatewayAddressEditText.setText(mNetcard.get(insideNum).get("gateway").toString());
		mGatewayAddressEditText.setEnabled(!isAuto);
		mDns1EditText.setEnabled(!isAuto);
		mDns2EditText.setEnabled(!isAuto);

		String dns = mNetcard.get(insideNum).get("dns").toString().toString();
		if (!TextUtils.isEmpty(dns)) {
			String[] dnss = dns.split(",");
			if (dnss.length >= 2) {
				mDns1EditText.setText(dnss[0]);
				mDns2EditText.setText(dnss[1]);
			} else {
				mDns1EditText.setText(dnss[0]);
			}
		}

		toggleAutoIP
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mIpAddressEditText.setEnabled(!isChecked);
						mSubnetMaskAddressEditText.setEnabled(!isChecked);
						mGatewayAddressEditText.setEnabled(!isChecked);
						mDns1EditText.setEnabled(!isChecked);
						mDns2EditText.setEnabled(!isChecked);
					}
				});
	}

	private void into() {
		// Load the net card list on a worker thread; the result goes back to the UI handler
		Runnable mIPRunnable = new Runnable() {
			@Override
			public void run() {
				// This local list shadows the field on purpose: mNetcard is assigned only in the
				// UI handler, so the views never read it from this worker thread.
				List<HashMap<String, Object>> mNetcard = SystemAction.Instance
						.getNetCard();
				Message message = mUIHander.obtainMessage();
				message.obj = mNetcard;
				message.what = 1;
				mUIHander.sendMessage(message);
			}
		};
		// startThread must run before the post because it creates mIPHander.
		startThread();
		mIPHander.post(mIPRunnable);
	}

	View.OnClickListener saveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Validation reads the views, so it runs here on the UI thread; only the setNetCard
			// call moves to the worker, and a null map means nothing is posted.
			final HashMap<String, Object> map = getNewNetcardInfo();
			if (map != null) {
				Runnable mIPSaveRunnable = new Runnable() {
					@Override
					public void run() {
						boolean isSave = SystemAction.Instance.setNetCard(map
								.get("name").toString(), map);
						Message message = mUIHander.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putBoolean("isSave", isSave);
						message.setData(bundle);
						// The card name travels in obj and the result in the data bundle; what 2
						// tells the UI handler this came from the first form.
						message.obj = map.get("name").toString();
						message.what = 2;
						mUIHander.sendMessage(message);
					}
				};
				// Restarting the thread drops a load or earlier save that is still queued on
				// mIPThread and has not begun running.
				startThread();
				mIPHander.post(mIPSaveRunnable);
			}
		}
	};
	
	
	/**
	 * Same flow as the first save button but for the second form, with its own thread and message
	 * code 3.
	 */
	View.OnClickListener saveInternetClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final HashMap<String, Object> map = getNewInternetNetcardInfo();
			if (map != null) {
				Runnable mIPSaveRunnable = new Runnable() {
					@Override
					public void run() {
						boolean isSave = SystemAction.Instance.setNetCard(map
								.get("name").toString(), map);
						Message message = mUIHander.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putBoolean("isSave", isSave);
						message.setData(bundle);
						message.obj = map.get("name").toString();
						message.what = 3;
						mUIHander.sendMessage(message);
					}
				};
				// Any previous second-card save thread is quit first, so a queued save that has
				// not started is discarded in favour of this one.
				if (mInternetIPThread != null) {
					mInternetIPThread.getLooper().quit();
					mInternetIPThread.interrupt();
				}
				mInternetIPThread = new HandlerThread("DalraVex.Setting.Internet.IP");
				mInternetIPThread.start();
				mInternetIPHander = new Handler(mInternetIPThread.getLooper());
				mInternetIPHander.post(mIPSaveRunnable);
			}
		}
	};
	
	

	/**
	 * Returns null, after showing a message and focusing the field, when the list lacks index 0 or
	 * a field fails its check; in automatic mode the map holds only name, hostname and isauto.
	 */
	public HashMap<String, Object> getNewNetcardInfo() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (mNetcard == null || mNetcard.size() <= insideNum) {
			return null;
		}
		map.put("name", mNetcard.get(insideNum).get("name").toString());
		map.put("hostname", mHostEditText.getText().toString());

		map.put("isauto", toggleAutoIP.isChecked() ? "true" : "false");
		if (!toggleAutoIP.isChecked()) {
			String ipmatches = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
			String ip = mIpAddressEditText.getText().toString();
			if (ip.length() <= 0 || !ip.matches(ipmatches)) {
				ServiceUtil.sendMessageState(getActivity(), "info", "输入IP格式不正确,请检查！");
				mIpAddressEditText.requestFocus();
				return null;
			}
			map.put("ip", ip);

			String mask = mSubnetMaskAddressEditText.getText().toString();
			// The mask is only checked for being non-empty; its format is not tested.
			if (mask.length() <= 0) {
				ServiceUtil.sendMessageState(getActivity(), "info", "输入子网掩码不能为空,请检查！");
				mSubnetMaskAddressEditText.requestFocus();
				return null;
			}
			map.put("mask", mask);

			String gateway = mGatewayAddressEditText.getText().toString();
			if (gateway.length() <= 0 || !gateway.matches(ipmatches)) {
				ServiceUtil.sendMessageState(getActivity(), "info", "输入网关格式不正确,请检查！");
				mGatewayAddressEditText.requestFocus();
				return null;
			}
			map.put("gateway", gateway);
			// The two DNS fields combine as follows: both set gives "a,b", only the first gives
			// "a", only the second gives "b", and neither leaves dns empty for the fallback below.
			String dns = "";
			if (!TextUtils.isEmpty(mDns1EditText.getText().toString())) {
				String dns1 = mDns1EditText.getText().toString();
				if (dns1.length() <= 0 || !dns1.matches(ipmatches)) {
					ServiceUtil.sendMessageState(getActivity(), "info",
							"输入DNS1格式不正确,请检查！");
					mDns1EditText.requestFocus();
					return null;
				}
				dns = dns1;
			}
			if (TextUtils.isEmpty(dns)) {
				if (!TextUtils.isEmpty(mDns2EditText.getText().toString())) {
					String dns2 = mDns2EditText.getText().toString();
					if (dns2.length() <= 0 || !dns2.matches(ipmatches)) {
						ServiceUtil.sendMessageState(getActivity(), "info",
								"输入DNS2格式不正确,请检查！");
						mDns2EditText.requestFocus();
						return null;
					}
					dns = dns2;
				}
			} else {
				if (!TextUtils.isEmpty(mDns2EditText.getText().toString())) {
					String dns2 = mDns2EditText.getText().toString();
					if (dns2.length() <= 0 || !dns2.matches(ipmatches)) {
						ServiceUtil.sendMessageState(getActivity(), "info",
								"输入DNS2格式不正确,请检查！");
						mDns2EditText.requestFocus();
						return null;
					}
					dns = dns + "," + dns2;
				}
			}
			if (!TextUtils.isEmpty(dns)) {
				map.put("dns", dns);
			} else {
				// No DNS given: use x.y.z.1 of the entered IP
				String edit_ip = ip.substring(0, ip.lastIndexOf("."));
				edit_ip = edit_ip + ".1";
				map.put("dns", edit_ip);
			}
		}
		return map;
	}

	/**
	 * Same checks and DNS rules as the first form, but for index 1; it returns null unless the
	 * list holds at least two cards.
	 */
	public HashMap<String, Object> getNewInternetNetcardInfo() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (mNetcard == null || mNetcard.size() <= internetNum) {
			return null;
		}
		map.put("name", mNetcard.get(internetNum).get("name").toString());
		map.put("hostname", mInternetHostEditText.getText().toString());

		map.put("isauto", mInternettoggleAutoIP.isChecked() ? "true" : "false");
		if (!mInternettoggleAutoIP.isChecked()) {
			String ipmatches = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
			String ip = mInternetIpAddressEditText.getText().toString();
			if (ip.length() <= 0 || !ip.matches(ipmatches)) {
				ServiceUtil.sendMessageState(getActivity(), "info", "输入IP格式不正确,请检查！");
				mInternetIpAddressEditText.requestFocus();
				return null;
			}
			map.put("ip", ip);

			String mask = mInternetSubnetMaskAddressEditText.getText().toString();
			if (mask.length() <= 0) {
				ServiceUtil.sendMessageState(getActivity(), "info", "输入子网掩码不能为空,请检查！");
				mInternetSubnetMaskAddressEditText.requestFocus();
				return null;
			}
			map.put("mask", mask);

			String gateway = mInternetGatewayAddressEditText.getText().toString();
			if (gateway.length() <= 0 || !gateway.matches(ipmatches)) {
				ServiceUtil.sendMessageState(getActivity(), "info", "输入网关格式不正确,请检查！");
				mInternetGatewayAddressEditText.requestFocus();
				return null;
			}
			map.put("gateway", gateway);
			String dns = "";
			if (!TextUtils.isEmpty(mInternetDns1EditText.getText().toString())) {
				String dns1 = mInternetDns1EditText.getText().toString();
				if (dns1.length() <= 0 || !dns1.matches(ipmatches)) {
					ServiceUtil.sendMessageState(getActivity(), "info",
							"输入DNS1格式不正确,请检查！");
					mInternetDns1EditText.requestFocus();
					return null;
				}
				dns = dns1;
			}
			if (TextUtils.isEmpty(dns)) {
				if (!TextUtils.isEmpty(mInternetDns2EditText.getText().toString())) {
					String dns2 = mInternetDns2EditText.getText().toString();
					if (dns2.length() <= 0 || !dns2.matches(ipmatches)) {
						ServiceUtil.sendMessageState(getActivity(), "info",
								"输入DNS2格式不正确,请检查！");
						mInternetDns2EditText.requestFocus();
						return null;
					}
					dns = dns2;
				}
			} else {
				if (!TextUtils.isEmpty(mInternetDns2EditText.getText().toString())) {
					String dns2 = mInternetDns2EditText.getText().toString();
					if (dns2.length() <= 0 || !dns2.matches(ipmatches)) {
						ServiceUtil.sendMessageState(getActivity(), "info",
								"输入DNS2格式不正确,请检查！");
						mInternetDns2EditText.requestFocus();
						return null;
					}
					dns = dns + "," + dns2;
				}
			}
			if (!TextUtils.isEmpty(dns)) {
				map.put("dns", dns);
			} else {
				// No DNS given: use x.y.z.1 of the entered IP
				String edit_ip = ip.substring(0, ip.lastIndexOf("."));
				edit_ip = edit_ip + ".1";
				map.put("dns", edit_ip);
			}
		}
		return map;
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both worker loopers are quit and the shared list is emptied, so no queued system call
		// starts after the fragment is gone.
		if (mIPThread != null) {
			mIPThread.getLooper().quit();
			mIPThread.interrupt();
			mIPThread = null;
		}
		if (mInternetIPThread != null) {
			mInternetIPThread.getLooper().quit();
			mInternetIPThread.interrupt();
			mInternetIPThread = null;
		}
		if (mNetcard != null) {
			mNetcard.clear();
			mNetcard = null;
		}
	}

	/**
	 * Runs on the main looper and dispatches on what: 1 carries the loaded card list, 2 the first
	 * form's save result and 3 the second form's.
	 */
	class MainUIHander extends Handler {

		MainUIHander(Looper looper) {
			super(looper);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Each message means the worker on mIPThread has finished its single task, so that
			// thread is ended before any view work.
			stopThread();
			if (msg.what == 1) {
				mNetcard = (List<HashMap<String, Object>>) msg.obj;
				// A single card shows only the first form; two or more show both forms and the
				// divider; a null or empty list leaves the layout as inflated.
				if (mNetcard != null && mNetcard.size() > 0){
					
					if(mNetcard.size() == 1){
						internetCarContent.setVisibility(View.GONE);
						insideCarNameContent.setVisibility(View.VISIBLE);
						initInside();
					}else{
						internetCarContent.setVisibility(View.VISIBLE);
						insideCarNameContent.setVisibility(View.VISIBLE);
						middleLine.setVisibility(View.VISIBLE);
						initinternet();
					}
					
				}
					
			} else if(msg.what == 2) {
				// On success the user is told, the network manager's setTimeoutReceiveDateLast is
				// called and a local broadcast carries the first form's IP under "IP"; the
				// broadcast is skipped when the fragment is detached from its activity.
				boolean isSave = (Boolean) msg.getData().getBoolean("isSave");
				String name = (String) msg.obj;
				if (isSave) {
					ServiceUtil.sendMessageState(getActivity(), "info",
							"设置网卡【" + name + "】IP地址成功。");
					ServiceUtil.getService().getZytCore().getNetworkManager().setTimeoutReceiveDateLast();
					Intent intent = new Intent();
					intent.putExtra("IP", mIpAddressEditText.getText().toString());
					intent.setAction("dalravex.network.ip.chanage");
					if (getActivity() != null) {
						LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
					}
				} else {
					ServiceUtil.sendMessageState(getActivity(), "info",
							"设置网卡【" + name + "】IP地址失败！");
				}
			
			}else if(msg.what == 3) {
				// Message 3 comes from the second card's save thread, so that thread is ended here
				// in addition to the stopThread call above.
				if (mInternetIPThread != null) {
					mInternetIPThread.getLooper().quit();
					mInternetIPThread.interrupt();
					mInternetIPThread = null;
				}
				boolean isSave = (Boolean) msg.getData().getBoolean("isSave");
				String name = (String) msg.obj;
				if (isSave) {
					ServiceUtil.sendMessageState(getActivity(), "info",
							"设置网卡【" + name + "】IP地址成功。");
					ServiceUtil.getService().getZytCore().getNetworkManager().setTimeoutReceiveDateLast();
					Intent intent = new Intent();
					intent.putExtra("IP", mIpAddressEditText.getText().toString());
					intent.setAction("dalravex.network.ip.chanage");
					if (getActivity() != null) {
						LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
					}
				} else {
					ServiceUtil.sendMessageState(getActivity(), "info",
							"设置网卡【" + name + "】IP地址失败！");
				}
			}
		}
	}
}
