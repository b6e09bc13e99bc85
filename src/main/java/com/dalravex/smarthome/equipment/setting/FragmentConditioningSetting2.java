/*
 * Drives an infrared air conditioner through radio groups for power, fan speed, temperature and
 * cool/heat mode. Each power, fan or temperature choice looks up a command string stored as a
 * named parameter on mEquipment and, when it is present, writes it into the shared ControlXML
 * mAttr through action and control; settingStatus hands that same object to the caller. The
 * cool/heat choice is not sent anywhere. It is kept in private SharedPreferences and only decides
 * whether a temperature pick uses the command_cool_ or the command_heat_ parameter. onCreateView
 * must run before onStart, because onStart replaces mAttr and then checks buttons in groups that
 * onCreateView found and wired.
 */
package com.dalravex.smarthome.equipment.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_CMDID_E;
import com.dalravex.smarthome.widget.segmented.SegmentedRadioGroup;

import dalravex.assistance.R;

//空调节点设置 红外发射器
public class FragmentConditioningSetting2 extends AbstractEquipmentSettingFragment {

	private RadioButton mRadiocoldRadioButton;
	private RadioButton mRadioheatRadioButton;
	private SegmentedRadioGroup mTempRadioGroup;
	private SegmentedRadioGroup mWindRadioGroup;
	private SegmentedRadioGroup mModeRadioGroup;
	private SegmentedRadioGroup mStatusRadioGroup;

	private final String tag = "conditioning";
	private boolean mIsConditioningMode = false;              //默认为制冷

	/**
	 * onStart replaces this with the equipment's control node, so commands written after that go
	 * into that object and not into this initial one.
	 */
	private ControlXML mAttr = new ControlXML();

	/**
	 * Overwrites the command id, the equipment name and one attribute value on mAttr. Nothing is
	 * sent here; the caller picks up the result later through settingStatus.
	 */
	private void control(HA_CMDID_E cmdid, HA_ATTRID_E attr, String value) {
		mAttr.setCmdId(cmdid);
		mAttr.setEqName(mEquipment.getName());
		mAttr.setValue(attr, value);
	}
	
	public FragmentConditioningSetting2() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout_view = inflater.inflate(
				R.layout.zyt_item_equipment_conditioning2, container, false);

		mStatusRadioGroup = (SegmentedRadioGroup) layout_view.findViewById(R.id.conditioning_status);
		mTempRadioGroup = (SegmentedRadioGroup) layout_view.findViewById(R.id.conditioning_temp);
		mRadiocoldRadioButton = (RadioButton) layout_view.findViewById(R.id.equipment_conditioning_radiocold);
		mRadioheatRadioButton = (RadioButton) layout_view.findViewById(R.id.equipment_conditioning_radioheat);
		mModeRadioGroup = (SegmentedRadioGroup) layout_view.findViewById(R.id.conditioning_mode);
		mWindRadioGroup = (SegmentedRadioGroup) layout_view.findViewById(R.id.conditioning_wind);

		// The group is cleared before its listener is attached, so this reset writes no fan
		// command.
		mWindRadioGroup.clearCheck();

		// Listeners are attached before the saved mode is restored below. The setChecked call that
		// follows therefore passes through the mode listener and writes the same value back to
		// preferences.
		initUI();

		// The preference file is named by the tag field and the key is "mode". A stored false
		// selects the cool button and true selects the heat button; when nothing is stored, the
		// default false picks cool.
		SharedPreferences preferences = getActivity().getSharedPreferences(tag, Context.MODE_PRIVATE);
		mIsConditioningMode = preferences.getBoolean("mode", false);
		if (mIsConditioningMode) mRadioheatRadioButton.setChecked(true);
		else mRadiocoldRadioButton.setChecked(true);
		
		return layout_view;
	}

	private void initUI() {

		mStatusRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (group == mStatusRadioGroup) {
					if (checkedId == R.id.equipment_conditioning_statusopen) {
						// When the equipment has no command_on parameter the choice does nothing,
						// and mAttr keeps whatever it held before.
						if (mEquipment.containParam("command_on")) {
							action(mEquipment.getParamValue("command_on"));
						}
					} else if (checkedId == R.id.equipment_conditioning_statusclose) {
						if (mEquipment.containParam("command_off")) {
							action(mEquipment.getParamValue("command_off"));
						}
					}
				}
			}
		});

		mModeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (group == mModeRadioGroup) {
					// Any checked id other than the cool button stores true. commit writes
					// synchronously, so the next onCreateView reads the new mode.
					SharedPreferences preferences = getActivity().getSharedPreferences(tag, Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = preferences.edit();
					if (checkedId == R.id.equipment_conditioning_radiocold) {
						edit.putBoolean("mode",false);
					} else {
						edit.putBoolean("mode",true);
					}
					edit.commit();
				}
			}
		});
		
		mWindRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (group == mWindRadioGroup) {
					// The three fan speeds map to command_fan_high, command_fan_millde and
					// command_fan_low. An id that matches none of them writes nothing.
					if (checkedId == R.id.equipment_conditioning_highwind) {
						if (mEquipment.containParam("command_fan_high")) {
							action(mEquipment.getParamValue("command_fan_high"));
						}
					} else if (checkedId == R.id.equipment_conditioning_centerwind) {
						if (mEquipment.containParam("command_fan_millde")) {
							action(mEquipment.getParamValue("command_fan_millde"));
						}
					} else if (checkedId == R.id.equipment_conditioning_lowwind) {
						if (mEquipment.containParam("command_fan_low")) {
							action(mEquipment.getParamValue("command_fan_low"));
						}
					}
				}
			}
		});

		mTempRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (group == mTempRadioGroup) {
					if (checkedId == R.id.equipment_conditioning_18) {
						// The state of the cool button at the moment of the temperature pick
						// selects the parameter family. For example, 22 with cool checked writes
						// command_cool_22, and with heat checked writes command_heat_22. Changing
						// the mode alone does not rewrite the temperature command.
						if (mRadiocoldRadioButton.isChecked()) {
							if (mEquipment.containParam("command_cool_18")) {
								action(mEquipment.getParamValue("command_cool_18"));
							}
						} else {
							if (mEquipment.containParam("command_heat_18")) {
								action(mEquipment.getParamValue("command_heat_18"));
							}
						}
					} else if (checkedId == R.id.equipment_conditioning_22) {
						if (mRadiocoldRadioButton.isChecked()) {
							if (mEquipment.containParam("command_cool_22")) {
								action(mEquipment.getParamValue("command_cool_22"));
							}
						} else {
							if (mEquipment.containParam("command_heat_22")) {
								action(mEquipment.getParamValue("command_heat_22"));
							}
						}
					} else if (checkedId == R.id.equipment_conditioning_24) {
						if (mRadiocoldRadioButton.isChecked()) {
							if (mEquipment.containParam("command_cool_24")) {
								action(mEquipment.getParamValue("command_cool_24"));
							}
						} else {
							if (mEquipment.containParam("command_heat_24")) {
								action(mEquipment.getParamValue("command_heat_24"));
							}
						}
					} else if (checkedId == R.id.equipment_conditioning_26) {
						if (mRadiocoldRadioButton.isChecked()) {
							if (mEquipment.containParam("command_cool_26")) {
								action(mEquipment.getParamValue("command_cool_26"));
							}
						} else {
							if (mEquipment.containParam("command_heat_26")) {
								action(mEquipment.getParamValue("command_heat_26"));
							}
						}
					} else if (checkedId == R.id.equipment_conditioning_30) {
						if (mRadiocoldRadioButton.isChecked()) {
							if (mEquipment.containParam("command_cool_30")) {
								action(mEquipment.getParamValue("command_cool_30"));
							}
						} else {
							if (mEquipment.containParam("command_heat_30")) {
								action(mEquipment.getParamValue("command_heat_30"));
							}
						}
					}
				}
			}
		});

	}

	@Override
	public void onStart() {
		super.onStart();
		// From here on, control and settingStatus work on the equipment's own control node instead
		// of the object created at construction.
		mAttr = mEquipment.getControlNodeXML();
		initParams();
	}

	private void initParams() {
		// Buttons are restored only when the stored command id is the infrared command. Any other
		// id leaves the groups as onCreateView set them.
		HA_CMDID_E cmd_id = mAttr.getCmdId();
		if (cmd_id == HA_CMDID_E.HA_CMDID_DEV_INFRARED_CMD) {
			// The presence of a parameter, not its value, picks the button, and the first match
			// wins: an equipment holding both command_on and command_off gets child 0 checked. The
			// listeners are already attached, so each check that changes the selection also runs
			// its listener and writes that command into mAttr.
			if (mEquipment.containParam("command_on")) {
				((RadioButton)mStatusRadioGroup.getChildAt(0)).setChecked(true);
			} else if (mEquipment.containParam("command_off")) {
				((RadioButton)mStatusRadioGroup.getChildAt(1)).setChecked(true);
			}
			
			if (mEquipment.containParam("command_fan_high")) {
				((RadioButton)mWindRadioGroup.getChildAt(0)).setChecked(true);
			} else if (mEquipment.containParam("command_fan_millde")) {
				((RadioButton)mWindRadioGroup.getChildAt(1)).setChecked(true);
			} else if (mEquipment.containParam("command_fan_low")) {
				((RadioButton)mWindRadioGroup.getChildAt(2)).setChecked(true);
			}
			
			// Temperatures are tried in the order 18, 22, 24, 26, 30, and each one matches if
			// either its cool or its heat parameter exists. An equipment with commands for both 18
			// and 30 therefore shows child 0.
			if (mEquipment.containParam("command_cool_18") || mEquipment.containParam("command_heat_18")) {
				((RadioButton)mTempRadioGroup.getChildAt(0)).setChecked(true);
			} else if (mEquipment.containParam("command_cool_22") || mEquipment.containParam("command_heat_22")) {
				((RadioButton)mTempRadioGroup.getChildAt(1)).setChecked(true);
			} else if (mEquipment.containParam("command_cool_24") || mEquipment.containParam("command_heat_24")) {
				((RadioButton)mTempRadioGroup.getChildAt(2)).setChecked(true);
			} else if (mEquipment.containParam("command_cool_26") || mEquipment.containParam("command_heat_26")) {
				((RadioButton)mTempRadioGroup.getChildAt(3)).setChecked(true);
			} else if (mEquipment.containParam("command_cool_30") || mEquipment.containParam("command_heat_30")) {
				((RadioButton)mTempRadioGroup.getChildAt(4)).setChecked(true);
			}
		}
	}

	/**
	 * Every command from this screen uses the infrared command id and attribute, with the
	 * parameter's stored string as the value.
	 */
	private void action(String cmd_val) {
		control(HA_CMDID_E.HA_CMDID_DEV_INFRARED_CMD, HA_ATTRID_E.HA_ATTRID_INFRARED_CMD, cmd_val);
	}

	@Override
	protected void createEquipmentEvent() {
		mShowOnOff = false;
	}

	@Override
	public ControlXML settingStatus() {
		return mAttr;
	}

}
