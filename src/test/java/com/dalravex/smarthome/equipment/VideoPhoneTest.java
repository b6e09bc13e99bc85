package com.dalravex.smarthome.equipment;

import static com.dalravex.smarthome.equipment.GatewayCameraTest.gateway;
import static com.dalravex.smarthome.equipment.GatewayCameraTest.tapWhenReady;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.dalravex.assistance.home.ActivityWorkspace;
import dalravex.assistance.test.AppTest;
import dalravex.stubs.gateway.Gateway;
import java.time.Duration;
import org.junit.Test;

/** A call from the video door phone (FragmentVideoPhone in ActivitySingleEquipment). */
public class VideoPhoneTest extends AppTest {

    private String ring(Gateway gw) throws Exception {
        String session = gw.startCall("eq_28");
        assertTrue(phone.waitFor("可视对讲---来电", 5000));
        // The call screen is in front as soon as the incoming text shows, whatever view was in
        // front before.
        assertTrue(phone.front() instanceof ActivitySingleEquipment);
        return session;
    }

    private void closedWith(Gateway gw, String session, int hang) throws Exception {
        assertTrue(phone.waitUntil(() -> phone.front() instanceof ActivityWorkspace, 3000));
        // Waiting for a non-null record first keeps the unboxing cast below from meeting null.
        assertTrue(phone.waitUntil(() -> gw.hungUp(session) != null, 3000));
        assertEquals(hang, (int) gw.hungUp(session));
    }

    @Test
    public void answerUnlockAndHangUpAll() throws Exception {
        lanSession("GW0001");
        Gateway gw = standIn.gateway("GW0001");
        String session = ring(gw);
        // Before the call is answered, the unlock key is not on screen.
        assertTrue("unlock only once answered", !phone.screen().contains("\"开锁\""));

        phone.tap("接听");
        assertTrue(phone.screen(), phone.waitFor("视频连接已成功,请稍后...", 5000));
        assertTrue(gateway(gw, "//logs/log[contains(., '视频会话 " + session + " 已建立')]").length() > 0);
        tapWhenReady(phone, "开锁");
        assertTrue(phone.waitUntil(() -> "on".equals(gateway(gw, "//equipment[@name='eq_28']/state/attr[@id='0x1001']")), 3000));
        assertTrue(phone.toasts.toString(), phone.waitUntil(() -> phone.toasts.contains("门已打开"), 3000));
        // The text is checked on the unlock button itself, after the door-open toast.
        assertTrue(phone.screen().contains("\"正在开锁…\"")); // on the unlock button

        phone.tap("挂断");
        closedWith(gw, session, 0x7004);
    }

    @Test
    public void theCallEndsByTheDoorPhoneByCloseOrUnanswered() throws Exception {
        lanSession("GW0001");
        Gateway gw = standIn.gateway("GW0001");
        String session = ring(gw);
        gw.hangCall(session); // taken at another phone
        // A hang-up from the gateway closes the call with 0x7003 and shows the remote hang-up
        // toast.
        closedWith(gw, session, 0x7003);
        assertTrue(phone.toasts.contains("对方已挂断"));

        session = ring(gw);
        phone.tap("关闭");
        // Closing without answering also gives 0x7003.
        closedWith(gw, session, 0x7003);

        session = ring(gw);
        // Advancing the clock 31 s leaves the call unanswered long enough for the close warning;
        // the call then closes with 0x7003.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        phone.settle();
        assertTrue(phone.toasts.toString(), phone.toasts.contains("视频将在10秒后关闭"));
        closedWith(gw, session, 0x7003);
    }

    @Test
    public void aCallClosesTheCameraBeingWatched() throws Exception {
        lanSession("GW0001");
        Gateway gw = standIn.gateway("GW0001");
        GatewayCameraTest.open(phone, "客厅 (12)", "客厅摄像机");
        assertTrue(phone.waitFor("视频连接已成功,请稍后...", 5000));
        // The camera's own session id is taken before the call, to check later that it got no
        // hang-up.
        String watch = gw.mediaSessions().iterator().next();
        String call = ring(gw);
        phone.tap("关闭");
        closedWith(gw, call, 0x7003); // the camera's view was closed under it
        // The call replaces the camera view, which closes without hanging up its own session.
        assertNull("the camera view closed without a hang-up", gw.hungUp(watch));
    }

    @Test
    public void aCallClosesTheMjpegCameraBeingWatched() throws Exception {
        lanSession("GW0001");
        Gateway gw = standIn.gateway("GW0001");
        GatewayCameraTest.open(phone, "门厅 (7)", "门厅网络摄像机");
        // No connection wait here: the call arrives while the MJPEG view is still opening.
        String call = ring(gw);
        phone.tap("关闭");
        closedWith(gw, call, 0x7003); // the camera's view was closed under it
    }
}
