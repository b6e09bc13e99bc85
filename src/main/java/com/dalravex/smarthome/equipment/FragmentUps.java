/*
 * Shows a UPS device's readings and lets the user start or cancel its self-test. onCreateView
 * inflates the layout, binds seven reading labels and two buttons, and calls initUI. UpdateUI
 * stores the attribute map of each non-null message in mAttr and calls initUI again, so readings
 * appear whichever of view creation or the first update happens first. Both buttons go through
 * actionTask, which builds a self-test request with an on or off value and passes it to the
 * inherited action unless mIsTaskRun is set.
 */
package com.dalravex.smarthome.equipment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_ATTR_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.zyt;

import dalravex.assistance.R;

public class FragmentUps extends AbstractEquipmentFragment {
	private TextView t_vol_in = null;
	private TextView t_vol_fault;
	private TextView t_vol_out;
	private TextView t_a_out;
	private TextView t_f_in;
	private TextView t_vol_battery;
	private TextView t_temperature;
	private Button b_self_test;
	private Button b_self_cancel;
	/**
	 * Latest attribute map received by UpdateUI; it stays null until the first non-null message
	 * arrives.
	 */
	private ControlXML mAttr = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/**create view for fragment*/
		View view_layout = inflater.inflate(R.layout.zyt_item_equipment_ups, container, false);
		
		t_vol_in = (TextView) view_layout.findViewById(R.id.ups_vol_in);
		t_vol_fault = (TextView) view_layout.findViewById(R.id.ups_vol_fault);
		t_vol_out = (TextView) view_layout.findViewById(R.id.ups_vol_out);
		t_a_out = (TextView) view_layout.findViewById(R.id.ups_a_out);
		t_f_in = (TextView) view_layout.findViewById(R.id.ups_f_in);
		t_vol_battery = (TextView) view_layout.findViewById(R.id.ups_vol_battery);
		t_temperature = (TextView) view_layout.findViewById(R.id.ups_temperature);
		b_self_test = (Button) view_layout.findViewById(R.id.ups_self_test);
		b_self_cancel = (Button) view_layout.findViewById(R.id.ups_self_cancel);
		
		b_self_test.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Start and cancel share one command and attribute id and differ only in the on or
				// off value.
				actionTask(HA_CMDID_E.HA_CMDID_DEV_SELF_TEST, HA_ATTRID_E.HA_ATTRID_SELF_TEST, 
						zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON));
			}
		});
		b_self_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionTask(HA_CMDID_E.HA_CMDID_DEV_SELF_TEST, HA_ATTRID_E.HA_ATTRID_SELF_TEST, 
						zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
			}
		});	
		
		initUI();
		
		return view_layout;
	}
	
	/**
	 * Builds a request naming this equipment with one command id and one attribute value; while
	 * mIsTaskRun is true the click is dropped, not queued.
	 */
	private void actionTask(HA_CMDID_E cmdid, HA_ATTRID_E attr, String value){
		if(!mIsTaskRun){
			ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
			ControlXML attributeMap = pm.getAttrEditable();
			attributeMap.setCmdId(cmdid);
			attributeMap.setEqName(mEquipment.getName());
			attributeMap.setValue(attr, value);
			action(pm);
		}			
	}
	
	private void initUI(){
		// Does nothing until both a received attribute map and the views exist; t_vol_in stands
		// for all the views because they are bound together in onCreateView.
		if(mAttr == null || t_vol_in == null){
		}
		else{
			// Each value is shown as received with its unit appended, so a stored 220 is displayed
			// as 220V.
			t_vol_in.setText(mAttr.getValue(HA_ATTRID_E.HA_ATTRID_VOL_IN) + "V");
			t_vol_fault.setText(mAttr.getValue(HA_ATTRID_E.HA_ATTRID_VOL_FAULT) + "V");
			t_vol_out.setText(mAttr.getValue(HA_ATTRID_E.HA_ATTRID_VOL_OUT) + "V");
			t_a_out.setText(mAttr.getValue(HA_ATTRID_E.HA_ATTRID_A_OUT) + "%");
			t_f_in.setText(mAttr.getValue(HA_ATTRID_E.HA_ATTRID_F_IN) + "Hz");
			t_vol_battery.setText(mAttr.getValue(HA_ATTRID_E.HA_ATTRID_VOL_BATTERY) + "V");
			t_temperature.setText(mAttr.getValue(HA_ATTRID_E.HA_ATTRID_UPS_TEMP) + "℃");
		}
	}
	
	@Override
	public void UpdateUI(ProtocolMessage pm){
		// A null message is ignored, so the last readings stay on screen.
		if(pm != null){
			mAttr = pm.getAttr();
			initUI();
		}
	}

	@Override
	protected void createEquipmentEvent() {
		// This device uses the inherited modal view list mode.
		mListMode = ListMode.modalView;
	}
}
