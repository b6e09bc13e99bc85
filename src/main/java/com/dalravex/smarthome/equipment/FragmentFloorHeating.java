/*
 * Shows one heating device as an on/off segmented switch and a temperature picker, and turns user
 * changes into request messages. onCreateView builds the view with the controls disabled, runs
 * initUI with noevent set, then calls reader(false). UpdateUI stores the message's attributes in
 * mAttr and runs initUI again. initUI rewires the listeners, copies mAttr into the controls
 * through initUIParams, refreshes the labels through updateUI2 and enables the controls. The
 * shared noevent flag keeps checks and values set from code from being sent back as commands, and
 * after each user change the controls stay disabled until initUI runs again.
 */
package com.dalravex.smarthome.equipment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.dalravex.smarthome.utils.IconUtil;
import com.dalravex.smarthome.widget.NumberPickerView;
import com.dalravex.smarthome.widget.segmented.SegmentedRadioGroup;

import dalravex.assistance.R;

/**
 * 
 * @ClassName: FragmentFloorHeating
 * @Description: 采暖地暖
 */
public class FragmentFloorHeating extends AbstractEquipmentFragment {

	private SegmentedRadioGroup mOpenOrClose;
	private RadioButton mConditioningOpen;
	private RadioButton mConditioningClose = null;
	private NumberPickerView mNumberPickerView;
	
	private View   mViewInfo;
	private TextView   mLabelTextView;
	/**
	 * Set while the UI is filled from code; both listeners return early while it is true.
	 */
	private boolean  noevent = false;
	private ImageView mImageView;
	/**
	 * Attributes of the last non-null message passed to UpdateUI; while it is null, initUIParams
	 * leaves the controls as they are.
	 */
	private ControlXML mAttr = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Builds a request with one command, this equipment's name and a single attribute value, and
	 * hands it to action; nothing is sent while mIsTaskRun is true.
	 */
	private void control(HA_CMDID_E cmdid,HA_ATTRID_E attr,String value){
		if (!mIsTaskRun)
		{
			ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
			ControlXML attributeMap = pm.getAttrEditable();
			
			attributeMap.setCmdId(cmdid);
			attributeMap.setEqName(mEquipment.getName());
			attributeMap.setValue(attr, value);
			action(pm);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout_view = inflater.inflate(
				R.layout.zyt_item_equipment_floorheating, container, false);
		
		mOpenOrClose = (SegmentedRadioGroup) layout_view
				.findViewById(R.id.conditioning_openorclose);
		mConditioningOpen = (RadioButton) layout_view
				.findViewById(R.id.conditioning_open);
		mConditioningClose = (RadioButton) layout_view
				.findViewById(R.id.conditioning_close);
		mNumberPickerView = (NumberPickerView) layout_view
				.findViewById(R.id.equipment_conditioning_value);
		mNumberPickerView.setMin(16);
		mNumberPickerView.setMax(32);
		// The picker starts at 15, one below its minimum of 16; initUIParams uses the same 15 for
		// any reading below 16.
		mNumberPickerView.setCurrValue(15);
		mNumberPickerView.setdisputedValue(0);
		mViewInfo = layout_view.findViewById(R.id.conditioning_info);
		
		mLabelTextView = (TextView) layout_view.findViewById(R.id.label);
		mImageView = (ImageView) layout_view.findViewById(R.id.image);
		if(mImageView  != null){
			mImageView.setImageDrawable(IconUtil.get_ImageRSID2(
					getActivity(), mIconStr));
		}
		// Controls start disabled, and initUI enables them only when the close button was found.
		// noevent covers initUI so the checks it sets do not send commands.
		runSettingView(false);
		noevent = true;
		initUI();
		noevent = false;
		reader(false);
		return layout_view;
	}

	private void runSettingView(boolean r) {
		mNumberPickerView.setEnabled(r);
		mConditioningOpen.setEnabled(r);
		mConditioningClose.setEnabled(r);

	}
	 

	private void initUI() {

		if (mConditioningClose != null)
		{
			mOpenOrClose.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (noevent||mIsTaskRun)
						return;
					// Any checked id other than the open button, including a cleared group, sends
					// OFF.
					if (checkedId == R.id.conditioning_open) {
						control( HA_CMDID_E.HA_CMDID_DEV_ON_OFF,
								HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS,
								zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON));
					} else {
						control( HA_CMDID_E.HA_CMDID_DEV_ON_OFF,
								HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS,
								zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
					}
					// Stays disabled until initUI runs again, for example from UpdateUI.
					runSettingView(false);
				}
			});

			mNumberPickerView.setOnValueChanagerListener(new NumberPickerView.OnValueChanagerListener() {

				@Override
				public boolean onValueChanged(int oldValue, int newValue) {
					// Returns false without sending when the change comes from code or a task is
					// running.
					if (!noevent&&!mIsTaskRun)
					{
						String haid =  mEquipment.getHaid();
						int eqType = zyt.haid2dt(haid);
						int profile = zyt.haid2profile(haid);
						// Only the NEAT profile sends anything; for other profiles the controls
						// are still disabled and true is returned.
						if (profile == zyt.getHA_PROFILE_ID_NEAT())
						{
							// Bus devices get the new setpoint itself. Other devices get a step
							// whose direction is chosen by comparing values, whatever the size of
							// the jump: 22 to 23 sends UP, while 23 to 22 or an unchanged value
							// sends DOWN.
							if (eqType == zyt.getHA_DEVICEID_HEATING_COOLING_BUS())
							{
								control( HA_CMDID_E.HA_CMDID_DEV_TEMP, HA_ATTRID_E.HA_ATTRID_SET_TEMP, String.valueOf(newValue));
							}else
							{
								if (newValue > oldValue)
								{
									control( HA_CMDID_E.HA_CMDID_DEV_TEMP,
											HA_ATTRID_E.HA_ATTRID_SET_TEMP, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_UP));
								}else
								{
									control( HA_CMDID_E.HA_CMDID_DEV_TEMP,
											HA_ATTRID_E.HA_ATTRID_SET_TEMP, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_DOWN));
								}
								
							}
							
						}
						runSettingView(false);
						return true;
					}
					return false;
				}

			});
			// Order matters: the states must be applied before updateUI2 reads the checked button
			// for the info panel and label.
			initUIParams();
			updateUI2();
			runSettingView(true);
		}
	}

	private void initUIParams() {
		if (mAttr != null) {
			boolean isUpdate = true;
			HA_ATTR_E e_status;

			String haid = mEquipment.getHaid();
			int eqType = zyt.haid2dt(haid);
			HA_CMDID_E cmd_id = mAttr.getCmdId();
			// A bus device whose last command id is above DEV_CONTROL keeps its current controls.
			// In every other case the picker maximum drops to 31, and only a new onCreateView sets
			// it back to 32.
			if (cmd_id.swigValue() > HA_CMDID_E.HA_CMDID_DEV_CONTROL.swigValue()
					&& eqType == zyt.getHA_DEVICEID_HEATING_COOLING_BUS()) {
				isUpdate = false;
			}else
			{
				mNumberPickerView.setMax(31);
			}

			if (isUpdate) {
				// Any status other than ON, including a missing one, checks the close button.
				e_status = zyt.str2ha_attr(mAttr
						.getValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS));
				if (e_status == HA_ATTR_E.HA_ATTR_ON) {
					mConditioningOpen.setChecked(true);
				} else {
					mConditioningClose.setChecked(true);
				}
				int temperature_value;
				try {
					// A reading below 16, such as 10, is shown as 15. A missing or non-numeric
					// value is swallowed by the empty catch and leaves the picker as it was.
					temperature_value = Integer.parseInt(mAttr.getValue(HA_ATTRID_E.HA_ATTRID_SET_TEMP));
					if (temperature_value < 16) {
						temperature_value = 15;
					}
					mNumberPickerView.setCurrValue(temperature_value);
				} catch (Exception e) {
				}
				
				// Also clamps a value left unchanged by a failed parse.
				if (mNumberPickerView.getCurrValue() < 16)
					  mNumberPickerView.setCurrValue(15);
			}
		}
	}

	@Override
	public void UpdateUI(ProtocolMessage pm) {
		
		// Covers initUI so the states restored from pm do not send commands. A null pm only marks
		// mLabel2 with "!" and keeps the current controls.
		noevent = true;
		if (pm != null) {
			mAttr = pm.getAttr();
			initUI();
		}
		if (pm == null)
		{
			if (mLabel2 != null) mLabel2.setText("!");
		}
		
		noevent = false;

	}

	@Override
	public void reShowView() {
		// In modalView mode, which createEquipmentEvent sets, this repeats the reader(false) call
		// from onCreateView.
		if (mListMode == ListMode.modalView)
		{
			reader(false);
		}
		
	}

	private void updateUI2() {

		// Reads the checked button, so it must run after initUIParams. Under the NEAT profile, the
		// info panel of a CENTERAIR device shows only while it is switched on, and other device
		// types always show it. Outside that profile the panel's visibility is left unchanged.
		int checkId = mOpenOrClose.getCheckedRadioButtonId();
		String haid = mEquipment.getHaid();
		int eqType = zyt.haid2dt(haid);
		int profile = zyt.haid2profile(haid);
		if (profile == zyt.getHA_PROFILE_ID_NEAT())
		{
			if (eqType == zyt.getHA_DEVICEID_CENTERAIR_DEVICE())
			{
				//风机控制器（中央空调）
				if (checkId == R.id.conditioning_open) {
					mViewInfo.setVisibility(View.VISIBLE);
				} else {
					mViewInfo.setVisibility(View.GONE);
				}
			}else
			{
				mViewInfo.setVisibility(View.VISIBLE);
			}
		
		}
		
		
		
		if(mLabelTextView != null){
			mLabelTextView.setText(mEquipment.getLabel());
		}
		if(mLabel2!= null){
			// Any state other than the open button shows the off text.
			mLabel2.setText(checkId == R.id.conditioning_open ? "开" : "关");
		}
		
		
	}
	
	@Override
	protected void createEquipmentEvent() {
		mIsDefaultReader = true;
		mListMode = ListMode.modalView;
	}
}
