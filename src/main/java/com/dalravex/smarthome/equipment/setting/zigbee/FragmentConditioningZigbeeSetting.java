/*
 * Control screen with on and off buttons and four fixed level buttons (18, 22, 26, 30). Every
 * button passes an integer to action(), which uses its sign to choose an on/off or a level command
 * and writes it into mAttr through control(). onStart() first replaces mAttr with the equipment's
 * control node, and settingStatus() returns that node, so it reflects the last button pressed.
 */
package com.dalravex.smarthome.equipment.setting.zigbee;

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
import com.dalravex.smarthome.equipment.setting.AbstractEquipmentSettingFragment;
import com.dalravex.smarthome.widget.ZytCustomButton;

import dalravex.assistance.R;

public class FragmentConditioningZigbeeSetting extends AbstractEquipmentSettingFragment {
    private ZytCustomButton btn_18;
    private ZytCustomButton btn_22;
    private ZytCustomButton btn_26;
    private ZytCustomButton btn_30;
    private ZytCustomButton btn_close;
    private ZytCustomButton btn_open;
    /**
     * Placeholder until onStart() swaps in the object from getControlNodeXML(). The button
     * handlers write into whichever object is held.
     */
    private ControlXML mAttr = new ControlXML();

    protected void createEquipmentEvent() {
        // Clears the inherited mShowOnOff flag for this screen.
        this.mShowOnOff = false;
    }

    /**
     * Shared by every branch of action(). Each call sets the command id and the name again before
     * the single attribute, so the id always matches the attribute just written.
     */
    private void control(HA_CMDID_E cmdid, HA_ATTRID_E attr, String value) {
        this.mAttr.setCmdId(cmdid);
        this.mAttr.setEqName(this.mEquipment.getName());
        this.mAttr.setValue(attr, value);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout_view = inflater.inflate(R.layout.zyt_item_equipment_conditioning, container, false);
        this.btn_open = (ZytCustomButton) layout_view.findViewById(R.id.conditioning_open);
        this.btn_close = (ZytCustomButton) layout_view.findViewById(R.id.conditioning_close);
        this.btn_18 = (ZytCustomButton) layout_view.findViewById(R.id.conditioning_18);
        this.btn_22 = (ZytCustomButton) layout_view.findViewById(R.id.conditioning_22);
        this.btn_26 = (ZytCustomButton) layout_view.findViewById(R.id.conditioning_26);
        this.btn_30 = (ZytCustomButton) layout_view.findViewById(R.id.conditioning_30);
        this.btn_open.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Open is encoded as 0 and close as -1, which action() maps to ON and OFF. The
                // other buttons pass their own number as the level.
                FragmentConditioningZigbeeSetting.this.action(0);
            }
        });
        this.btn_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentConditioningZigbeeSetting.this.action(-1);
            }
        });
        this.btn_18.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentConditioningZigbeeSetting.this.action(18);
            }
        });
        this.btn_22.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentConditioningZigbeeSetting.this.action(22);
            }
        });
        this.btn_26.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentConditioningZigbeeSetting.this.action(26);
            }
        });
        this.btn_30.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentConditioningZigbeeSetting.this.action(30);
            }
        });
        return layout_view;
    }

    public void onStart() {
        super.onStart();
        // Must run before any button press, since action() writes into mAttr.
        this.mAttr = this.mEquipment.getControlNodeXML();
        initParams();
    }

    private void initParams() {
    }

    // level < 0 switches off, 0 switches on, > 0 sets the temperature level
    private void action(Integer level) {
        ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML attrs = pm.getAttrEditable();
        attrs.setEqName(this.mEquipment.getName());
        if (level.intValue() < 0) {
            control(HA_CMDID_E.HA_CMDID_DEV_ON_OFF, HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
        } else if (level.intValue() == 0) {
            control(HA_CMDID_E.HA_CMDID_DEV_ON_OFF, HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON));
        } else if (level.intValue() > 0) {
            // The level is stored as its decimal string. For example, the 26 button stores "26"
            // under HA_CMDID_DEV_LEVEL.
            control(HA_CMDID_E.HA_CMDID_DEV_LEVEL, HA_ATTRID_E.HA_ATTRID_LEVEL, level.toString());
        }
    }

    public ControlXML settingStatus() {
        // Returns the object the last button press wrote into, or the control node as loaded if
        // nothing was pressed.
        return this.mAttr;
    }
}
