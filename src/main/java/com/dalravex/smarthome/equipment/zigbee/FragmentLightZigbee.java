/*
 * Shows an on/off toggle captioned with the equipment label and icon, and sends an on/off request
 * whenever the user flips it. UpdateUI stores the received attributes in mAttr, and initUI then
 * sets the toggle and both text labels to 开 or 关, or to "!" before any attributes arrive. The
 * noevent flag silences the listener while the toggle is changed by code. mNewStatus keeps the
 * last shown state so updateAction can request the opposite.
 */
package com.dalravex.smarthome.equipment.zigbee;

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
import com.dalravex.smarthome.utils.IconUtil;

import dalravex.assistance.R;

/**
 * 开关灯
 * 
 */
public class FragmentLightZigbee extends AbstractEquipmentFragment {

	private ToggleButton mToggle;
	private String mImageStr;
	private boolean noevent = false;
	/**
	 * Starts as the toggle's initial state; control later sets it to the state before each
	 * requested change. When mAttr is null, initUI copies it into mNewStatus.
	 */
	private boolean oldStatus = false;
	/**
	 * The state most recently shown by initUI. updateAction requests its inverse.
	 */
	private Boolean mNewStatus = false;
	private TextView mLabelView2 = null;

	private ControlXML mAttr = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View layout_view = inflater.inflate(
				R.layout.zyt_item_equipment_switch_zigbee, container, false);
		mToggle = (ToggleButton) layout_view.findViewById(R.id.toggle);
		mLabelView2 = (TextView) layout_view.findViewById(R.id.showLabel);
		mToggle.setOnCheckedChangeListener(onCheckedChangeListener);
		mImageStr = mIconStr;
		oldStatus = mToggle.isChecked();
		mToggle.setText(mEquipment.getLabel());
		// The on and off captions are both set to the label, so flipping the toggle leaves its
		// text unchanged.
		mToggle.setTextOff(mToggle.getText());
		mToggle.setTextOn(mToggle.getText());
		mToggle.setCompoundDrawablesWithIntrinsicBounds(null,
				IconUtil.get_ImageRSID2(getActivity(), mImageStr), null, null);
		initUI();
		return layout_view;
	}

	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (noevent || mIsTaskRun) {
				return;
			} else {
				control(isChecked);
			}
		}
	};

	/**
	 * Does nothing while mIsTaskRun is set. Otherwise it records the prior state as !isChecked and
	 * sends on for true or off for false.
	 */
	private void control(final Boolean isChecked) {

		if (!mIsTaskRun) {
			oldStatus = !isChecked;

			ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
			ControlXML attributeMap = pm.getAttrEditable();
			attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_ON_OFF);
			attributeMap.setEqName(mEquipment.getName());
			if (isChecked) {
				attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS,
						zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON));
			} else {
				attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS,
						zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
			}
			action(pm);
		}
	}

	@Override
	public void updateAction() {
		if (mToggle == null) {
			control(!mNewStatus);
		} else {
			onCheckedChangeListener.onCheckedChanged(mToggle, !mNewStatus);
		}
	}

	private void initUI() {
		boolean isOn = false;
		if (mAttr != null) {
			String onoff = mAttr.getValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS);
			// Any status other than HA_ATTR_ON, including a missing one, is treated as off.
			HA_ATTR_E e_status = zyt.str2ha_attr(onoff);
			isOn = (e_status == HA_ATTR_E.HA_ATTR_ON) ? true : false;
			if (mToggle != null) {
				// Saving and restoring noevent keeps setChecked from sending a command. It also
				// avoids clearing the flag that UpdateUI holds for the whole update.
				boolean prevNoevent = noevent;
				noevent = true;
				mToggle.setChecked(isOn);
				noevent = prevNoevent;
			}
		} else {
			isOn = oldStatus;
		}
		if (isOn) {
			mNewStatus = true;
		} else {
			mNewStatus = false;
		}
		String s = (mNewStatus) ? "开" : "关";
		if (mLabel2 != null)
			mLabel2.setText(s);
		if (mLabelView2 != null)
			mLabelView2.setText(s);
		// Without attributes both labels show "!", overriding 开/关, although mNewStatus still
		// follows oldStatus.
		if (mAttr == null) {
			s = "!";
			if (mLabel2 != null)
				mLabel2.setText(s);
			if (mLabelView2 != null)
				mLabelView2.setText(s);
		}
	}

	@Override
	public void UpdateUI(ProtocolMessage pm) {
		noevent = true;
		if (mIsSingle) {

		} else {
			if (pm != null) {
				mAttr = pm.getAttr();
			}
			initUI();
		}
		noevent = false;
	}

	@Override
	public void reShowView() {
		if (mIsSingle) {
		} else {
			if (mListMode == AbstractEquipmentFragment.ListMode.modalView) {
				reader(false);
			}
		}
	}

	@Override
	protected void createEquipmentEvent() {
		mIsDefaultReader = true;
		// Always picks the external mode, so the modalView branch in reShowView does not apply
		// after this call.
		mListMode = AbstractEquipmentFragment.ListMode.external;
	}
}
