/*
 * Shows and sets a door lock's open/closed state and its battery warning. A change in the
 * segmented group becomes an on or off value under the on/off command, written into the shared
 * ControlXML mAttr that settingStatus returns. onStart swaps mAttr for the equipment's control
 * node. initParams then mirrors that node's on/off and low-battery values into the views, or
 * empties the views when the node is null.
 */
package com.dalravex.smarthome.equipment.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_ATTR_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.zyt;
import com.dalravex.smarthome.widget.segmented.SegmentedRadioGroup;

import dalravex.assistance.R;

public class FragmentDoorLockSetting extends AbstractEquipmentSettingFragment {
	private SegmentedRadioGroup mDoorlockStatusView;
	private RadioButton mDoorlockOpen = null;
	private RadioButton mDoorlockClose;
	private TextView mBatteryStatusView;

	private ControlXML mAttr = new ControlXML();

	private void control(HA_CMDID_E cmdid, HA_ATTRID_E attr, String value) {
		// onStart can leave mAttr null, so a new object is created here before the first write.
		if (mAttr == null)
			mAttr = new ControlXML();
		mAttr.setCmdId(cmdid);
		mAttr.setEqName(mEquipment.getName());
		mAttr.setValue(attr, value);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout_view = inflater.inflate(
				R.layout.zyt_item_equipment_doorlock, container, false);
		
		mDoorlockStatusView = (SegmentedRadioGroup) layout_view.findViewById(R.id.doorlock_status);
		// The group is cleared before its listener is attached, so this reset writes no command.
		mDoorlockStatusView.clearCheck();
		
		mDoorlockOpen = (RadioButton) layout_view.findViewById(R.id.equipment_doorlock_open);
		mDoorlockClose = (RadioButton) layout_view.findViewById(R.id.equipment_doorlock_close);
		mBatteryStatusView = (TextView) layout_view.findViewById(R.id.equipment_doorlock_battery_status);

		mDoorlockStatusView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (group == mDoorlockStatusView) {
					if (checkedId == R.id.equipment_doorlock_open) {
						actionCMD(true);
					} else if (checkedId == R.id.equipment_doorlock_close){
						actionCMD(false);
					}
				}
			}
		});

		return layout_view;
	}

	@Override
	public void onStart() {
		super.onStart();
		mAttr = mEquipment.getControlNodeXML();
		initParams();
	}

	private void actionCMD(boolean isopen) {
		String attrValue = null;
		if (isopen)
			attrValue = zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON);
		else {
			attrValue = zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF);
		}
		control(HA_CMDID_E.HA_CMDID_DEV_ON_OFF,
				HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, attrValue);
	}

	private void initParams() {
		// The mDoorlockOpen check confirms the views have been created before any of them is
		// touched.
		if (mAttr != null && mDoorlockOpen != null) {
			String onoff = mAttr.getValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS);
			HA_ATTR_E e_status = zyt.str2ha_attr(onoff);
			// A status that maps to neither on nor off leaves the buttons as they were. Because
			// the listener is attached, checking a button here also writes the same on or off
			// value back into mAttr.
			if (e_status == HA_ATTR_E.HA_ATTR_ON) {
				mDoorlockOpen.setChecked(true);
			} else if (e_status == HA_ATTR_E.HA_ATTR_OFF) {
				mDoorlockClose.setChecked(true);
			}
			String low_battery = mAttr.getValue(HA_ATTRID_E.HA_ATTRID_BATTERY_LOW);
			// Any non-empty low-battery value, whatever its content, shows the low-voltage text.
			// Only a null or empty value counts as normal.
			if (TextUtils.isEmpty(low_battery))
				mBatteryStatusView.setText("电池状态:正常");
			else
				mBatteryStatusView.setText("电池状态:低电压");
		} else if (mAttr == null && mDoorlockOpen != null) {
			// When there is no control node, the selection and the battery text are emptied.
			mDoorlockStatusView.clearCheck();
			mBatteryStatusView.setText("");
		}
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
