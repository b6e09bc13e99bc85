/*
 * Shows the configured server addresses in a one-row settings list and saves the two editable
 * ones. createContent registers this activity with the adapter, and onEvent then loads the server
 * map from SystemAction and fills the row's fields from the adapter's root view. save copies the
 * edited fields back into that same map and writes it, so onEvent must have run before save is
 * called.
 */
package com.dalravex.smarthome.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravex.smarthome.adapter.IBindingEventListener;
import com.dalravex.smarthome.adapter.SettingListViewAdapter;
import com.dalravex.smarthome.client.SystemAction;
import com.dalravex.smarthome.utils.ServiceUtil;

import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

/**
 * 服务器
 */
public class SettingServicesActivity extends AbstractSettingActivity implements IBindingEventListener {
	private HashMap<String, Object> mDataHashMap;
	private EditText mServiceEditText;
	private EditText mManagerEditText;
	private SettingListViewAdapter mListViewAdapter;

	@Override
	public void save() {
		save(true);
	}

	private void save(boolean ismessage) {
		mDataHashMap.put("service_ser", mServiceEditText.getText().toString());
		mDataHashMap.put("manager_ser", mManagerEditText.getText().toString());
		// The whole map is written, including "cloud_ser", which is shown read-only and sent back
		// unchanged.
		boolean result = SystemAction.Instance.saveServers(mDataHashMap);
		if (result) {
			// The "xmlsave" state message is sent only when the write succeeds.
			ServiceUtil.sendMessageState(getApplicationContext(), "xmlsave", false);
		}

	}

	@Override
	public List<View> createToolbar() {
		return null;
	}

	@Override
	public View createContent() {
		ListView listView = new ListView(this);
		mListViewAdapter = new SettingListViewAdapter(this, R.layout.zyt_setting_services, listView);
		listView.setAdapter(mListViewAdapter);
		// A transparent cache color hint keeps the list background from turning solid while it
		// scrolls.
		listView.setCacheColorHint(0);
		listView.setClickable(false);
		mListViewAdapter.setBindingEventListener(this);
		return listView;
	}

	@Override
	public void onEvent() {
		// The map must hold "cloud_ser", "service_ser" and "manager_ser", because each value is
		// read with toString.
		mDataHashMap = SystemAction.Instance.getServers();
		View view = mListViewAdapter.getRootViews();
		TextView cloudTextView = (TextView) view.findViewById(R.id.setting_cloud_ser);
		cloudTextView.setText(mDataHashMap.get("cloud_ser").toString());
		mServiceEditText = (EditText) view.findViewById(R.id.setting_service_ser);
		mServiceEditText.setText(mDataHashMap.get("service_ser").toString());
		mManagerEditText = (EditText) view.findViewById(R.id.setting_manager_ser);
		mManagerEditText.setText(mDataHashMap.get("manager_ser").toString());
	}
}
