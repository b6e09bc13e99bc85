/*
 * Drives an infrared air conditioner from four rows of segmented radio buttons: power, cold/heat
 * mode, fan speed and temperature. Checking a power, fan or temperature button looks up a command
 * string stored on mEquipment under a fixed key. That string goes to action(String), which wraps
 * it in a request; while the study button is disabled the request carries the study command id
 * instead of the infrared one. The cold/heat row sends nothing itself: its choice is saved in
 * private shared preferences under "mode" and restored in onStart, and the temperature row reads
 * the cold button to pick cool or heat keys. onCreateView must run before onStart, which wires
 * listeners onto the views it found.
 */
package com.dalravex.smarthome.equipment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_ATTR_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.zyt;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.ZytCustomButton;
import com.dalravex.smarthome.widget.segmented.SegmentedRadioGroup;

import dalravex.assistance.R;

/*空调二代的界面*/
public class FragmentConditioning2 extends AbstractEquipmentFragment {
	/**
	 * The temperature listener reads this button's checked state, not the stored preference, to
	 * choose between the cool and heat keys.
	 */
	private RadioButton mRadiocoldRadioButton;/* 设置为cold */
	private RadioButton mRadioheatRadioButton;/* 设置为heat */

	private SegmentedRadioGroup mStatusRadioGroup;/*第一排，开、关按钮所在的group */
	private SegmentedRadioGroup mModeRadioGroup; /* 第二排，制冷、制热所在的group */
	private SegmentedRadioGroup mWindRadioGroup; /* 第三行，大中小风所在的group */
	private SegmentedRadioGroup mTempRadioGroup; /* 第四行，18-30度控制的group */

	private final String tag = "conditioning";
	/**
	 * Only set and read in onStart; the mode listener writes the preference directly and never
	 * updates this field.
	 */
	private boolean mIsConditioningMode = false; // false,cold, true ,heat

	/**
	 * The enabled state of zytStudy is the study flag that action(String) tests; zytEnd is its
	 * opposite.
	 */
	ZytCustomButton zytStudy = null;
	ZytCustomButton zytEnd = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout_view = inflater.inflate(R.layout.zyt_item_equipment_conditioning2, container, false);

		zytStudy = (ZytCustomButton) layout_view.findViewById(R.id.equipment_condition_study);
		zytStudy.setOnClickListener(onStartClickListener);

		zytEnd = (ZytCustomButton) layout_view.findViewById(R.id.equipment_condition_end);
		zytEnd.setOnClickListener(onEndClickListener);
		
		mStatusRadioGroup = (SegmentedRadioGroup) layout_view.findViewById(R.id.conditioning_status);

		mTempRadioGroup = (SegmentedRadioGroup) layout_view.findViewById(R.id.conditioning_temp);
	
		mRadiocoldRadioButton = (RadioButton) layout_view.findViewById(R.id.equipment_conditioning_radiocold);
		mRadioheatRadioButton = (RadioButton) layout_view.findViewById(R.id.equipment_conditioning_radioheat);
		
		mModeRadioGroup = (SegmentedRadioGroup) layout_view.findViewById(R.id.conditioning_mode);
		mWindRadioGroup = (SegmentedRadioGroup) layout_view.findViewById(R.id.conditioning_wind);

		// No listener is attached yet (that happens in initUI from onStart), so this clear sends
		// no command.
		mWindRadioGroup.clearCheck();
	
		return layout_view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Listeners go on before the mode is restored, so the setChecked below fires the mode
		// listener, which writes the same value back; repeated onStart calls replace the listeners
		// rather than adding more.
		initUI();
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences(tag,Context.MODE_PRIVATE);
		// With nothing stored yet this defaults to false, so the cold button is checked.
		mIsConditioningMode = sharedPreferences.getBoolean("mode", false);
		if (mIsConditioningMode) 
		{
			mRadioheatRadioButton.setChecked(true);
		} 
		else 
		{
			mRadiocoldRadioButton.setChecked(true);
		}
	}

	/**
	 * Leaves study mode: once zytStudy is enabled again, action(String) goes back to the infrared
	 * command id.
	 */
	View.OnClickListener onEndClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			zytStudy.setEnabled(true);
			zytStudy.setAlpha(1.0f);
			zytEnd.setAlpha(0.5f);
			zytEnd.setEnabled(false);
			// clearCheck reports checkedId -1 to each listener. The status, wind and temperature
			// listeners match no id and send nothing. The mode listener ignores -1 and keeps
			// the stored "mode".
			mStatusRadioGroup.clearCheck();
			mModeRadioGroup.clearCheck();
			mWindRadioGroup.clearCheck();
			mTempRadioGroup.clearCheck();
		}
	};
	/**
	 * Enters study mode: every command chosen from now until end is pressed is sent with the study
	 * command id.
	 */
	View.OnClickListener onStartClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			zytStudy.setAlpha(0.5f);
			zytStudy.setEnabled(false);
			zytEnd.setEnabled(true);
			zytEnd.setAlpha(1.0f);
		}
	};

	/**
	 * Builds one request from a command string, then hands it to the inherited
	 * action(ProtocolMessage) to send.
	 */
	private void action(String cmd_val)
	{
		ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
		ControlXML attributeMap = pm.getAttrEditable();
		//学习按钮被禁用时处于学习模式
		if(zytStudy != null && !zytStudy.isEnabled())
		{
			attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_STUDY);
		}
		else
		{
			attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_INFRARED_CMD);
		}
		attributeMap.setEqName(mEquipment.getName());
		attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_CMD, cmd_val);
		String codeType = mEquipment.getParamValue("code_type");
		// Only when code_type parses to the custom infrared code is the equipment name also added
		// as the device id.
		HA_ATTR_E e_status = zyt.str2ha_attr(codeType);
			if(HA_ATTR_E.HA_ATTRID_INFRARED_CODE_CUSTOM == e_status)
			{
				attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_DEV_ID, mEquipment.getName());
			}
		attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_CODE_TYPE,mEquipment.getParamValue("code_type"));
		attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_SUB_TYPE,mEquipment.getParamValue("sub_type"));
		action(pm);
	}
	
	private void initUI()
	{
		mStatusRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// While the inherited mIsTaskRun flag is set, checking a button sends no command.
				if(group == mStatusRadioGroup && !mIsTaskRun)
				{
					if(checkedId == R.id.equipment_conditioning_statusopen)
					{
						// If the equipment lacks the key, nothing is sent even though the button
						// stays checked.
						if(mEquipment.containParam("command_on"))
						{
							action(mEquipment.getParamValue("command_on"));
						}
					}
					else if(checkedId == R.id.equipment_conditioning_statusclose)
					{
						if(mEquipment.containParam("command_off"))
						{
							action(mEquipment.getParamValue("command_off"));
						}
					}
				}
			}
		});
		
		mModeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(group == mModeRadioGroup && checkedId != -1)
				{
					// This listener has no mIsTaskRun check, so the mode is stored in every case.
					SharedPreferences sharedPreferences = getActivity().getSharedPreferences(tag,Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();

					boolean ismode;
					// Any checked id other than the cold button is stored as heat (true).
					if(checkedId == R.id.equipment_conditioning_radiocold)
					{
						ismode = false;
					}
					else
					{
						ismode = true;
					}
					editor.putBoolean("mode", ismode);
					
					// commit writes synchronously, so the next onStart reads the new value.
					editor.commit(); 
					
				}
			}
		});
		
		mWindRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(group == mWindRadioGroup && !mIsTaskRun)
				{
					if(checkedId == R.id.equipment_conditioning_highwind)
					{
						if(mEquipment.containParam("command_fan_high"))
						{
							action(mEquipment.getParamValue("command_fan_high"));
						}
					}
					else if(checkedId == R.id.equipment_conditioning_centerwind)
					{
						if(mEquipment.containParam("command_fan_millde"))
						{
							action(mEquipment.getParamValue("command_fan_millde"));
						}
					}
					else if(checkedId == R.id.equipment_conditioning_lowwind)
					{
						if(mEquipment.containParam("command_fan_low"))
						{
							action(mEquipment.getParamValue("command_fan_low"));
						}
					}
				}
			}
		});
		
		mTempRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(group == mTempRadioGroup && !mIsTaskRun)
				{
					// Only the 18, 22, 24, 26 and 30 ids are handled; for example, checking 24
					// while heat is selected sends the value of "command_heat_24" if that key
					// exists.
					if(checkedId == R.id.equipment_conditioning_18)
					{
						// After the end button clears the mode row, the cold button is unchecked,
						// so heat keys are used until a mode is picked again or onStart restores
						// it.
						if(mRadiocoldRadioButton.isChecked())
						{
							if(mEquipment.containParam("command_cool_18"))
							{
								action(mEquipment.getParamValue("command_cool_18"));
							}
						}
						else
						{
							if(mEquipment.containParam("command_heat_18"))
							{
								action(mEquipment.getParamValue("command_heat_18"));
							}
						}
					}
					else if(checkedId == R.id.equipment_conditioning_22)
					{
						if(mRadiocoldRadioButton.isChecked())
						{
							if(mEquipment.containParam("command_cool_22"))
							{
								action(mEquipment.getParamValue("command_cool_22"));
							}
						}
						else
						{
							if(mEquipment.containParam("command_heat_22"))
							{
								action(mEquipment.getParamValue("command_heat_22"));
							}
						}
					}
					else if(checkedId == R.id.equipment_conditioning_24)
					{
						if(mRadiocoldRadioButton.isChecked())
						{
							if(mEquipment.containParam("command_cool_24"))
							{
								action(mEquipment.getParamValue("command_cool_24"));
							}
						}
						else
						{
							if(mEquipment.containParam("command_heat_24"))
							{
								action(mEquipment.getParamValue("command_heat_24"));
							}
						}
					}
					else if(checkedId == R.id.equipment_conditioning_26)
					{
						if(mRadiocoldRadioButton.isChecked())
						{
							if(mEquipment.containParam("command_cool_26"))
							{
								action(mEquipment.getParamValue("command_cool_26"));
							}
						}
						else
						{
							if(mEquipment.containParam("command_heat_26"))
							{
								action(mEquipment.getParamValue("command_heat_26"));
							}
						}
					}
					else if(checkedId == R.id.equipment_conditioning_30)
					{
						if(mRadiocoldRadioButton.isChecked())
						{
							if(mEquipment.containParam("command_cool_30"))
							{
								action(mEquipment.getParamValue("command_cool_30"));
							}
						}
						else
						{
							if(mEquipment.containParam("command_heat_30"))
							{
								action(mEquipment.getParamValue("command_heat_30"));
							}
						}
					}
				}
			}
		});
	}

	@Override
	public void UpdateUI(ProtocolMessage pm)
	{
		// A null or empty reply is ignored; any other reply only reports "app_message_ok" and
		// changes no view here.
		if(pm == null ||pm.empty())
		{
			return;
		}
		else
		{
			ServiceUtil.sendMessageState(getActivity(), "app_message_ok");
		}

	}

	@Override
	protected void createEquipmentEvent() {
		mIsDefaultReader = false;
		mListMode = ListMode.modalView;
		
	}
}
