/*
 * Shows a gas detector's level and value as text taken from the attributes of the last message
 * received. UpdateUI stores those attributes in mAttr and calls initUI. onCreateView calls initUI
 * too, so a message that arrives before the view exists is shown once the view is built. Nothing
 * is sent to the device.
 */
package com.dalravex.smarthome.equipment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.ProtocolMessage;

import dalravex.assistance.R;

/**
 * 
 * @ClassName: FragmentGasSensor
 * @Description:燃气探测器
 */
public class FragmentGasSensor extends AbstractEquipmentFragment {

	private TextView mEquipmentGasLevelView = null;
	private TextView mEquipmentGasValueView;
	private ControlXML mAttr = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so the root element's layout parameters from the XML are not
		// applied.
		View layout_view = inflater
				.inflate(R.layout.equipment_gas_sensor, null);
		mEquipmentGasLevelView = (TextView) layout_view
				.findViewById(R.id.equipment_gas_level);
		mEquipmentGasValueView = (TextView) layout_view
				.findViewById(R.id.equipment_gas_value);

		initUI();
		return layout_view;
	}

	private void initUI() {
		// Only the level view is checked for null; the value view is expected to come from the
		// same layout.
		if (mAttr != null && mEquipmentGasLevelView != null) {
			mEquipmentGasLevelView.setText(mAttr
					.getValue(HA_ATTRID_E.HA_ATTRID_GAS_LEVEL));
			mEquipmentGasValueView.setText(mAttr.getValue(HA_ATTRID_E.HA_ATTRID_GAS_VALUE));
		}
	}

	@Override
	public void UpdateUI(ProtocolMessage pm) {
		if (pm != null) {
			mAttr = pm.getAttr();
			initUI();
		}

	}

	@Override
	public void reShowView() {
		// In modalView mode, which createEquipmentEvent sets, each call runs reader(false).
		if (mListMode == ListMode.modalView)
		{
			reader(false);
		}
		
	}

	@Override
	protected void createEquipmentEvent() {
		mIsDefaultReader = false;
		mListMode = ListMode.modalView;
	}

}
