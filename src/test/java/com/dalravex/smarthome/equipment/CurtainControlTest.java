/*
 * Checks each curtain and window action against the attribute values the gateway stores for that
 * equipment.
 */
package com.dalravex.smarthome.equipment;

import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;
import org.junit.Test;

/** A ZigBee curtain to a level, a NEAT window open, stop, close. */
public class CurtainControlTest extends EquipmentSession {

    @Test
    public void curtainLevelAndWindowOpenStopClose() throws Exception {
        room("客厅 (12)");
        tile(1, "客厅窗帘");
        seek("seekbar", 6);
        gatewayHolds("eq_4", "0x1010", "6");
        seek("seekbar", 0); // all the way: closed
        gatewayHolds("eq_4", "0x1001", "off");
        // Dragging to 0 stores both the off value and a level of 0.
        assertEquals("0", state("eq_4", "0x1010"));
        phone.tap("buttonBack");

        room("主卧 (7)");
        tile(1, "主卧窗户");
        phone.tap("equipment_open");
        gatewayHolds("eq_16", "0x1001", "on");
        phone.tap("equipment_stop");
        gatewayHolds("eq_16", "0x1001", "stop");
        phone.tap("equipment_close");
        gatewayHolds("eq_16", "0x1001", "off");
    }
}
