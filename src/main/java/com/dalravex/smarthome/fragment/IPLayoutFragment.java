/*
 * Shows and edits the addressing of one network card. onCreateView fills the toggle and five text
 * fields from string arguments (isauto, ip, mask, gateway, dns), and the toggle switches the
 * fields between editable and locked. getNewNetcardInfo must be called after the view exists,
 * because it reads the fields back into a map. In manual mode it checks ip, mask, gateway, DNS1
 * and DNS2 in that order. At the first bad field it shows a message, focuses that field and
 * returns null.
 */
package com.dalravex.smarthome.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.dalravex.smarthome.utils.ServiceUtil;

import java.util.HashMap;

import dalravex.assistance.R;

public class IPLayoutFragment extends Fragment {
	private EditText mIpAddressEditText;
	private EditText mSubnetMaskAddressEditText;
	private EditText mGatewayAddressEditText;
	private EditText mDns1EditText;
	private EditText mDns2EditText;
	private ToggleButton toggleAutoIP;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View layout_view = inflater.inflate(R.layout.zyt_ip_setting, null);
		toggleAutoIP = (ToggleButton) layout_view
				.findViewById(R.id.toggle_ip_autoip);
		boolean isAuto = false;
		// The isauto argument is a string, and only a case-insensitive "true" selects automatic
		// mode. Each argument read here must be present, since toString is called on its value
		// directly.
		if (getArguments().get("isauto").toString().equalsIgnoreCase("true")) {
			isAuto = true;
		}
		toggleAutoIP.setChecked(isAuto);

		// EditText box for entering a specific IP address
		mIpAddressEditText = (EditText) layout_view
				.findViewById(R.id.textbox_ip_address);
		mIpAddressEditText.setText(getArguments().get("ip").toString());
		mIpAddressEditText.setEnabled(isAuto ? false : true);

		// EditText box for entering a specific subnet mask
		mSubnetMaskAddressEditText = (EditText) layout_view
				.findViewById(R.id.textbox_ip_subnet_mask);
		mSubnetMaskAddressEditText.setText(getArguments().get("mask")
				.toString());
		mSubnetMaskAddressEditText.setEnabled(isAuto ? false : true);

		// EditText box for entering a specific gateway address
		mGatewayAddressEditText = (EditText) layout_view
				.findViewById(R.id.textbox_ip_gateway_address);
		mGatewayAddressEditText.setText(getArguments().get("gateway")
				.toString());
		mGatewayAddressEditText.setEnabled(isAuto ? false : true);
		// EditText box for entering specific DNS servers
		mDns1EditText = (EditText) layout_view
				.findViewById(R.id.textbox_ip_dns1);
		mDns1EditText.setEnabled(isAuto ? false : true);
		mDns2EditText = (EditText) layout_view
				.findViewById(R.id.textbox_ip_dns2);
		mDns2EditText.setEnabled(isAuto ? false : true);
		// dns holds up to two servers joined by a comma: "x,y" puts x in DNS1 and y in DNS2. A
		// single entry fills only DNS1, and entries past the second are ignored.
		String dns = getArguments().get("dns").toString().toString();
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
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checked means automatic, so every field is disabled; unchecking enables
						// them again and keeps their text.
						mIpAddressEditText.setEnabled(isChecked ? false : true);
						mSubnetMaskAddressEditText
								.setEnabled(isChecked ? false : true);
						mGatewayAddressEditText
								.setEnabled(isChecked ? false : true);
						mDns1EditText.setEnabled(isChecked ? false : true);
						mDns2EditText.setEnabled(isChecked ? false : true);
					}
				});
		return layout_view;
	}

	public HashMap<String, Object> getNewNetcardInfo() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// In automatic mode the map holds only isauto, and no address field is read or checked.
		map.put("isauto", toggleAutoIP.isChecked() ? "true" : "false");
		if (!toggleAutoIP.isChecked()) {
			String ipmatches = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
			String ip = mIpAddressEditText.getText().toString();
			if (ip.length() > 0 && ip.matches(ipmatches)) {
				map.put("ip", ip);
			} else {
				ServiceUtil.sendMessageState(getActivity(), "info", "输入IP格式不正确,请检查！");
				mIpAddressEditText.requestFocus();
				return null;
			}

			String mask = mSubnetMaskAddressEditText.getText().toString();
			// Unlike the other address fields, the mask only has to be non-empty, and it is stored
			// as typed.
			if (mask.length() > 0) {
				map.put("mask", mask);
			} else {
				ServiceUtil.sendMessageState(getActivity(), "info",
						"输入子网掩码不能为空,请检查！");
				mSubnetMaskAddressEditText.requestFocus();
				return null;
			}

			String gateway = mGatewayAddressEditText.getText().toString();
			if (gateway.length() > 0 && gateway.matches(ipmatches)) {
				map.put("gateway", gateway);
			} else {
				ServiceUtil.sendMessageState(getActivity(), "info",
						"输入网关格式不正确,请检查！");
				mGatewayAddressEditText.requestFocus();
				return null;
			}
			// dns builds the DNS result: DNS1 if valid, then ",DNS2" appended, or DNS2 alone when
			// DNS1 is empty. An empty box is skipped, but a non-empty invalid one returns null.
			String dns = "";
			if (!TextUtils.isEmpty(mDns1EditText.getText().toString())) {
				String dns1 = mDns1EditText.getText().toString();
				if (dns1.length() > 0 && dns1.matches(ipmatches)) {
					dns = dns1;
				} else {
					ServiceUtil.sendMessageState(getActivity(), "info",
							"输入DNS1格式不正确,请检查！");
					mDns1EditText.requestFocus();
					return null;
				}
			}
			if (!TextUtils.isEmpty(dns)) {
				if (!TextUtils.isEmpty(mDns2EditText.getText().toString())) {
					String dns2 = mDns2EditText.getText().toString();
					if (dns2.length() > 0 && dns2.matches(ipmatches)) {
						dns += ("," + dns2);
					} else {
						ServiceUtil.sendMessageState(getActivity(), "info",
								"输入DNS2格式不正确,请检查！");
						mDns2EditText.requestFocus();
						return null;
					}
				}
			} else {
				if (!TextUtils.isEmpty(mDns2EditText.getText().toString())) {
					String dns2 = mDns2EditText.getText().toString();
					if (dns2.length() > 0 && dns2.matches(ipmatches)) {
						dns = dns2;
					} else {
						ServiceUtil.sendMessageState(getActivity(), "info",
								"输入DNS2格式不正确,请检查！");
						mDns2EditText.requestFocus();
						return null;
					}

				}
			}
			if (!TextUtils.isEmpty(dns)) {
				map.put("dns", dns);
			} else {
				String edit_ip = ip.substring(0, ip.lastIndexOf("."));
				edit_ip += ".1";
				map.put("dns", edit_ip);
			}
		}
		return map;
	}
}
