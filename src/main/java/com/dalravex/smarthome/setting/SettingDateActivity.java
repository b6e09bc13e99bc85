/*
 * Lets the user set the device date and time. createContent lays out a date picker and a 24-hour
 * time picker side by side, preset from SystemAction.date_show when that string parses. save
 * formats the pickers as "yyyy-MM-dd HH:mm:ss" and passes the result to SystemAction.set_Date;
 * only when that returns true does it send "xmlsave" through ServiceUtil.
 */
package com.dalravex.smarthome.setting;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.dalravex.smarthome.client.SystemAction;
import com.dalravex.smarthome.utils.ServiceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class SettingDateActivity extends AbstractSettingActivity {
	private DatePicker mDatePicker;
	private TimePicker mTimePicker;

	@Override
	public void save() {
		// This is the same pattern createContent uses to parse, so the saved string round-trips.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The calendar starts from the current time, and seconds are never set, so the saved
		// string keeps the current seconds.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, mDatePicker.getYear());
		// DatePicker and Calendar both count months from zero, so the value passes straight
		// through; the MM pattern prints month + 1.
		cal.set(Calendar.MONTH, mDatePicker.getMonth());  
		cal.set(Calendar.DAY_OF_MONTH, mDatePicker.getDayOfMonth());  
		cal.set(Calendar.HOUR_OF_DAY, mTimePicker.getCurrentHour());  
		cal.set(Calendar.MINUTE, mTimePicker.getCurrentMinute());   

		String dateTime = simpleDateFormat.format(cal.getTime());
		if(SystemAction.Instance.set_Date(dateTime))
			ServiceUtil.sendMessageState(getApplicationContext(), "xmlsave", false);
	}

	@Override
	public List<View> createToolbar() {
		return null;
	}

	@Override
	public View createContent() {
		LinearLayout DataLinearLayoutView = new LinearLayout(this);
		DataLinearLayoutView.setLayoutParams(LP_FF);
		DataLinearLayoutView.setGravity(Gravity.CENTER);
		
		mTimePicker = new TimePicker(this);
		mTimePicker.setIs24HourView(true);
		mDatePicker = new DatePicker(this);

		DataLinearLayoutView.setOrientation(LinearLayout.HORIZONTAL);

		String strdate = SystemAction.Instance.date_show();
		// A null or empty string leaves both pickers at their defaults.
		if (!TextUtils.isEmpty(strdate)) {
			try {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Calendar cal = Calendar.getInstance();
				cal.setTime(simpleDateFormat.parse(strdate));
				
				mTimePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
				mTimePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
				
				// No change listener is needed because save reads the pickers directly.
				mDatePicker.init(cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH),
						cal.get(Calendar.DAY_OF_MONTH), null);
				
			} catch (ParseException e) {
			}
		}
		
		DataLinearLayoutView.addView(mDatePicker);
		DataLinearLayoutView.addView(mTimePicker);
		
		return DataLinearLayoutView;
	}
}
