/*
 * Shows a door lock as a segmented row of open, close and refresh, plus a battery status text.
 * Open and close send an on/off request through actionCMD, and refresh calls the inherited
 * reader(false). Replies arrive in UpdateUI, are kept in mAttr and redrawn by initUI. Code that
 * checks buttons itself raises the noevent flag around initUI so the row listener sends nothing.
 * reShowView re-reads the lock only in the modal list mode that createEquipmentEvent selects.
 */
package com.dalravex.smarthome.equipment;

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
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.zyt;
import com.dalravex.smarthome.widget.segmented.SegmentedRadioGroup;

import dalravex.assistance.R;

/*门锁的类*/
/**
 * [门锁视图]
 */
public class FragmentDoorLock extends AbstractEquipmentFragment {

	private TextView mBatteryStatusView; //电池状态
	private SegmentedRadioGroup mDoorlockStatusView; //门锁状态：打开、关闭、手动刷新
	private RadioButton mDoorlockOpen = null; //单选框:开
	private RadioButton mDoorlockClose; //单选框:关闭
	/**
	 * While true, the row listener ignores check changes made by initUI.
	 */
	private boolean noevent = false;
	/**
	 * Last reply's attributes; stays null until a non-null message arrives, and a later null
	 * message keeps the old value.
	 */
	private ControlXML mAttr = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout_view = inflater.inflate(R.layout.zyt_item_equipment_doorlock, container, false);
		mDoorlockStatusView = (SegmentedRadioGroup) layout_view.findViewById(R.id.doorlock_status);
		// Cleared before the listener is attached, so this sends nothing.
		mDoorlockStatusView.clearCheck();
		mDoorlockOpen = (RadioButton) layout_view.findViewById(R.id.equipment_doorlock_open);
		mDoorlockClose = (RadioButton) layout_view.findViewById(R.id.equipment_doorlock_close);
		mBatteryStatusView = (TextView) layout_view.findViewById(R.id.equipment_doorlock_battery_status);
		mDoorlockStatusView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (group == mDoorlockStatusView && !noevent)
				{
					if (checkedId == R.id.equipment_doorlock_open)
					{
						actionCMD(true);
					}
					else if (checkedId == R.id.equipment_doorlock_close)
					{
						actionCMD(false);
					}
					else if (checkedId == R.id.equipment_doorlock_refresh) {
						reader(false);
					}
				}
			}
		});
		// If mAttr already holds a reply when the view is rebuilt, initUI re-checks a button;
		// noevent keeps that from sending an open or close.
		noevent = true;
		initUI();
		noevent = false;
		return layout_view;
	}
	
	/**
	 * [单击开关时调用，向服务器发请求。]
	 * @param isopen
	 */
	private void actionCMD(boolean isopen) 
	{
		// The status value is the string form of HA_ATTR_ON or HA_ATTR_OFF.
		ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
		ControlXML attributeMap = pm.getAttrEditable();
		attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_ON_OFF);
		attributeMap.setEqName(mEquipment.getName());
		if (isopen)
		{
			attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS,
					zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON));
		} else 
		{
			attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS,
					zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
		}
		action(pm);
	}


	@Override
	protected void createEquipmentEvent() {
		mIsDefaultReader = false;
		mListMode = ListMode.modalView;
		
	}


	private void initUI () {
		// Before onCreateView has run, the views are null and nothing is drawn; UpdateUI then only
		// stores mAttr.
		if (mAttr != null && mDoorlockOpen != null) {
			
			String onoff = mAttr.getValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS);
			HA_ATTR_E e_status = zyt.str2ha_attr(onoff);
			if (e_status == HA_ATTR_E.HA_ATTR_ON) {
				mDoorlockOpen.setChecked(true);
			} else if (e_status == HA_ATTR_E.HA_ATTR_OFF) {
				mDoorlockClose.setChecked(true);
			}
			String low_battery = mAttr.getValue(HA_ATTRID_E.HA_ATTRID_BATTERY_LOW);
			// An empty or missing low-battery value shows normal; any other value shows low
			// voltage.
			if (TextUtils.isEmpty(low_battery)) {
				mBatteryStatusView.setText("电池状态:正常");
			}else {
				mBatteryStatusView.setText("电池状态:低电压");
			}
		}else if (mAttr == null && mDoorlockOpen != null) {
			mDoorlockStatusView.clearCheck();
			mBatteryStatusView.setText("");
		}
	}
	
	@Override
	public void UpdateUI(ProtocolMessage pm) {
		noevent = true;
		if (pm != null) {
			mAttr = pm.getAttr();
		}
		initUI ();
		noevent = false;
	}

	@Override
	public void reShowView() {
		// In any other list mode nothing is re-read.
		if(mListMode == ListMode.modalView)
		{
			reader(false);
		}
	}
}
