/*
 * Logs in as alice, then switches the phone's network to check the popup over the workspace.
 * Offline, the popup says the network is down, counts down 60 s to exit and offers only "退出系统".
 * Back on mobile data, it reports the internet connection and counts down 15 s to close itself.
 * "关闭" returns to the workspace, while "退出系统" goes to a login with the user name empty, from which
 * alice can log in again.
 */
package com.dalravex.smarthome.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalravex.assistance.home.ActivityLogin;
import com.dalravex.assistance.home.ActivityWorkspace;
import dalravex.assistance.test.AppTest;
import org.junit.Test;

/** NetWorkManagerFragment, shown over the workspace when the phone's network changes. */
public class NetworkChangeTest extends AppTest {

    /**
     * mainScreenReady is asserted so that the workspace is listening before the network changes.
     */
    private void logInAsAlice() throws Exception {
        logInAs("alice", "alice123");
        assertTrue(mainScreenReady());
    }

    @Test
    public void closeReturnsToTheWorkspaceAndExitLogsInAgain() throws Exception {
        launchToLogin();
        logInAsAlice();

        // Turning the network off brings the popup to the front within 5 s.
        phone.net("off");
        assertTrue(phone.waitUntil(() -> phone.front() instanceof NetWorkManagerFragment, 5000));
        assertTrue(phone.screen().contains("网络已断开"));
        assertTrue(phone.screen().contains("60秒后退出系统"));
        assertFalse(phone.screen().contains("\"关闭\"")); // offline: only exit
        phone.net("mobile");
        assertTrue(phone.waitFor("已通过互联网连接网关", 5000));
        assertTrue(phone.screen().contains("15秒后关闭本窗口"));
        phone.tap("关闭");
        assertTrue(phone.front() instanceof ActivityWorkspace);

        phone.net("off");
        assertTrue(phone.waitUntil(() -> phone.front() instanceof NetWorkManagerFragment, 5000));
        phone.tap("退出系统");
        assertTrue(phone.front() instanceof ActivityLogin);
        // The screen dump shows the user name field with empty text.
        assertTrue(phone.screen().contains("textbox_UserName \"\""));
        phone.net("mobile");
        logInAsAlice();
    }
}
