package com.dalravex.smarthome.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dalravex.assistance.R;

/**
 * The two-pane timer setting: SettingFragment's panes and its loadLeftFragment/loadRightFragment,
 * with the timer categories (SettingClockListView) in the left pane instead of the settings menu.
 */
public class SettingClockFragment2 extends SettingFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view_setting = inflater.inflate(R.layout.zyt_layout_setting_fragment, container, false);
		// No gateway password is asked here; the content shows at once.
		view_setting.findViewById(R.id.pass).setVisibility(View.GONE);
		view_setting.findViewById(R.id.settingContent).setVisibility(View.VISIBLE);

		getChildFragmentManager().beginTransaction().replace(R.id.zyt_fragment_list,
				Fragment.instantiate(getActivity(), SettingClockListView.class.getName())).commit();
		return view_setting;
	}
}
