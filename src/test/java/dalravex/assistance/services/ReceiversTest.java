package dalravex.assistance.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import com.dalravex.assistance.services.ApplicationStatusService;
import com.dalravex.assistance.services.UIBaseService;
import com.dalravex.smarthome.utils.ServiceUtil;
import dalravex.assistance.test.AppTest;
import java.util.Collections;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The message toasts, the exit broadcast and the foreground tracker. */
public class ReceiversTest extends AppTest {

    /** Message states become toasts; a type the receiver does not know, or a message it needs and lacks, shows nothing. */
    @Test
    public void messageStatesAreToasted() throws Exception {
        phone("wifi");
        startService();
        // one toast is shared: each is read as it is shown
        ServiceUtil.sendMessageState(app, "loginerror");
        phone.settle();
        ServiceUtil.sendMessageState(app, "uploadDefination", false);
        phone.settle();
        ServiceUtil.sendMessageState(app, "error"); // no message to show
        phone.settle();
        ServiceUtil.sendMessageState(app, "no_such_type", "x");
        phone.settle();
        ServiceUtil.sendMessageState(app, "info", "同步时间成功");
        phone.settle();
        assertEquals(java.util.Arrays.asList("用户名或密码错误", "同步失败", "同步时间成功"), phone.toasts);
    }

    /** The tracker notices the app going to the background and coming back. */
    @Test
    public void backgroundIsTracked() throws Exception {
        lanSession("GW0001");
        assertTrue(mainScreenReady()); // it starts the tracker
        ApplicationStatusService tracker = phone.service(ApplicationStatusService.class);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // its first look, in the foreground: the state it then follows
        assertTrue(phone.waitUntil(() -> ReflectionHelpers.<Integer>getField(tracker, "preStatus") == 1, 3000));
        assertFalse(ApplicationStatusService.isAppBackground);
        shadowOf(am).setProcesses(Collections.singletonList(process(RunningAppProcessInfo.IMPORTANCE_CACHED)));
        assertTrue(phone.waitUntil(() -> ApplicationStatusService.isAppBackground, 3000));
        shadowOf(am).setProcesses(Collections.singletonList(process(RunningAppProcessInfo.IMPORTANCE_FOREGROUND)));
        assertTrue(phone.waitUntil(() -> !ApplicationStatusService.isAppBackground, 3000));
    }

    /** Exit keeps the app while the gateway is on the LAN; "all exit" stops the service and the process. */
    @Test
    public void exitStopsTheAppUnlessOnTheLan() throws Exception {
        lanSession("GW0001");
        ServiceUtil.exitSystem(app);
        phone.settle();
        assertTrue(UIBaseService.getService() != null);

        SecurityManager before = System.getSecurityManager();
        int[] exitStatus = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission p) {}
            @Override public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            ServiceUtil.exitSystem(app, true);
            phone.settle();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(0, exitStatus[0]);
        assertNull(UIBaseService.getService());
        phone = null; // the process has ended: nothing is left to close
    }

    private RunningAppProcessInfo process(int importance) {
        RunningAppProcessInfo p = new RunningAppProcessInfo(app.getPackageName(), 1, new String[] {app.getPackageName()});
        p.importance = importance;
        return p;
    }
}
