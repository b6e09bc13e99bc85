/*
 * Dimmer screen in which a SeekBar from 0 to 9 selects a brightness level; on NEAT-profile
 * devices, extra on and off buttons are shown. When the bar is released, its position becomes
 * either an off command or a level command written into mAttr, with NEAT devices shifting the bar
 * up by one. onStart() swaps mAttr for the equipment's control node, and initParams() places the
 * bar at the level stored there, so the bar opens at the node's current level.
 */
package com.dalravex.smarthome.equipment.setting.zigbee;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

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

public class FragmentDimmableLightZigbeeSetting extends AbstractEquipmentSettingFragment {
    private ControlXML mAttr = new ControlXML();
    private SeekBar mProgressView;
    /**
     * Bound to a button only when the NEAT profile check in onCreateView() passes. It writes OFF
     * without touching the bar position.
     */
    View.OnClickListener closelistenerClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            FragmentDimmableLightZigbeeSetting.this.control(HA_CMDID_E.HA_CMDID_DEV_ON_OFF, HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
        }
    };
    View.OnClickListener openlistenerClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            FragmentDimmableLightZigbeeSetting.this.control(HA_CMDID_E.HA_CMDID_DEV_ON_OFF, HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON));
        }
    };

    protected void createEquipmentEvent() {
        this.mShowOnOff = false;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout_view = inflater.inflate(R.layout.zyt_item_equipment_dimmableswitch, container, false);
        this.mProgressView = (SeekBar) layout_view.findViewById(R.id.seekbar);
        // Ten positions, 0 to 9, so a NEAT shift of one gives levels 1 to 10.
        this.mProgressView.setMax(9);
        // The start and stop buttons are made visible only here. Other profiles keep whatever
        // visibility the layout gives them.
        if (zyt.haid2profile(this.mEquipment.getHaid()) == zyt.getHA_PROFILE_ID_NEAT()) {
            ZytCustomButton zytBtnOpen = (ZytCustomButton) layout_view.findViewById(R.id.centermusic_start);
            zytBtnOpen.setVisibility(View.VISIBLE);
            zytBtnOpen.setOnClickListener(this.openlistenerClickListener);
            ZytCustomButton zytBtnClose = (ZytCustomButton) layout_view.findViewById(R.id.centermusic_stop);
            zytBtnClose.setOnClickListener(this.closelistenerClickListener);
            zytBtnClose.setVisibility(View.VISIBLE);
        }
        this.mProgressView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = FragmentDimmableLightZigbeeSetting.this.mProgressView.getProgress();
                // NEAT devices use levels 1..10 instead of 0..9
                if (zyt.haid2profile(FragmentDimmableLightZigbeeSetting.this.mEquipment.getHaid()) == zyt.getHA_PROFILE_ID_NEAT()) {
                    // Example: bar position 0 becomes level 1 and position 9 becomes level 10. On
                    // NEAT devices the bar therefore never sends OFF; only the close button does.
                    progress++;
                    if (progress > 10) {
                        progress = 10;
                    }
                }
                // A command is written once per release, not while dragging, since
                // onProgressChanged is empty.
                FragmentDimmableLightZigbeeSetting.this.action(progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        return layout_view;
    }

    public void onStart() {
        super.onStart();
        this.mAttr = this.mEquipment.getControlNodeXML();
        // initParams() needs mProgressView, which onCreateView() creates; the fragment lifecycle
        // runs that before onStart().
        initParams();
    }

    private void initParams() {
        int level;
        HA_CMDID_E cmd_id = this.mAttr.getCmdId();
        if (cmd_id == HA_CMDID_E.HA_CMDID_DEV_LEVEL) {
            // The stored level must be a decimal integer, otherwise parseInt() throws. On NEAT
            // devices it is shifted down by one, so a stored 10 sits at the bar's maximum of 9.
            level = Integer.parseInt(this.mAttr.getValue(HA_ATTRID_E.HA_ATTRID_LEVEL));
            if (zyt.haid2profile(this.mEquipment.getHaid()) == zyt.getHA_PROFILE_ID_NEAT()) {
                level--;
            }
        } else {
            // Any other stored command, such as on/off, puts the bar at 0.
            level = 0;
        }
        // SeekBar keeps the value within 0..9, so a stored level above 9 shows at the maximum.
        this.mProgressView.setProgress(level);
    }

    private void action(int progress) {
        ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML attrs = pm.getAttrEditable();
        attrs.setEqName(this.mEquipment.getName());
        // On non-NEAT devices, bar position 0 turns the light off. Any other value is sent as a
        // level string, so 6 becomes "6".
        if (progress == 0) {
            control(HA_CMDID_E.HA_CMDID_DEV_ON_OFF, HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
        } else {
            control(HA_CMDID_E.HA_CMDID_DEV_LEVEL, HA_ATTRID_E.HA_ATTRID_LEVEL, String.valueOf(progress));
        }
    }

    private void control(HA_CMDID_E cmdid, HA_ATTRID_E attr, String value) {
        this.mAttr.setEqName(this.mEquipment.getName());
        this.mAttr.setCmdId(cmdid);
        this.mAttr.setEqName(this.mEquipment.getName());
        this.mAttr.setValue(attr, value);
    }

    public ControlXML settingStatus() {
        // Returns the object the last control() call wrote into, or the control node as loaded.
        return this.mAttr;
    }
}
