/*
 * Calls gateway client methods directly during a LAN session with GW0001. It checks equipment
 * lookup by name, a test control whose effect comes back through a registered listener, and a
 * licence lookup.
 */
package com.dalravex.smarthome.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalravex.smarthome.manager.IMessageSendListener;
import com.dalravex.smarthome.manager.MessageManager;
import com.solrono.assistance.HA_ATTRID_E;
import dalravex.assistance.test.AppTest;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** The gateway client calls nothing in the app makes yet. */
public class UnusedClientCallsTest extends AppTest {

    @Test
    public void equipmentAndLicenceCallsAnswer() throws Exception {
        lanSession("GW0001");
        assertEquals("客厅吊灯", EquipmentAction.Instance.getEquipment("eq_1").getLabel());
        assertEquals("客厅窗帘", EquipmentAction.Instance.getEquipment("eq_4").getLabel());
        // An unknown name still yields an equipment object, only with an empty label, so
        // getLabel() needs no null check.
        assertEquals("", EquipmentAction.Instance.getEquipment("eq_99").getLabel()); // none of that name

        // a test control comes back as a report of the equipment
        List<String> states = new ArrayList<>();
        IMessageSendListener listener = r -> states.add(r.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS));
        // The listener is registered before the control is sent, and it is removed in finally so
        // it cannot leak into later tests.
        MessageManager.register("eq_1", listener);
        try {
            String control = "<control eqname=\"eq_1\" cmdid=\"0x1101\"><attr id=\"0x1001\">on</attr></control>";
            assertTrue(EquipmentAction.Instance.testEquipment("eq_1", control));
            // The report arrives asynchronously, so the check waits up to three seconds instead of
            // asserting at once.
            assertTrue(phone.waitUntil(() -> states.contains("on"), 3000));
            assertFalse(EquipmentAction.Instance.testEquipment("eq_99", control));
        } finally {
            MessageManager.remove("eq_1", listener);
        }

        assertEquals("", LicenseAction.Instance.getLicense("3F2A9C0011D4E6B7")); // unauthorised
    }
}
