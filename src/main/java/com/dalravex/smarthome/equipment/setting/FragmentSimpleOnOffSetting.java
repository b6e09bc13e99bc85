package com.dalravex.smarthome.equipment.setting;

import com.solrono.assistance.ControlXML;

/**
 * The default setting widget of an equipment that names no setting class: only an on/off switch.
 * The switch is the one AbstractEquipmentSettingFragment builds (mShowOnOff stays true), so this
 * fragment has no view of its own.
 */
public class FragmentSimpleOnOffSetting extends AbstractEquipmentSettingFragment {

	@Override
	protected void createEquipmentEvent() {
		mShowOnOff = true;
	}

	/**
	 * The equipment's control node, which holds the switch state set in setButtonView.
	 */
	@Override
	public ControlXML settingStatus() {
		return mEquipment.getControlNodeXML();
	}
}
