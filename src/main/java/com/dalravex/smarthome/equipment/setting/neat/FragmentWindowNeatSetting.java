/*
 * Three-button control (open, stop, close) in which each button writes an on/off command, carrying
 * the matching attribute string, into the shared ControlXML. onStart() replaces mAttr with the
 * equipment's control node, so presses after that modify the node, and settingStatus() returns it.
 */
package com.dalravex.smarthome.equipment.setting.neat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_ATTR_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.zyt;
import com.dalravex.smarthome.equipment.setting.AbstractEquipmentSettingFragment;
import com.dalravex.smarthome.widget.ZytCustomButton;

import dalravex.assistance.R;

public class FragmentWindowNeatSetting extends AbstractEquipmentSettingFragment {
    private ControlXML mAttr = new ControlXML();
    private ZytCustomButton mCloseView;
    private ZytCustomButton mOpenView;
    private ZytCustomButton mStopView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view_layout = inflater.inflate(R.layout.zyt_item_equipment_window, container, false);
        this.mOpenView = (ZytCustomButton) view_layout.findViewById(R.id.equipment_open);
        this.mStopView = (ZytCustomButton) view_layout.findViewById(R.id.equipment_stop);
        this.mCloseView = (ZytCustomButton) view_layout.findViewById(R.id.equipment_close);
        // All three buttons use the same command id and differ only in the status string from
        // ha_attr2str(): ON, STOP or OFF.
        this.mOpenView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentWindowNeatSetting.this.action(zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON));
            }
        });
        this.mStopView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentWindowNeatSetting.this.action(zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_STOP));
            }
        });
        this.mCloseView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentWindowNeatSetting.this.action(zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
            }
        });
        return view_layout;
    }

    public void onStart() {
        super.onStart();
        // Swaps the placeholder for the equipment's control node before the user can press a
        // button, so action() writes into that node.
        this.mAttr = this.mEquipment.getControlNodeXML();
    }

    public ControlXML settingStatus() {
        return this.mAttr;
    }

    protected void createEquipmentEvent() {
        // Clears the inherited mShowOnOff flag for this screen.
        this.mShowOnOff = false;
    }

    /**
     * Every call sets the command id, name and status again, so the object reflects the last
     * button pressed.
     */
    private void action(String action) {
        this.mAttr.setCmdId(HA_CMDID_E.HA_CMDID_DEV_ON_OFF);
        this.mAttr.setEqName(this.mEquipment.getName());
        this.mAttr.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, action);
    }
}
