/*
 * Settings screen whose content is the inflated info layout; save does nothing and createToolbar
 * returns null.
 */
package com.dalravex.smarthome.setting;

import android.view.View;

import java.util.List;

import dalravex.assistance.R;

public class SettingInfoActivity extends AbstractSettingActivity {
	
	View thisView;

	@Override
	public void save() {
	}

	@Override
	public List<View> createToolbar() {
		return null;
	}

	@Override
	public View createContent() {
		thisView = getLayoutInflater().inflate(R.layout.zyt_setting_info, null);
		return thisView;
	}

}
