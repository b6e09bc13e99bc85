/*
 * Sends open, stop and close commands for a device from three buttons. onCreateView binds the
 * buttons, and initUI attaches listeners that each pass one on/off status value to action(String),
 * which wraps it in an on/off request naming this equipment. Clicks are ignored while noevent or
 * mIsTaskRun is set. UpdateUI changes no view, so the buttons show no device state.
 */
package com.dalravex.smarthome.equipment.neat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_ATTR_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.zyt;
import com.dalravex.smarthome.equipment.AbstractEquipmentFragment;
import com.dalravex.smarthome.widget.ZytCustomButton;

import dalravex.assistance.R;

public class FragmentWindowNeat extends AbstractEquipmentFragment{
	
	ZytCustomButton mOpenView;
	ZytCustomButton mStopView;
	ZytCustomButton mCloseView;
	/**
	 * Checked by all three click listeners; it is set only briefly inside UpdateUI.
	 */
	private boolean noevent = false;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view_layout = inflater.inflate(R.layout.zyt_item_equipment_window, container, false);
		
		mOpenView = (ZytCustomButton) view_layout.findViewById(R.id.equipment_open);
		mStopView = (ZytCustomButton) view_layout.findViewById(R.id.equipment_stop);
		mCloseView = (ZytCustomButton) view_layout.findViewById(R.id.equipment_close);
				
		initUI();

		return view_layout;
	}

	/** 界面UI更新数据实现*/
	@Override
	public void UpdateUI(ProtocolMessage pm) {
		noevent = true;
		noevent = false;
	}
	
	/**
	 * The stop value goes out under the same on/off command id and attribute as open and close.
	 */
	private void action(String action){
		ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
		ControlXML attributeMap = pm.getAttrEditable();
		attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_ON_OFF);
		attributeMap.setEqName(mEquipment.getName());
		attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, action);
		action(pm);
	}
	
	/** 界面UI更新实现*/
	private void initUI() {
		mOpenView.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View arg0) {
				if (!noevent && !mIsTaskRun) {
					action(zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON));
				}
			}
		});
		
		mStopView.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View arg0) {
				if (!noevent &&  !mIsTaskRun) {
					action(zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_STOP));
				}
			}
		});
		
		mCloseView.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View arg0) {
				if (!noevent && !mIsTaskRun) {
					action(zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
				}
			}
		});
	}

	
	@Override
	protected void createEquipmentEvent() {
		// No default reader and modal view mode; no code in this class requests state itself.
		mIsDefaultReader = false;
		mListMode = ListMode.modalView;
	}
}
