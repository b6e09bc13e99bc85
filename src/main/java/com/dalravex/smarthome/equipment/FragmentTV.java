/*
 * Remote-control screen for a TV. Each button is tagged with a small integer, and one shared
 * listener maps that number to an equipment "command_*" parameter. It sends that value, prefixed
 * by the "ext_code" parameter, as an infrared request. The Study and End buttons switch a learning
 * mode, which is read from whether Study is disabled. While learning, requests carry the study
 * command id instead of the infrared command id. Every request also carries the code type and sub
 * type, plus the device id when the code type is custom. Exit pops the fragment back stack.
 */
package com.dalravex.smarthome.equipment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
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
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.ZytCustomButton;

import dalravex.assistance.R;

public class FragmentTV  extends AbstractEquipmentFragment 
{
	/**
	 * Whether zytStudy is enabled acts as the learning-mode flag that actionMessage reads.
	 */
	ZytCustomButton zytStudy = null; 
	ZytCustomButton zytEnd = null;
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	View layout_view = inflater.inflate(R.layout.zyt_item_equipment_tv, container, false);
    	
    	zytStudy = (ZytCustomButton) layout_view.findViewById(R.id.equipment_tv_study);
    	zytStudy.setOnClickListener(onStartClickListener);
    	
    	zytEnd = (ZytCustomButton) layout_view.findViewById(R.id.equipment_tv_end);
    	zytEnd.setOnClickListener(onEndClickListener);
    	
    	ZytCustomButton eixtTVView = (ZytCustomButton) layout_view.findViewById(R.id.equipment_tv_exit);
    	eixtTVView.setOnClickListener(onBackClickListener);
    	
    	// Tags 0–9 reach "command_0" to "command_9" through the switch's default branch. Tags 10,
    	// 11 and 13 and up map to named commands, and tag 12 sends nothing.
    	setButtonClick(layout_view, R.id.equipment_tv_open, 10);
    	setButtonClick(layout_view, R.id.equipment_tv_close, 11);
    	setButtonClick(layout_view, R.id.equipment_tv_1, 1);
    	setButtonClick(layout_view, R.id.equipment_tv_2, 2);
    	setButtonClick(layout_view, R.id.equipment_tv_3, 3);
    	setButtonClick(layout_view, R.id.equipment_tv_4, 4);
    	setButtonClick(layout_view, R.id.equipment_tv_5, 5);
    	setButtonClick(layout_view, R.id.equipment_tv_6, 6);
    	setButtonClick(layout_view, R.id.equipment_tv_7, 7);
    	setButtonClick(layout_view, R.id.equipment_tv_8, 8);
    	setButtonClick(layout_view, R.id.equipment_tv_9, 9);
    	setButtonClick(layout_view, R.id.equipment_tv_bit, 12);
    	setButtonClick(layout_view, R.id.equipment_tv_0, 0);
    	setButtonClick(layout_view, R.id.equipment_tv_back, 13);
    	setButtonClick(layout_view, R.id.equipment_tv_up, 14);
    	setButtonClick(layout_view, R.id.equipment_tv_left, 15);
    	setButtonClick(layout_view, R.id.equipment_tv_ok, 16);
    	setButtonClick(layout_view, R.id.equipment_tv_right, 17);
    	setButtonClick(layout_view, R.id.equipment_tv_down, 18);
    	setButtonClick(layout_view, R.id.equipment_tv_volume_up, 20);
    	setButtonClick(layout_view, R.id.equipment_tv_volume_down, 21);
    	setButtonClick(layout_view, R.id.equipment_tv_channel_up, 22);
    	setButtonClick(layout_view, R.id.equipment_tv_channel_down, 23);
    	return layout_view;
    }
    
    /**
     * The tag is stored as an Integer; touchUpForButton reads it back with toString and parseInt.
     */
    private void setButtonClick(View layout_view, int resID, int value)
    {
    	ZytCustomButton closeTV = (ZytCustomButton) layout_view.findViewById(resID);
    	closeTV.setOnClickListener(touchUpForButton);
    	closeTV.setTag(value);
    }
    
    /**
     * Leaves learning mode: Study is enabled again, and End is dimmed and disabled.
     */
    View.OnClickListener onEndClickListener = new View.OnClickListener() 
    {
		@Override
		public void onClick(View v) 
		{
			zytStudy.setEnabled(true);
			zytStudy.setAlpha(1.0f);
			zytEnd.setAlpha(0.5f);
			zytEnd.setEnabled(false);
		}	
	};
	
    /**
     * Enters learning mode. Disabling Study is exactly what actionMessage checks to pick the study
     * command id.
     */
    View.OnClickListener onStartClickListener = new View.OnClickListener() 
    {
		@Override
		public void onClick(View v) 
		{
			zytStudy.setAlpha(0.5f);
			zytStudy.setEnabled(false);
			zytEnd.setEnabled(true);
			zytEnd.setAlpha(1.0f);
		}	
	};
	
    View.OnClickListener onBackClickListener = new View.OnClickListener() 
    {
		@Override
		public void onClick(View v) 
		{
			// Removes this fragment's back-stack entry right away, which returns to the previous
			// screen.
			FragmentManager fm = getActivity().getSupportFragmentManager();
	        fm.popBackStackImmediate();
		}
	};
	
	private void actionMessage(HA_ATTRID_E attr, String value)
	{
    	ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
    	ControlXML attributeMap = pm.getAttrEditable();
    	// Example: after Study is pressed, zytStudy is disabled and the request uses
    	// HA_CMDID_DEV_STUDY. Otherwise it uses HA_CMDID_DEV_INFRARED_CMD.
    	if (zytStudy != null && ! zytStudy.isEnabled())
    	{
    		attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_STUDY);	//	学习格式
    	}
    	else
    	{
    		attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_INFRARED_CMD);
    	}
        attributeMap.setEqName(mEquipment.getName());	//	设备名
        attributeMap.setValue(attr, value);
        
    	String codeType = mEquipment.getParamValue("code_type");
        
        // Converts the "code_type" string to an enum. Only the custom code type adds a device id,
        // which is set to the equipment name.
        HA_ATTR_E e_status = zyt.str2ha_attr(codeType);
        if (e_status == HA_ATTR_E.HA_ATTRID_INFRARED_CODE_CUSTOM)
        {
        	attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_DEV_ID, mEquipment.getName());
        }
        //	设置sub_type 和数据
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_CODE_TYPE, mEquipment.getParamValue("code_type"));
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_SUB_TYPE, mEquipment.getParamValue("sub_type"));
        
        action(pm);
	}
	
    View.OnClickListener touchUpForButton = new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			v.setSelected(true);
			Object obj = v.getTag();
			String numValue = obj.toString();
			int btnValue = Integer.parseInt(numValue);
			String value = null;
			// Example: tag 20 selects "command_volume_plus", and tag 5 falls to the default branch
			// and reads "command_5". Tag 12 leaves value null, so no request is sent.
			switch(btnValue)
			{
				case 10: value = mEquipment.getParam("command_standby").getValue();
				break;
				
				case 11: value = mEquipment.getParam("command_silent").getValue();
				break;
				
				case 12: 
					break;
					
				case 13: value = mEquipment.getParam("command_look_back").getValue();
				break;
				
				case 14: value = mEquipment.getParam("command_up").getValue();
				break;
				
				case 15: value = mEquipment.getParam("command_left").getValue();
				break;
				
				case 16: value = mEquipment.getParam("command_ok").getValue();
				break;
				
				case 17: value = mEquipment.getParam("command_right").getValue();
				break;
				
				case 18: value = mEquipment.getParam("command_down").getValue();
				break;
				
				case 20: value = mEquipment.getParam("command_volume_plus").getValue();
				break;
				
				case 21: value = mEquipment.getParam("command_volume_minus").getValue();
				break;
				
				case 22: value = mEquipment.getParam("command_channel_plus").getValue();
				break;
				
				case 23: value = mEquipment.getParam("command_channel_minus").getValue();
				break;
				
				default: 
					value = mEquipment.getParam("command_" + numValue).getValue();
				break;
			}
			
			// A null or empty command value skips sending entirely.
			if (! TextUtils.isEmpty(value))
			{
				String codeModel = mEquipment.getParamValue("ext_code");
				// The "ext_code" value and the command value are joined by plain string
				// concatenation. For example, "AB" and "01" are sent as "AB01".
				actionMessage(HA_ATTRID_E.HA_ATTRID_INFRARED_CMD , codeModel + value);
			}
		}
	};
	
    

	@Override
	public void UpdateUI(ProtocolMessage pm)
	{
		// Any reply, including null, reports "app_message_ok"; the screen itself does not change.
		ServiceUtil.sendMessageState(getActivity(), "app_message_ok");
	}

	@Override
	protected void createEquipmentEvent() 
	{
		// Turns the default reader off and uses modalView list mode.
		mIsDefaultReader = false;
		mListMode = ListMode.modalView;
	}
}
