/*
 * Opens the single-equipment screen for a named device: loadSingleEquipmentView puts the name in
 * an intent extra, starts ActivitySingleEquipment from the given activity and applies a zoom
 * transition.
 */
package com.dalravex.smarthome.utils;

import android.app.Activity;
import android.content.Intent;

import com.dalravex.smarthome.equipment.ActivitySingleEquipment;

import dalravex.assistance.R;

public class EquipmentUtils {
	/**
	 * 加载单个设备详细界面
	 * 
	 * @param activity
	 * @param name
	 */
	public static void loadSingleEquipmentView(Activity activity, String name) {
		Intent intent = new Intent();
		intent.putExtra("name", name);
		intent.setClass(activity, ActivitySingleEquipment.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.zoom_enter, R.anim.hold);
	}
}
