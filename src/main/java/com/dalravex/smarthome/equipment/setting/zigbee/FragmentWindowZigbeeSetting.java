/*
 * Position control with a SeekBar from 0 to 10. Releasing the bar after a change sends OFF for 0,
 * or a level command for 1 to 10, into mAttr. onStart() swaps mAttr for the equipment's control
 * node, initParams() moves the bar to the level stored there, and settingStatus() returns the
 * node.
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

import dalravex.assistance.R;

public class FragmentWindowZigbeeSetting extends AbstractEquipmentSettingFragment {
    private ControlXML mAttr = new ControlXML();
    private SeekBar mProgressView;

    /**
     * Each call sets the command id and name again before the single attribute, so the id matches
     * the attribute just written.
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
        View view_layout = inflater.inflate(R.layout.zyt_item_equipment_window2, container, false);
        this.mProgressView = (SeekBar) view_layout.findViewById(R.id.seekbar);
        // Eleven positions, 0 to 10, all sent unchanged as the level.
        this.mProgressView.setMax(10);
        this.mProgressView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Set when the progress moved during the current touch
            Boolean ischanage = false;

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // The flag is set by any progress change, including setProgress() calls, and is
                // cleared after each release. A release with no change since the last one writes
                // nothing.
                if (this.ischanage) {
                    // The bar value is used as is: 0 gives OFF and 7 gives level "7".
                    FragmentWindowZigbeeSetting.this.action(seekBar.getProgress());
                }
                this.ischanage = false;
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.ischanage = true;
            }
        });
        return view_layout;
    }

    public void onStart() {
        super.onStart();
        this.mAttr = this.mEquipment.getControlNodeXML();
        // initParams() uses mProgressView from onCreateView(), which the fragment lifecycle runs
        // before onStart().
        initParams();
    }

    private void initParams() {
        int level;
        HA_CMDID_E cmd_id = this.mAttr.getCmdId();
        if (cmd_id == HA_CMDID_E.HA_CMDID_DEV_LEVEL) {
            // The stored level must parse as a decimal integer. Values above 10 are held at the
            // bar's maximum by SeekBar.
            level = Integer.parseInt(this.mAttr.getValue(HA_ATTRID_E.HA_ATTRID_LEVEL));
        } else {
            // Any other stored command, such as on/off, leaves the bar at 0.
            level = 0;
        }
        this.mProgressView.setProgress(level);
    }

    private void action(int progress) {
        ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML attrs = pm.getAttrEditable();
        attrs.setEqName(this.mEquipment.getName());
        if (progress == 0) {
            control(HA_CMDID_E.HA_CMDID_DEV_ON_OFF, HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
        } else {
            control(HA_CMDID_E.HA_CMDID_DEV_LEVEL, HA_ATTRID_E.HA_ATTRID_LEVEL, String.valueOf(progress));
        }
    }

    public ControlXML settingStatus() {
        return this.mAttr;
    }

    protected void createEquipmentEvent() {
        // Clears the inherited mShowOnOff flag for this screen.
        this.mShowOnOff = false;
    }
}
