/*
 * Tests three ways out of the app. ExitTest turns System.exit into an Exit exception through a
 * temporary security manager, so a process end becomes an assertion instead of stopping the JVM.
 * assertExitsWithin runs the phone for a given time and expects that exception; it drops the phone
 * field when the service has gone. After an exit from the My page, the test also checks that the
 * service stopped and that the gateway lost its client.
 */
package dalravex.assistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.dalravex.assistance.home.ActivityWorkspace;
import com.dalravex.assistance.services.UIBaseService;
import com.dalravex.assistance.services.WorkConfig;
import dalravex.assistance.services.AssistanceService;
import dalravex.assistance.test.AppTest;
import dalravex.stubs.gateway.Gateway;
import java.security.Permission;
import org.junit.Test;

/** Exiting the app; the exit broadcast stops the service and ends the process. */
public class ExitTest extends AppTest {

    /** The process's end (System.exit), caught instead of ending the test JVM. */
    static final class Exit extends SecurityException {
        /**
         * The message keeps the exit status.
         */
        Exit(int status) {
            super("System.exit(" + status + ")");
        }
    }

    @Test
    public void myPageExitStopsTheServiceAndEndsTheApp() throws Exception {
        lanSession("GW0001");
        Gateway gw = standIn.gateway("GW0001");
        phone.tap("我的");
        phone.tap("彻底退出当前应用");
        assertTrue(phone.toasts.contains("正在退出应用程序,请稍后..."));
        assertExitsWithin(2500); // the exit broadcast, 2 s later
        assertNull(UIBaseService.getService());
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(AssistanceService.class.getName(), stopped.getComponent().getClassName());
        // Polls for up to 30 × 100 ms, which is 3 s, for the gateway to see the client leave.
        for (int i = 0; i < 30 && gw.clientCount() > 0; i++) Thread.sleep(100);
        assertEquals(0, gw.clientCount()); // the local channel closed
    }

    /** Runs the phone for ms; the app ends the process (System.exit) meanwhile. */
    private void assertExitsWithin(long ms) {
        // Every other permission check passes, and only checkExit throws, so System.exit unwinds
        // out of waitFor as an Exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        try {
            assertThrows(Exit.class, () -> phone.waitFor(ms));
        } finally {
            // Restored in the finally block, so later code is not left under this manager.
            System.setSecurityManager(null);
            if (UIBaseService.getService() == null) phone = null; // the app has ended: nothing left to close
        }
    }

    @Test
    public void secondBackOnTheSplashExits() throws Exception {
        // Marks the first run as done, so the launch goes to the splash screen.
        app.getSharedPreferences(WorkConfig.FIRST_ENTER_APP, 0).edit().putBoolean(WorkConfig.IsFirstIn, false).commit();
        phone("mobile").launch();
        phone.back(); // counted
        assertTrue(phone.front() instanceof ActivitySplash);
        phone.back();
        assertExitsWithin(1500); // a second later
    }

    /**
     * A single back leaves the workspace, but the service stays and its local connection stays
     * open.
     */
    @Test
    public void backOnTheLanLeavesTheServiceConnected() throws Exception {
        lanSession("GW0001");
        phone.back();
        assertTrue(phone.waitUntil(() -> !(phone.front() instanceof ActivityWorkspace), 3000));
        assertNotNull(UIBaseService.getService());
        assertTrue(UIBaseService.getService().getZytCore().getMessageManager().getLocalMessageManager().isConnected());
    }
}
