/*
 * Drives climate panels through the UI and checks what each tap sent against the attributes the
 * gateway stores. Three air conditioning variants are switched on and given mode, fan and
 * temperature settings. Floor heating is switched on and given a set point. The fresh air unit is
 * opened, stopped and closed.
 */
package com.dalravex.smarthome.equipment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import org.junit.Test;

/** Central air conditioning (three variants), floor heating, fresh air. */
public class ClimateControlTest extends EquipmentSession {

    /** The plus key of the panel's temperature picker. */
    private static final String PLUS = "\uf067";

    @Test
    public void centralAirConditioningPowerModeFanAndTemperature() throws Exception {
        room("主卧 (7)");
        tile(2, "卧室空调"); // ZigBee
        // The panel shows the state it read on opening, so this wait has to come before any tap.
        assertTrue(phone.waitUntil(() -> checked("conditioning_close"), 5000)); // read on opening: off
        assertTrue(checked("equipment_conditioning_radiocold"));
        phone.tap("conditioning_open");
        // Each tap is checked against the gateway's stored value, and gatewayHolds also waits for
        // the device's report before the next tap.
        gatewayHolds("eq_7", "0x1001", "on");
        phone.tap("equipment_conditioning_radioheat");
        gatewayHolds("eq_7", "0x1007", "heating");
        phone.tap("equipment_conditioning_highwind");
        gatewayHolds("eq_7", "0x1006", "hight");
        // The radio buttons follow the report, so both should be checked once the screen has
        // settled.
        assertTrue(phone.waitUntil(() -> checked("conditioning_open") && checked("equipment_conditioning_highwind"), 5000));
        phone.tap("equipment_conditioning_sleep");
        answered(); // only a central air device hides its fan speeds in sleep mode
        assertTrue(phone.screen().contains("#equipment_conditioning_wind"));
        // Back leaves the panel so that the next tile can be reached from the same room.
        phone.tap("buttonBack");

        tile(2, "主卧多联空调"); // NEAT multi-split, line 2
        assertTrue(phone.waitUntil(() -> checked("equipment_conditioningmd_radioheat"), 5000));
        phone.tap("conditioningmd_open");
        gatewayHolds("eq_19", "0x1001", "on");
        assertEquals("2", state("eq_19", "0x000c"));
        phone.tap(PLUS);
        gatewayHolds("eq_19", "0x1003", "25"); // a step up from 24
        phone.tap("equipment_conditioningmd_radiocold");
        gatewayHolds("eq_19", "0x1007", "refrigerate");
        phone.tap("buttonBack");

        room("客厅 (12)");
        // Set before the panel opens, so opening it must read heating from the gateway.
        setState("eq_18", "0x1007", "heating");
        tile(2, "客厅中央空调"); // NEAT central air
        assertTrue(phone.waitUntil(() -> checked("conditioninggl_close"), 5000));
        phone.tap("conditioninggl_open");
        gatewayHolds("eq_18", "0x1001", "on");
        assertEquals("heating", state("eq_18", "0x1007")); // switched on in the mode it was read in
        phone.tap("equipment_conditioninggl_lowwind");
        gatewayHolds("eq_18", "0x1006", "low");
        phone.tap(PLUS);
        gatewayHolds("eq_18", "0x1003", "26");
    }

    @Test
    public void floorHeatingAndFreshAir() throws Exception {
        room("客厅 (12)");
        tile(2, "客厅地暖");
        assertTrue(phone.waitUntil(() -> checked("conditioning_close"), 5000));
        phone.tap("conditioning_open");
        gatewayHolds("eq_17", "0x1001", "on");
        phone.tap(PLUS);
        gatewayHolds("eq_17", "0x1003", "23"); // the bus takes the set point itself
        phone.tap("buttonBack");

        // Back on the room's page; the fresh air tile is on the same page as the floor heating
        // tile.
        tile(2, "新风系统");
        phone.tap("equipment_open");
        gatewayHolds("eq_20", "0x1001", "on");
        phone.tap("equipment_stop");
        gatewayHolds("eq_20", "0x1001", "stop");
        phone.tap("equipment_close");
        gatewayHolds("eq_20", "0x1001", "off");
    }

    /**
     * Looks up the radio button by its id entry name; it runs inside waits, so it is polled
     * repeatedly.
     */
    private boolean checked(String id) {
        return phone.find(id, RadioButton.class).isChecked();
    }
}
