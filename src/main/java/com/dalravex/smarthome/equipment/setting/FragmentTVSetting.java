/*
 * Remote-control screen for an infrared TV. It inflates a keypad, tags each key with an integer
 * code, and on a click turns that code into the name of an equipment parameter whose value is the
 * infrared command. The command, prefixed with the equipment's "ext_code" parameter, is written
 * into the shared ControlXML held in mAttr, together with the code type and sub type. onStart()
 * swaps mAttr for the equipment's control node before the user can press a key, and
 * settingStatus() hands that same object to the caller.
 */
package com.dalravex.smarthome.equipment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_CMDID_E;
import com.dalravex.smarthome.widget.ZytCustomButton;

import dalravex.assistance.R;

public class FragmentTVSetting extends AbstractEquipmentSettingFragment {
    /**
     * Placeholder until onStart() replaces it with the object from getControlNodeXML(). control()
     * and settingStatus() both work on whichever object is held at that moment.
     */
    private ControlXML mAttr = new ControlXML();

    // Stores the infrared command in mAttr; it is handed out through settingStatus()
    private void control(HA_ATTRID_E attr, String value) {
        // Each call sets the command id, name, code type and sub type again, so the object
        // describes the most recent key that produced a command.
        this.mAttr.setCmdId(HA_CMDID_E.HA_CMDID_DEV_INFRARED_CMD);
        this.mAttr.setValue(attr, value);
        this.mAttr.setEqName(this.mEquipment.getName());
        this.mAttr.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_CODE_TYPE, this.mEquipment.getParamValue("code_type"));
        this.mAttr.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_SUB_TYPE, this.mEquipment.getParamValue("sub_type"));
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout_view = inflater.inflate(R.layout.zyt_item_equipment_tv, container, false);
        ZytCustomButton eixtTVView = (ZytCustomButton) layout_view.findViewById(R.id.equipment_tv_exit);
        eixtTVView.setOnClickListener(this.onBackClickListener);
        // The tag, not the button id, decides what is sent. Tags 10, 11 and 13 to 18 pick named
        // commands in touchUpForButton, 0 to 9 pick digit commands, and 12 yields no command.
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
        setButtonClick(layout_view, R.id.equipment_tv_ok, 16);
        setButtonClick(layout_view, R.id.equipment_tv_left, 15);
        setButtonClick(layout_view, R.id.equipment_tv_right, 17);
        setButtonClick(layout_view, R.id.equipment_tv_down, 18);
        return layout_view;
    }

    public void onStart() {
        super.onStart();
        // Runs after onCreateView(), so key presses made once the screen is visible write into the
        // equipment's control node rather than the placeholder.
        this.mAttr = this.mEquipment.getControlNodeXML();
    }

    /**
     * Stores the int code as a boxed Integer tag, which touchUpForButton reads back through
     * toString() and parseInt().
     */
    private void setButtonClick(View layout_view, int resID, int value) {
        ZytCustomButton closeTV = (ZytCustomButton) layout_view.findViewById(resID);
        closeTV.setOnClickListener(this.touchUpForButton);
        closeTV.setTag(value);
    }

    View.OnClickListener onBackClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Leaves this screen at once by popping the top back-stack entry immediately instead
            // of scheduling the pop.
            FragmentTVSetting.this.getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    };
    View.OnClickListener touchUpForButton = new View.OnClickListener() {
        public void onClick(View v) {
            String value = null;
            // Marks the pressed key as selected before its command is looked up.
            v.setSelected(true);
            Object obj = v.getTag();
            String str = obj.toString();
            switch (Integer.parseInt(str)) {
                case 10:
                    value = FragmentTVSetting.this.mEquipment.getParam("command_standby").getValue();
                    break;
                case 11:
                    value = FragmentTVSetting.this.mEquipment.getParam("command_silent").getValue();
                    break;
                // The key tagged 12 reads no parameter, so value stays null and mAttr is left as
                // it was.
                case 12:
                    break;
                case 13:
                    value = FragmentTVSetting.this.mEquipment.getParam("command_look_back").getValue();
                    break;
                case 14:
                    value = FragmentTVSetting.this.mEquipment.getParam("command_volume_plus").getValue();
                    break;
                case 15:
                    value = FragmentTVSetting.this.mEquipment.getParam("command_channel_minus").getValue();
                    break;
                case 16:
                    value = FragmentTVSetting.this.mEquipment.getParam("command_ok").getValue();
                    break;
                case 17:
                    value = FragmentTVSetting.this.mEquipment.getParam("command_channel_plus").getValue();
                    break;
                case 18:
                    value = FragmentTVSetting.this.mEquipment.getParam("command_volume_minus").getValue();
                    break;
                default:
                    // Digit buttons: the tag is the digit itself
                    value = FragmentTVSetting.this.mEquipment.getParam("command_" + str).getValue();
                    break;
            }
            // A null value leaves mAttr unchanged. For example, tag 7 reads "command_7"; if that
            // holds "A1" and ext_code holds "E0", the command stored is "E0A1".
            if (value != null) {
                FragmentTVSetting.this.control(HA_ATTRID_E.HA_ATTRID_INFRARED_CMD, FragmentTVSetting.this.mEquipment.getParamValue("ext_code") + value);
            }
        }
    };
    View.OnClickListener onOpenTV = new View.OnClickListener() {
        public void onClick(View v) {
            v.setSelected(true);
        }
    };
    View.OnClickListener onCloseTV = new View.OnClickListener() {
        public void onClick(View v) {
            v.setSelected(true);
        }
    };

    protected void createEquipmentEvent() {
        // Clears the inherited mShowOnOff flag for this screen.
        this.mShowOnOff = false;
    }

    public ControlXML settingStatus() {
        // Returns the object control() last wrote into, or the control node as loaded if no key
        // has produced a command yet.
        return this.mAttr;
    }
}
