package dalravex.assistance;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalravex.assistance.home.ActivityLogin;
import com.dalravex.assistance.services.WorkConfig;
import com.dalravex.smarthome.fragment.InSideGWListActivity;
import dalravex.assistance.test.AppTest;
import org.junit.Test;

/** Switching gateway from the "My" page, to the LAN list or to the cloud login. */
public class SwitchGatewayTest extends AppTest {

    @Test
    public void lanSwitchListsTheGatewaysFoundAgain() throws Exception {
        lanSession("GW0001");
        phone.tap("我的");
        phone.tap("内网网关切换");
        assertTrue(phone.front() instanceof InSideGWListActivity);
        assertFalse(app.getSharedPreferences("temp_data", 0).contains(WorkConfig.LAST_GW_ID));
        // The search finishes after the list opens, so its completion toast is awaited before the
        // rows are read.
        assertTrue(phone.waitUntil(() -> phone.toasts.contains("刷新内网网关完成"), 10000));
        assertTrue(phone.screen().contains("我的家【127.0.0.1】"));
        assertTrue(phone.screen().contains("海边别墅【127.0.0.2】"));
    }

    @Test
    public void cloudSwitchOpensTheLogin() throws Exception {
        lanSession("GW0001");
        phone.tap("我的");
        phone.tap("外网网关切换");
        assertTrue(phone.front() instanceof ActivityLogin);
        assertFalse(app.getSharedPreferences("temp_data", 0).contains(WorkConfig.LAST_GW_ID));
    }
}
