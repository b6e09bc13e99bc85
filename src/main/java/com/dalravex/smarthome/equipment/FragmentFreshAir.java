/*
 * Drives a fresh-air unit with three buttons that send ON, STOP and OFF as its on-off status. Each
 * click goes through the private action(String), which wraps the value in a DEV_ON_OFF request for
 * this equipment and passes it to the inherited action(ProtocolMessage). Clicks are dropped while
 * noevent or mIsTaskRun is true, and incoming messages change nothing on screen.
 */
package com.dalravex.smarthome.equipment;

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
import com.dalravex.smarthome.widget.ZytCustomButton;

import dalravex.assistance.R;

/**
 * 
 * @ClassName: FragmentFreshAir
 * @Description:新风/机械通风系统
 */
public class FragmentFreshAir extends AbstractEquipmentFragment {


	ZytCustomButton mOpenView,mStopView,mCloseView;

	private boolean noevent = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view_layout = inflater.inflate(R.layout.zyt_item_equipment_freshair,
				container, false);
		
		mOpenView = (ZytCustomButton) view_layout.findViewById(R.id.equipment_open);
		mStopView = (ZytCustomButton) view_layout.findViewById(R.id.equipment_stop);
		mCloseView = (ZytCustomButton) view_layout.findViewById(R.id.equipment_close);

		initUI();
		return view_layout;
	}

	@Override
	public void UpdateUI(ProtocolMessage pm) {

		noevent = true;
		noevent = false;
	}

	/**
	 * The call at the end resolves to the inherited ProtocolMessage overload, not back to this
	 * String method.
	 */
	private void action(String action1) {
		ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
		ControlXML attributeMap = pm.getAttrEditable();
		attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_ON_OFF);
		attributeMap.setEqName(mEquipment.getName());
		attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, action1);
		action(pm);
	}

	private void initUI() {
		// Listeners are attached once per onCreateView, after all three buttons are looked up;
		// they differ only in the status they send.
		mOpenView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (noevent || mIsTaskRun)
					return;
				action(zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON));
			}
		});

		mStopView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (noevent || mIsTaskRun)
					return;
				action(zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_STOP));
			}
		});

		mCloseView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (noevent || mIsTaskRun)
					return;
				action(zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
			}
		});
		
	}

	@Override
	protected void createEquipmentEvent() {
		// Unlike the floor heating fragment, mIsDefaultReader is false here.
		mIsDefaultReader = false;
		mListMode = ListMode.modalView;
	}
}
