/*
 * Checks the remote-server login on the "My" page, from a LAN session and from a cloud session on
 * mobile data. On the LAN, an empty password is refused with a toast, a wrong one fails to reach
 * the gateway and leaves the page logged out, and the right one shows the user and brings the
 * gateway online. Logging out there only resets the page, disconnects the remote channel and
 * clears the stored default user; on mobile data it opens the login screen with an empty user
 * field.
 */
package dalravex.assistance;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalravex.assistance.home.ActivityLogin;
import com.dalravex.assistance.services.UIBaseService;
import com.dalravex.smarthome.manager.RemoteMessageManager;
import dalravex.assistance.test.AppTest;
import org.junit.Test;

/** Logging in to and out of the remote server from the "My" page. */
public class RemoteServerLoginTest extends AppTest {

    /**
     * The caller must already be on the "My" page and check the outcome itself; this only opens
     * the dialog and submits it.
     */
    private void logIn(String user, String password) {
        phone.tap("登录");
        assertTrue(phone.screen().contains("登陆远程服务器"));
        phone.type("textbox_UserName", user);
        phone.type("textbox_Password", password);
        phone.tap("确定");
    }

    @Test
    public void onTheLanLogsInAndOut() throws Exception {
        lanSession("GW0001");
        phone.tap("我的");
        assertTrue(phone.screen().contains("未登录"));
        RemoteMessageManager remote = UIBaseService.getService().getZytCore().getMessageManager().getRemoteMessageManager();

        logIn("alice", "");
        assertTrue(phone.toasts.contains("请输入用户名或密码"));
        phone.tap("取消");
        logIn("alice", "alice12");
        assertTrue(phone.waitUntil(() -> phone.toasts.contains("远程服务器连接当前网关失败"), 10000));
        assertTrue(phone.screen().contains("未登录"));

        logIn("alice", "alice123");
        assertTrue(phone.waitFor("\"alice\"", 10000));
        assertTrue(phone.screen().contains("退出"));
        assertTrue(remote.gwIsOnline());

        phone.tap("退出"); // on the LAN only the page goes back to logged out
        assertTrue(phone.screen().contains("未登录"));
        assertFalse(remote.isConnected());
        assertTrue(UIBaseService.getService().getZytCore().getConfigManager().getSysConfig().getDefaultUsers().empty());
    }

    @Test
    public void onMobileDataLogoutOpensLogin() throws Exception {
        cloudSession("alice", "alice123");
        phone.tap("我的");
        assertTrue(phone.screen().contains("\"alice\""));
        phone.tap("退出");
        assertTrue(phone.front() instanceof ActivityLogin);
        assertTrue(phone.screen().contains("textbox_UserName \"\""));
    }
}
