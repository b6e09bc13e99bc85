package com.dalravex.smarthome.equipment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioButton;
import com.dalravex.assistance.home.ActivityWorkspace;
import dalravex.assistance.test.AppTest;
import dalravex.stubs.gateway.Gateway;
import dalravex.stubs.phone.Phone;
import java.time.Duration;
import java.util.Set;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import org.junit.Test;
import org.w3c.dom.Element;

/** Watching a gateway camera (ActivitySingleEquipment with FragmentCamera) over PeerSession. */
public class GatewayCameraTest extends AppTest {

    /** Opens the equipment's view as the user does: the room, the page with its tile, the tile. */
    static void open(Phone phone, String room, String label) throws Exception {
        // The room is tapped first so that its tiles are listed before any paging.
        phone.tap(room);
        // Pages through at most pages 0 to 7, stopping as soon as the screen text holds the label
        // in quotes; the quotes match the whole shown label rather than part of a longer one. If
        // no page shows it, the tap below still runs and the activity wait fails.
        for (int page = 0; page < 8 && !phone.screen().contains('"' + label + '"'); page++) phone.page("pager", page);
        phone.tap(label);
        assertTrue(phone.waitUntil(() -> phone.front() instanceof ActivitySingleEquipment, 3000));
    }

    /** Taps once the last command is answered: the view takes none while its loading sign shows. */
    static void tapWhenReady(Phone phone, String key) throws Exception {
        // Polls up to 5 s until the view with id loading_load is gone from the screen dump, where
        // ids appear prefixed with #.
        assertTrue(phone.waitUntil(() -> !phone.screen().contains("#loading_load"), 5000));
        phone.tap(key);
    }

    /** The text XPath finds in the gateway's home state. */
    static String gateway(Gateway gw, String xpath) {
        return gw.withState(d -> {
            try {
                // evaluate to a String gives the string value of the first matching node, or ""
                // when nothing matches, so callers compare with equals or test the length.
                return XPathFactory.newInstance().newXPath().evaluate(xpath, d);
            } catch (XPathExpressionException e) {
                // Wrapping the checked exception lets the lambda be passed to withState.
                throw new IllegalArgumentException(e);
            }
        });
    }

    private String watch(Gateway gw, String room, String label) throws Exception {
        open(phone, room, label);
        // The screen dump is the failure message, so a connection that never comes shows what was
        // on screen.
        assertTrue(phone.screen(), phone.waitFor("视频连接已成功,请稍后...", 5000));
        Set<String> sessions = gw.mediaSessions();
        // Exactly one session: the view opened one, and none is left open from before.
        assertEquals(1, sessions.size());
        return sessions.iterator().next();
    }

    @Test
    public void watchTheDoorCameraUnlockAndItClosesByItself() throws Exception {
        lanSession("GW0001");
        Gateway gw = standIn.gateway("GW0001");
        String session = watch(gw, "门厅 (7)", "门口机");
        // the gateway got the answer to its offer under the watch's session id
        assertTrue(gateway(gw, "//logs/log[contains(., '视频会话 " + session + " 已建立')]").length() > 0);
        assertFalse("no camera controls without command_ params", phone.screen().contains("\"放大\""));

        tapWhenReady(phone, "开锁");
        // Polls eq_26's attribute 0x1001 until the unlock command has set it to "on".
        assertTrue(phone.waitUntil(() -> "on".equals(gateway(gw, "//equipment[@name='eq_26']/state/attr[@id='0x1001']")), 3000));

        // Advances the main looper's clock by 91 s without real waiting, so the view's timed close
        // runs; settle then runs what that posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        phone.settle();
        assertTrue(phone.toasts.toString(), phone.toasts.contains("视频将在10秒后关闭"));
        assertTrue(phone.waitUntil(() -> phone.front() instanceof ActivityWorkspace, 3000));
        assertTrue(phone.waitUntil(() -> gw.hungUp(session) != null, 3000));
        // The wait above ensures a record exists before it is unboxed; the code is 0x7004, the
        // same code an explicit exit gives.
        assertEquals(0x7004, (int) gw.hungUp(session));
    }

    @Test
    public void aLostNetworkClosesTheViewWithAMessage() throws Exception {
        lanSession("GW0001");
        watch(standIn.gateway("GW0001"), "门厅 (7)", "门口机");
        phone.net("off");
        assertTrue(phone.waitUntil(() -> !(phone.front() instanceof ActivitySingleEquipment), 3000));
        assertTrue(phone.toasts.toString(), phone.toasts.contains("网络异常"));
    }

    @Test
    public void zoomPanAndTheViewModeKeptForTheNextView() throws Exception {
        lanSession("GW0001");
        Gateway gw = standIn.gateway("GW0001");
        String session = watch(gw, "客厅 (12)", "客厅摄像机");
        assertFalse("unlock only for a door phone", phone.screen().contains("\"开锁\""));
        tapWhenReady(phone, "放大");
        assertTrue(phone.waitUntil(() -> "zoom_in".equals(gateway(gw, "//equipment[@name='eq_27']/state/attr[@id='0x1031']")), 3000));
        tapWhenReady(phone, "左");
        assertTrue(phone.waitUntil(() -> "left".equals(gateway(gw, "//equipment[@name='eq_27']/state/attr[@id='0x1011']")), 3000));
        tapWhenReady(phone, "上");
        assertTrue(phone.waitUntil(() -> "up".equals(gateway(gw, "//equipment[@name='eq_27']/state/attr[@id='0x1011']")), 3000));

        phone.tap("设置");
        // A first view starts in the default mode.
        assertTrue(phone.find("原始", RadioButton.class).isChecked());
        phone.tap("宽屏");
        phone.tap("确 定");
        phone.tap("退出");
        assertTrue(phone.waitUntil(() -> phone.front() instanceof ActivityWorkspace, 3000));
        // Leaving with the exit key hangs up the session with 0x7004.
        assertEquals(0x7004, (int) gw.hungUp(session));

        watch(gw, "客厅 (12)", "客厅摄像机");
        phone.tap("设置");
        // The mode chosen in the previous view is still selected on a fresh view.
        assertTrue(phone.find("宽屏", RadioButton.class).isChecked());
    }

    @Test
    public void theGatewayHangsUpOrDoesNotKnowTheCamera() throws Exception {
        lanSession("GW0001");
        Gateway gw = standIn.gateway("GW0001");
        String session = watch(gw, "客厅 (12)", "客厅摄像机");
        gw.hangCall("another-session"); // another session's hang-up: the view stays
        phone.waitFor(500);
        // A hang-up for a session that is not the view's own is ignored: after 500 ms the view is
        // still in front.
        assertTrue(phone.front() instanceof ActivitySingleEquipment);
        phone.tap("设置"); // still working
        phone.back();
        gw.hangCall(session);
        assertTrue(phone.waitUntil(() -> phone.front() instanceof ActivityWorkspace, 3000));
        // When the gateway hangs up, the view closes without sending a hang-up of its own, so no
        // record exists.
        assertNull("closed without a hang-up of its own", gw.hungUp(session));

        gw.withState(d -> {
            Element eq = (Element) d.getElementsByTagName("equipment").item(0);
            // Scans the equipment elements from the first one until the one named eq_27 is found,
            // then removes it from its parent.
            for (int i = 0; !"eq_27".equals(eq.getAttribute("name")); i++) eq = (Element) d.getElementsByTagName("equipment").item(i);
            return eq.getParentNode().removeChild(eq);
        });
        open(phone, "客厅 (12)", "客厅摄像机");
        assertTrue(phone.screen(), phone.waitFor("客厅摄像机:设备不存在", 3000));
        // The camera the gateway doesn't know shows the error message, and no media session is
        // opened for it.
        assertTrue(gw.mediaSessions().isEmpty());
    }
}
