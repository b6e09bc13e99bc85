/*
 * Shows an on/off light with open and close buttons and, outside single mode, a status label. The
 * toggle is hidden but still used: its listener builds the on/off request, and updateAction feeds
 * it the inverse of the toggle's state. The open and close buttons send their own requests and
 * then set the toggle to match. UpdateUI reads the on/off attribute of each message and labels the
 * device open, closed or timed out, raising noevent while it runs so that toggle changes send
 * nothing. In list mode reader(false) is called on creation and in reShowView.
 */
package com.dalravex.smarthome.equipment.neat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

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

public class FragmentLightNeat extends AbstractEquipmentFragment{

	/**
	 * True only while UpdateUI runs; the toggle listener sends nothing while it is set.
	 */
	private boolean noevent = false;
	/** 开关 */
	private ToggleButton mToggle;
	private TextView mLabelView2;

	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Requests are dropped while noevent or mIsTaskRun is set.
			if (!noevent && !mIsTaskRun) {
				ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
				ControlXML attributeMap = pm.getAttrEditable();
				attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_ON_OFF);
				attributeMap.setEqName(mEquipment.getName());
				if (isChecked) {
					attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON));
				} else {
					attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
				}
				action(pm);
			}
		}
	};
	
	View.OnClickListener  openClistenerClickListener = new View.OnClickListener() {
		
		public void onClick(View arg0) {
			ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
			ControlXML attributeMap = pm.getAttrEditable();
			attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_ON_OFF);
			attributeMap.setEqName(mEquipment.getName());
			attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON));
			
			action(pm);
			// Keeps the hidden toggle in step with the last command sent, and updateAction then
			// inverts that state.
			mToggle.setChecked(true);
		}
	};
	
	View.OnClickListener  closeClistenerClickListener = new View.OnClickListener() {	
		public void onClick(View arg0) {
			ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
			ControlXML attributeMap = pm.getAttrEditable();
			attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_ON_OFF);
			attributeMap.setEqName(mEquipment.getName());
			attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
			
			action(pm);
			mToggle.setChecked(false);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		/**create view for fragment*/
		View layout_view = inflater.inflate(R.layout.zyt_item_equipment_switch_neat, container, false);

		mToggle = (ToggleButton) layout_view.findViewById(R.id.toggle);
		mLabelView2 = (TextView) layout_view.findViewById(R.id.devicestate);
		mToggle.setOnCheckedChangeListener(onCheckedChangeListener);
		
		ZytCustomButton zytBtnOpen = (ZytCustomButton) layout_view.findViewById(R.id.equipment_open);
		zytBtnOpen.setOnClickListener(openClistenerClickListener);
		ZytCustomButton zytBtnClose = (ZytCustomButton) layout_view.findViewById(R.id.equipment_close);
		zytBtnClose.setOnClickListener(closeClistenerClickListener);
		
		// The toggle stays hidden; the open and close buttons are the visible controls.
		mToggle.setVisibility(View.GONE);
		if (mIsSingle) {			
			// Single mode hides the status label, and UpdateUI leaves it untouched there.
			mLabelView2.setVisibility(View.GONE);
		} else {
			reader(false);
		}
		
		return layout_view;
	}
	
	@Override
	public void updateAction(){
		// Sends the opposite of the toggle's current state without moving the toggle; for example,
		// a checked toggle sends off.
		onCheckedChangeListener.onCheckedChanged(mToggle, !mToggle.isChecked());
	}

	/** 界面UI更新数据实现*/
	@Override
	public void UpdateUI(ProtocolMessage pm) {
		noevent = true;
		if (mIsSingle) {
		} else {
			// Clears noevent before the early return so the toggle listener is not left muted.
			if(mLabelView2 == null){
				noevent = false;
				return;
			}
			mLabelView2.setVisibility(View.VISIBLE);
	
			// A null message leaves isOn false; any status other than on, including one that can't
			// be read, counts as off.
			boolean isOn = false;
			if(pm != null){
				String onoff = pm.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS);
				HA_ATTR_E e_status = zyt.str2ha_attr(onoff);
				if (e_status == HA_ATTR_E.HA_ATTR_ON) {
					isOn = true;
				} else {
					isOn = false;
				}
			}

			if (isOn) {
				mLabelView2.setText(getResources().getString(R.string.devicestatusopen));
			} else {
				mLabelView2.setText(getResources().getString(R.string.devicestatusclose));
			}

			if(pm == null){
				// When no message came, the timeout text replaces the closed text set just above.
				mLabelView2.setText(getResources().getString(R.string.devicestatustimeout));
			}
		}
		noevent = false;
	}

	@Override
	public void reShowView() {
		if (!mIsSingle) {
			reader(false);
		}
	}

	@Override
	protected void createEquipmentEvent() {
		mListMode = ListMode.modalView;
		mIsDefaultReader = false;
	}
}
