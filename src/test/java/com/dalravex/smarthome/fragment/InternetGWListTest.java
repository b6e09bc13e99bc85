/*
 * Launches on mobile data and logs in as bob, whose gateway list shows GW0001 and GW0002. "进入"
 * with no row chosen gives a toast. "返回上一页" logs out: the login screen comes back with the user
 * name empty and no default users saved. After logging in again and choosing GW0002, the app
 * reaches the workspace, writes GW0002.xml and makes GW0002 the current gateway id.
 */
package com.dalravex.smarthome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import com.dalravex.assistance.home.ActivityLogin;
import com.dalravex.assistance.home.ActivityWorkspace;
import com.dalravex.assistance.services.UIBaseService;
import com.dalravex.assistance.services.WorkConfig;
import dalravex.assistance.test.AppTest;
import java.io.File;
import org.junit.Test;

/** Choosing one of the account's gateways on InternetGWListActivity. */
public class InternetGWListTest extends AppTest {

    /**
     * Used twice, because going back from the list clears the login. It waits up to 10 s for the
     * list, which appears once the login has been answered.
     */
    private void logInAsBob() throws Exception {
        phone.type("textbox_UserName", "bob");
        phone.type("textbox_Password", "bob123");
        phone.tap("loginOK");
        assertTrue(phone.waitFor("海边别墅【GW0002】", 10000));
        assertTrue(phone.front() instanceof InternetGWListActivity);
        assertTrue(phone.screen().contains("我的家【GW0001】"));
    }

    @Test
    public void bobChoosesHisSecondGatewayAndBackLogsOut() throws Exception {
        app.getSharedPreferences(WorkConfig.FIRST_ENTER_APP, 0).edit().putBoolean(WorkConfig.IsFirstIn, false).commit();
        phone("mobile").launch();
        assertTrue(phone.waitUntil(() -> phone.front() instanceof ActivityLogin, 10000));
        logInAsBob();

        phone.tap("进入"); // no row chosen yet
        assertTrue(phone.toasts.contains("请先选择网关再加入系统"));
        phone.tap("返回上一页");
        assertTrue(phone.front() instanceof ActivityLogin);
        assertEquals("", phone.find("textbox_UserName", EditText.class).getText().toString());
        // An empty list of default users shows that the logout kept no remembered account.
        assertTrue(UIBaseService.getService().getZytCore().getConfigManager().getSysConfig().getDefaultUsers().empty());

        logInAsBob();
        phone.tap("海边别墅【GW0002】");
        phone.tap("进入");
        assertTrue(phone.waitUntil(() -> phone.front() instanceof ActivityWorkspace, 15000));
        assertTrue(phone.toasts.contains("您当前选择【GW0002】网关已登录"));
        // The file is named after the chosen gateway's id and is written in the app's files
        // directory.
        assertTrue(new File(app.getFilesDir(), "GW0002.xml").exists());
        assertEquals("GW0002", UIBaseService.getService().getZytCore().getAppInfo().getGwid());
    }
}
