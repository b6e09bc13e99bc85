package dalravex.assistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalravex.assistance.home.ActivityLogin;
import com.dalravex.assistance.services.WorkConfig;
import dalravex.assistance.services.AssistanceService;
import dalravex.assistance.test.AppTest;
import java.io.File;
import org.junit.Test;

/** Launch and auto-connect (welcome pages, splash, service start, the next screen). */
public class LaunchTest extends AppTest {

    @Test
    public void firstRunShowsWelcomeThenLanLoginEndsInRefusal() throws Exception {
        // With GW0002 stopped, the LAN search finds only GW0001.
        standIn.gateway("GW0002").stop(); // one gateway on the LAN
        phone("wifi").launch();
        assertTrue(phone.front() instanceof ActivityWelcome);
        phone.page("viewPager", 2);
        phone.tap("开始体验");
        assertTrue(phone.front() instanceof ActivitySplash);
        // The splash searches the LAN and asks the gateway first, so the dialog is awaited for up
        // to 10 s.
        assertTrue("refusal dialog", phone.waitFor("网关不接受授权申请", 10000));
        assertTrue(phone.screen().contains("进入错误"));
        assertTrue(phone.service(AssistanceService.class).isCreate());
        assertTrue(new File(app.getFilesDir(), "systemconfig.xml").exists());
        assertTrue(phone.front() instanceof ActivitySplash); // the licence check holds the app there
    }

    @Test
    public void laterRunOnMobileDataOpensLogin() throws Exception {
        app.getSharedPreferences(WorkConfig.FIRST_ENTER_APP, 0).edit().putBoolean(WorkConfig.IsFirstIn, false).commit();
        phone("mobile").launch();
        assertTrue(phone.front() instanceof ActivitySplash); // no welcome pages after the first run
        assertTrue(phone.waitUntil(() -> phone.front() instanceof ActivityLogin, 10000));
    }

    @Test
    public void noNetworkEndsInTheSplashMessage() throws Exception {
        app.getSharedPreferences(WorkConfig.FIRST_ENTER_APP, 0).edit().putBoolean(WorkConfig.IsFirstIn, false).commit();
        phone("off").launch();
        assertTrue(phone.waitFor("没有可用的网络", 10000));
        assertTrue(phone.front() instanceof ActivitySplash);
    }
}
