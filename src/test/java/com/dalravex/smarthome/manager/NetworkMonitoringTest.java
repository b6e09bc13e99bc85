/*
 * Checks that the app's network state follows both the gateway and the phone. Stopping the gateway
 * moves the state from OnlineWIFI to Online2 with the offline popup, and restarting it brings back
 * OnlineWIFI and the local channel. Starting with no network, then switching to mobile data, gives
 * Online3G2, which becomes Online3G once a cloud login is filled in, and Offline with a toast when
 * the network goes off. Other tests check that a read request reaches the listeners registered for
 * that equipment, that the channel reconnects after the gateway drops its clients, and that
 * discovery finds both gateways.
 */
package com.dalravex.smarthome.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalravex.assistance.services.UIBaseService;
import com.dalravex.assistance.services.ZytAppInfo;
import com.dalravex.smarthome.fragment.NetWorkManagerFragment;
import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import dalravex.assistance.test.AppTest;
import dalravex.stubs.gateway.Gateway;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/**
 * Network monitoring and discovery (NetworkManager, LocalMessageManager, SSDPManager), and
 * the local channel's messages through MessageManager.
 */
public class NetworkMonitoringTest extends AppTest {

    /** The gateway goes away and comes back: the state follows, is broadcast and shown, the channel reconnects. */
    @Test
    public void stateFollowsTheGatewayAndTheChannelReconnects() throws Exception {
        lanSession("GW0001");
        // mainScreenReady is asserted because the popup only appears once the main screen takes
        // state broadcasts.
        assertTrue(mainScreenReady()); // for state broadcasts
        ZytAppInfo info = UIBaseService.getService().getZytCore().getAppInfo();
        LocalMessageManager channel = UIBaseService.getService().getZytCore().getMessageManager().getLocalMessageManager();
        assertEquals(NetworkManager.NetworkState.OnlineWIFI, info.getNetworkState());
        Gateway gw = standIn.gateway("GW0001");
        gw.stop();
        // The state can take up to 15 s to change after the gateway stops. The popup then says
        // "网关已离线".
        assertTrue(phone.waitUntil(() -> info.getNetworkState() == NetworkManager.NetworkState.Online2, 15000));
        assertTrue(phone.waitUntil(() -> phone.front() instanceof NetWorkManagerFragment, 2000));
        assertTrue(phone.waitFor("网关已离线", 2000));
        gw.start();
        assertTrue(phone.waitUntil(() -> info.getNetworkState() == NetworkManager.NetworkState.OnlineWIFI, 15000));
        // Once the state is OnlineWIFI again, the local channel is connected again too.
        assertTrue(channel.isConnected());
        assertTrue(phone.waitFor("已通过局域网连接网关", 2000));
    }

    /** Started without a network, the app follows the phone onto mobile data and off again (toast). */
    @Test
    public void stateFollowsThePhonesNetwork() throws Exception {
        // The phone is set offline before the service starts, so the service starts with no
        // network.
        phone("off");
        UIBaseService service = startService();
        phone.net("mobile");
        ZytAppInfo info = service.getZytCore().getAppInfo();
        // Mobile data with no login gives Online3G2.
        assertTrue(phone.waitUntil(() -> info.getNetworkState() == NetworkManager.NetworkState.Online3G2, 5000));
        info.setUser("alice"); // as a cloud login leaves it
        info.setPassword("alice123");
        info.setGwid("GW0001");
        // checkNetwork is called so that the state is worked out again with the user, password and
        // gateway id set. This gives Online3G within 12 s.
        service.getZytCore().getNetworkManager().checkNetwork();
        assertTrue(phone.waitUntil(() -> info.getNetworkState() == NetworkManager.NetworkState.Online3G, 12000));
        phone.net("off");
        assertTrue(phone.waitUntil(() -> info.getNetworkState() == NetworkManager.NetworkState.Offline, 5000));
        assertTrue(phone.waitUntil(() -> phone.toasts.contains("网络异常"), 2000));
    }

    /** A request on the local channel is answered, and the report reaches the listeners of that equipment. */
    @Test
    public void localMessagesAreAnsweredAndDroppedConnectionsNoticed() throws Exception {
        lanSession("GW0001");
        MessageManager messages = UIBaseService.getService().getZytCore().getMessageManager();
        List<String> reports = new ArrayList<>();
        // Records the equipment name of each report that reaches this listener.
        IMessageSendListener listener = r -> reports.add(r.getAttr().getEqName());
        // The registry is static, so the listener is removed in finally even if the wait fails.
        MessageManager.register("eq_1", listener);
        try {
            // A read request for eq_1, sent through MessageManager over the local channel.
            ProtocolMessage read = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
            ControlXML c = read.getAttrEditable();
            c.setCmdId(HA_CMDID_E.HA_CMDID_DEV_READ);
            c.setEqName("eq_1");
            messages.sendMessage(read);
            assertTrue(phone.waitUntil(() -> reports.contains("eq_1"), 5000));
        } finally {
            MessageManager.remove("eq_1", listener);
        }
        LocalMessageManager channel = messages.getLocalMessageManager();
        // dropClients closes the gateway's connections. The channel first shows as disconnected
        // and then reconnects within 12 s.
        standIn.gateway("GW0001").dropClients();
        assertTrue(phone.waitUntil(() -> !channel.isConnected(), 5000));
        assertTrue(phone.waitUntil(channel::isConnected, 12000));
    }

    /** Discovery finds both gateways with their labels. */
    @Test
    public void discoveryFindsBothGateways() throws Exception {
        phone("wifi");
        NetworkManager network = startService().getZytCore().getNetworkManager();
        // startIPBroadCast starts discovery, and the wait lasts until both gateways are in the
        // online map.
        network.startIPBroadCast();
        assertTrue(phone.waitUntil(() -> network.getmOnlineGateway().size() == 2, 5000));
        assertEquals("127.0.0.2", network.getOnLineGateway("GW0002").getIP());
        // The label found by discovery matches the gateway's own label.
        assertEquals(standIn.gateway("GW0001").label(), network.getOnLineGateway("GW0001").getLabel());
    }
}
