/*
 * Shows each key and value of the protocol picked in SettingSystemProtocol as one list row, and
 * returns to that list on the back button. In onCreate it reads the static
 * SettingSystemProtocol.protocolMap, falling back to an empty map so the list shows its empty
 * view.
 */
package com.dalravex.smarthome.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravex.smarthome.adapter.ListSimpleAdapter;
import com.dalravex.smarthome.widget.BootstrapButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dalravex.assistance.R;

public class SettingSystemProtocolDetail extends Fragment {

	HashMap<String, Object> protocolMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once here, so a later change to the static map does not reach an instance that
		// already exists.
		protocolMap = SettingSystemProtocol.protocolMap;
		if (protocolMap == null) {
			protocolMap = new HashMap<String, Object>();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.zyt_layout_setting_system_protocol_detail, container,
				false);
		TextView label = (TextView) view.findViewById(R.id.sub_title);
		label.setText("协议详细信息");

		BootstrapButton mBackButton = (BootstrapButton) view
				.findViewById(R.id.buttonBack);
		mBackButton.setLeftIcon("fa-chevron-left");
		mBackButton.setOnClickListener(buttonBackClickListener);
		mBackButton.setVisibility(View.VISIBLE);

		ListView listView = (ListView) view.findViewById(R.id.zyt_listview);
		listView.setEmptyView(view.findViewById(R.id.zyt_empty));
		// One row per entry of the picked protocol, as name：value
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// HashMap gives no fixed order, so rows appear in whatever order the map iterates; an
		// entry name→X becomes the row text "name：X".
		for (Map.Entry<String, Object> entry : protocolMap.entrySet()) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			row.put("label", entry.getKey() + "：" + entry.getValue());
			list.add(row);
		}
		// Each row is bound through its single "label" key, paired with the R.id.label view of the
		// zyt_layout_item_spinner row layout.
		listView.setAdapter(new ListSimpleAdapter(getActivity(), list, R.layout.zyt_layout_item_spinner, new String[] { "label" }, new int[] { R.id.label }));
		return view;
	}

	android.view.View.OnClickListener buttonBackClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			// Undoes the back stack entry added by SettingSystemProtocol's click, whose onStart
			// then fetches the list again.
			fm.popBackStackImmediate();
		}
	};
}
