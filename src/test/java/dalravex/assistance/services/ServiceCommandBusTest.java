package dalravex.assistance.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import com.dalravex.assistance.services.UIBaseService;
import com.dalravex.assistance.services.ZytAppInfo;
import com.dalravex.smarthome.manager.RemoteMessageManager;
import com.dalravex.smarthome.setting.SettingSpatialActivity;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.ControlXML;
import dalravex.assistance.test.AppTest;
import dalravex.stubs.gateway.Gateway;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The service command bus, and the service tasks nothing sends (TaskFilter login/login2). */
public class ServiceCommandBusTest extends AppTest {

    /** A room added on the room screen is saved on the gateway, and the bus downloads the definition again. */
    @Test
    public void roomAddedOnTheScreenIsDownloadedAgainThroughTheBus() throws Exception {
        lanSession("GW0001");
        phone.open(new Intent(app, SettingSpatialActivity.class), -1);
        GridView rooms = phone.find("zyt_gridview", GridView.class);
        View first = rooms.getChildAt(0); // the first room, highlighted
        assertNotNull(first.getBackground());
        assertNull("reused for another room, the row is not highlighted", rooms.getAdapter().getView(1, first, rooms).getBackground());
        phone.tap("添加房间");
        phone.tap("确定"); // an empty name keeps the dialog open
        assertFalse(phone.windows().isEmpty());
        phone.type("添加房间", "书房"); // the field shows its hint
        phone.tap("确定");
        assertTrue(phone.waitUntil(() -> phone.toasts.contains("同步成功"), 5000));
        assertTrue(phone.waitFor("书房", 2000));
        assertTrue(standIn.gateway("GW0001").withState(d -> spatialLabels(d).contains("书房")));
        String file = new String(Files.readAllBytes(new File(app.getFilesDir(), "GW0001.xml").toPath()), StandardCharsets.UTF_8);
        assertTrue(file.contains("书房"));
    }

    /** Controls go to the gateway; one the gateway itself sent (isremote) is not sent back. */
    @Test
    public void controlsReachTheGatewayUnlessTheyCameFromIt() throws Exception {
        lanSession("GW0001");
        Gateway gw = standIn.gateway("GW0001");
        ServiceUtil.control(app, onOff("eq_2", "on"), true);
        ServiceUtil.control(app, onOff("eq_1", "on"));
        assertTrue(phone.waitUntil(() -> "on".equals(state(gw, "eq_1")), 5000));
        assertEquals("off", state(gw, "eq_2"));
    }

    /** The definition is uploaded, the engine registers the cloud connection; a download can fail. */
    @Test
    public void uploadAndRegisterAreCarriedOut() throws Exception {
        lanSession("GW0001");
        ServiceUtil.uploadDefination(app);
        assertTrue(phone.waitUntil(() -> phone.toasts.contains("同步成功"), 5000));

        UIBaseService service = UIBaseService.getService();
        ZytAppInfo info = service.getZytCore().getAppInfo();
        RemoteMessageManager remote = service.getZytCore().getMessageManager().getRemoteMessageManager();
        remote.stop();
        info.setUser("alice");
        info.setPassword("alice123");
        ServiceUtil.register(app);
        assertTrue(phone.waitUntil(remote::isConnected, 5000));
        assertTrue(phone.waitUntil(remote::gwIsOnline, 5000));

        // with the gateway gone (and no account for the cloud) the download fails
        info.setUser("");
        standIn.gateway("GW0001").stop();
        ServiceUtil.downloadDefination2(app);
        assertTrue(phone.waitUntil(() -> phone.toasts.contains("同步失败"), 5000));
    }

    /** Login verifies the account with the cloud and keeps it; a wrong password is told. */
    @Test
    public void loginTasksCheckTheAccountWithTheCloud() throws Exception {
        phone("mobile");
        UIBaseService service = startService();
        ServiceUtil.login(app, "alice", "wrong", true);
        assertTrue(phone.waitUntil(() -> phone.toasts.contains("用户名或密码错误"), 5000));
        assertTrue(broadcast("dalravex.goto.main.error"));

        ServiceUtil.login2(app, "", "", true); // an empty user is refused before the cloud is asked
        ServiceUtil.login(app, "bob", "bob123", false); // two gateways: the device list is to be shown
        assertTrue(phone.waitUntil(() -> broadcast("dalravex.goto.device.list"), 5000));
        assertEquals("bob", service.getZytCore().getAppInfo().getUser());
        assertTrue(ConfigManager.getInstance().getSysConfig().getDefaultUsers().empty());

        ServiceUtil.login(app, "alice", "alice123", false); // one gateway: it is chosen
        assertTrue(phone.waitUntil(() -> phone.toasts.contains("登录成功"), 5000));
        assertEquals("GW0001", ConfigManager.getInstance().getSysConfig().getSelectRelationDevice());

        phone.toasts.clear();
        ServiceUtil.login2(app, "alice", "alice123", true);
        assertTrue(phone.waitUntil(() -> phone.toasts.contains("登录成功"), 5000));
        assertEquals("alice", ConfigManager.getInstance().getSysConfig().getDefaultUsers().getUsername());
    }

    private boolean broadcast(String action) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) return true;
        }
        return false;
    }

    public static String onOff(String eqname, String value) {
        ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML c = pm.getAttrEditable();
        c.setCmdId(HA_CMDID_E.HA_CMDID_DEV_ON_OFF);
        c.setEqName(eqname);
        c.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, value);
        return pm.toXml();
    }

    /** The on/off state the gateway holds for an equipment. */
    public static String state(Gateway gw, String eqname) {
        return gw.withState(d -> {
            NodeList eqs = d.getElementsByTagName("equipment");
            for (int i = 0; i < eqs.getLength(); i++) {
                Element eq = (Element) eqs.item(i);
                if (!eq.getAttribute("name").equals(eqname)) continue;
                NodeList attrs = eq.getElementsByTagName("attr");
                for (int j = 0; j < attrs.getLength(); j++) {
                    Element a = (Element) attrs.item(j);
                    if (a.getAttribute("id").equals("0x1001")) return a.getTextContent();
                }
            }
            return null;
        });
    }

    private static java.util.List<String> spatialLabels(org.w3c.dom.Document d) {
        java.util.List<String> out = new java.util.ArrayList<>();
        NodeList s = d.getElementsByTagName("spatial");
        for (int i = 0; i < s.getLength(); i++) out.add(((Element) s.item(i)).getAttribute("label"));
        return out;
    }
}
