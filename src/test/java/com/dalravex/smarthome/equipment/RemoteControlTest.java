/*
 * Taps IR remote keys on the TV, set-top box and IR air conditioner panels and checks the code
 * each key writes into the gateway's attribute 0x1004. For the TV, it also checks the code type
 * attributes 0x1032 and 0x1033. In learning mode, the next key's code is also stored as the
 * equipment's learnt attribute. learnt() reads that attribute by scanning the equipment elements
 * in the gateway's state.
 */
package com.dalravex.smarthome.equipment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** IR remotes (TV, set-top box, IR air conditioner): keys, and learning a code. */
public class RemoteControlTest extends EquipmentSession {

    @Test
    public void tvKeysAndLearningACode() throws Exception {
        room("客厅 (12)");
        tile(2, "客厅电视");
        phone.tap("equipment_tv_volume_up");
        gatewayHolds("eq_23", "0x1004", "00FF20"); // prefix + the key's code
        assertEquals("infrared_code_nec", state("eq_23", "0x1032"));
        assertEquals("infrared_tv", state("eq_23", "0x1033"));
        assertTrue(phone.waitUntil(() -> phone.toasts.contains("操作成功"), 5000)); // the report

        phone.tap("equipment_tv_study"); // learning: the next key is learnt, not sent
        phone.tap("equipment_tv_channel_up");
        gatewayHolds("eq_23", "0x1004", "00FF22");
        // The key tapped while learning is the one recorded as learnt.
        assertEquals("00FF22", learnt("eq_23"));
        phone.tap("equipment_tv_end");
        phone.tap("equipment_tv_ok");
        gatewayHolds("eq_23", "0x1004", "00FF40");
        // Learning has ended, so the OK key only sends its code and the learnt code stays at
        // channel-up's.
        assertEquals("00FF22", learnt("eq_23"));
    }

    @Test
    public void setTopBoxAndIrAirConditioner() throws Exception {
        room("客厅 (12)");
        tile(2, "客厅机顶盒");
        phone.waitUntil(() -> phone.front() instanceof ActivitySingleEquipment, 3000);
        phone.tap("equipment_settopbox_channel_plus");
        gatewayHolds("eq_25", "0x1004", "33");
        phone.back();

        room("主卧 (7)");
        tile(2, "主卧红外空调");
        phone.tap("equipment_conditioning_statusopen");
        gatewayHolds("eq_24", "0x1004", "01");
        phone.tap("equipment_conditioning_lowwind");
        gatewayHolds("eq_24", "0x1004", "07");
        phone.tap("equipment_condition_study");
        phone.tap("equipment_conditioning_highwind");
        gatewayHolds("eq_24", "0x1004", "05");
        // The air conditioner learns the same way the TV does.
        assertEquals("05", learnt("eq_24"));
        phone.tap("equipment_condition_end");
    }

    /** The codes the gateway learnt for the device. */
    private String learnt(String eq) {
        return standIn.gateway("GW0001").withState(d -> {
            org.w3c.dom.NodeList all = d.getElementsByTagName("equipment");
            for (int i = 0; i < all.getLength(); i++) {
                org.w3c.dom.Element e = (org.w3c.dom.Element) all.item(i);
                // getAttribute gives "" for an equipment element without a learnt attribute; null
                // is returned only when no equipment has the name.
                if (e.getAttribute("name").equals(eq)) return e.getAttribute("learnt");
            }
            return null;
        });
    }
}
