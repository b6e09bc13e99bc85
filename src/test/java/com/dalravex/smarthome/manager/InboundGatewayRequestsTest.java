/*
 * Lets GW0001 send requests to the app during a LAN session and checks how the app reacts to each
 * one. An alarm push and a notice push are both acknowledged, and the gateway records the
 * acknowledgement in its log. The notice is also counted on the information tab. An alias change
 * reaches the app's gateway name while the online entry keeps its address. A call from eq_26 opens
 * the equipment screen with that name. Each reaction arrives after the gateway's message, so every
 * check polls with waitUntil.
 */
package com.dalravex.smarthome.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;
import com.dalravex.assistance.services.UIBaseService;
import com.dalravex.smarthome.equipment.ActivitySingleEquipment;
import com.dalravex.smarthome.fragment.SecurityAlermFragment;
import dalravex.assistance.R;
import dalravex.assistance.test.AppTest;
import dalravex.stubs.gateway.Gateway;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** What the gateway asks of the app (MessageManager.processRequest). */
public class InboundGatewayRequestsTest extends AppTest {

    /** An alarm push is acknowledged to the gateway and shown on the alarm screen. */
    @Test
    public void alarmIsAcknowledgedAndShown() throws Exception {
        lanSession("GW0001");
        assertTrue(mainScreenReady()); // it listens for alarms
        Gateway gw = standIn.gateway("GW0001");
        // Arms the home on the gateway before the trigger.
        gw.withState(d -> {
            ((Element) d.getElementsByTagName("ias").item(0)).setAttribute("status", "ias_all_arm");
            return null;
        });
        gw.trigger("eq_9");
        assertTrue(phone.waitUntil(() -> phone.front() instanceof SecurityAlermFragment, 5000));
        assertTrue(phone.waitFor("门厅红外探测 报警", 2000));
        // The acknowledgement shows up in the gateway's log as an entry containing "推送已送达".
        assertTrue(phone.waitUntil(() -> log(gw).contains("推送已送达"), 3000));
    }

    /** A notice is acknowledged with its uuid and counted on the information tab's badge. */
    @Test
    public void infoPushIsAcknowledgedAndShownOnTheInformationTab() throws Exception {
        lanSession("GW0001");
        assertTrue(mainScreenReady()); // it listens for notices
        Gateway gw = standIn.gateway("GW0001");
        // pushInfo returns the notice's uuid, and the acknowledgement has to carry that same uuid.
        String uuid = gw.pushInfo("物业通知");
        assertTrue(phone.waitUntil(() -> log(gw).contains("推送已送达 " + uuid), 5000));
        // The badge view is looked up once, and then its text is polled until it shows "1".
        TextView badge = ((ViewGroup) phone.find("tabsContent")).getChildAt(0).findViewById(R.id.label2);
        assertTrue(phone.waitUntil(() -> "1".equals(badge.getText().toString()), 3000));
    }

    /** The gateway's address request keeps it online and renames the current gateway. */
    @Test
    public void addressRequestsKeepTheGatewayCurrent() throws Exception {
        lanSession("GW0001");
        UIBaseService service = UIBaseService.getService();
        NetworkManager network = service.getZytCore().getNetworkManager();
        // Waits until GW0001 is among the online gateways, so that the later getOnLineGateway call
        // returns an entry.
        assertTrue(phone.waitUntil(() -> network.getOnLineGateway("GW0001") != null, 4000));
        standIn.gateway("GW0001").withState(d -> {
            // Renames the gateway through its useralias element. The new name reaches the app
            // through the gateway's address request.
            d.getElementsByTagName("useralias").item(0).setTextContent("新家");
            return null;
        });
        assertTrue(phone.waitUntil(() -> "新家".equals(service.getZytCore().getAppInfo().getGwName()), 4000));
        assertEquals("127.0.0.1", network.getOnLineGateway("GW0001").getIP());
    }

    /** A door phone's call opens the video phone screen. */
    @Test
    public void callOpensTheVideoPhone() throws Exception {
        lanSession("GW0001");
        standIn.gateway("GW0001").startCall("eq_26");
        assertTrue(phone.waitUntil(() -> phone.front() instanceof ActivitySingleEquipment, 5000));
        // The started screen's intent carries the calling device in the "name" extra.
        assertEquals("eq_26", phone.front().getIntent().getStringExtra("name"));
    }

    /**
     * Joins the text of every log element, each followed by a newline, so that callers can use
     * contains on the result.
     */
    private static String log(Gateway gw) {
        return gw.withState(d -> {
            StringBuilder sb = new StringBuilder();
            NodeList logs = d.getElementsByTagName("log");
            for (int i = 0; i < logs.getLength(); i++) sb.append(logs.item(i).getTextContent()).append('\n');
            return sb.toString();
        });
    }
}
