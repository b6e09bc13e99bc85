package com.dalravex.smarthome.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Locale;

import dalravex.assistance.R;

/**
 * Picks the end date of a licence authorization: permanent (radioButton1) or a date from the
 * picker (radioButton2). The same choice SettingLicenseFragment offers in its inline dialog.
 */
public class LicenseAuthorizeDateDialogFragment extends DalraVexDialogFragment {

	/**
	 * The end date sent for a permanent authorization.
	 */
	private static final String PERMANENT = "9999-12-30";

	private RadioButton mRadioButton1;
	private DatePicker mDatePicker;

	public static LicenseAuthorizeDateDialogFragment newInstance() {
		return new LicenseAuthorizeDateDialogFragment();
	}

	@Override
	protected View builerView(LayoutInflater inflater) {
		View view_layout = inflater.inflate(R.layout.zyt_layout_setting_license_time, null);
		RadioGroup radioGroup = (RadioGroup) view_layout.findViewById(R.id.radioGroup);
		mRadioButton1 = (RadioButton) view_layout.findViewById(R.id.radioButton1);
		mDatePicker = (DatePicker) view_layout.findViewById(R.id.datePicker);
		// Permanent is the first choice; the picker (at today) shows only for a dated one.
		mRadioButton1.setChecked(true);
		mDatePicker.setVisibility(View.GONE);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				mDatePicker.setVisibility(checkedId == R.id.radioButton1 ? View.GONE : View.VISIBLE);
			}
		});
		return view_layout;
	}

	/**
	 * "9999-12-30" for a permanent authorization, else the picker's date as yyyy-MM-dd (month and
	 * day padded to two digits).
	 */
	public String getDateTime() {
		if (mRadioButton1 == null || mRadioButton1.isChecked()) {
			return PERMANENT;
		}
		return String.format(Locale.US, "%d-%02d-%02d", mDatePicker.getYear(),
				mDatePicker.getMonth() + 1, mDatePicker.getDayOfMonth());
	}
}
