/*
 * Tests cloud login through ActivityLogin. A successful session leaves the gateway's definition
 * file and its room list on screen. A restart with the remembered account reaches
 * ActivityWorkspace again. Failing input keeps the user on ActivityLogin, with no definition file
 * and no saved default user.
 */
package com.dalravex.assistance.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.dalravex.assistance.services.UIBaseService;
import dalravex.assistance.services.AssistanceService;
import dalravex.assistance.test.AppTest;
import java.io.File;
import org.junit.Test;

/** Logging in with a cloud account on ActivityLogin. */
public class CloudLoginTest extends AppTest {

    @Test
    public void aliceOpensTheWorkspaceAndIsLoggedInAgainAtTheNextStart() throws Exception {
        cloudSession("alice", "alice123");
        assertTrue(new File(app.getFilesDir(), "GW0001.xml").exists());
        assertTrue(phone.waitFor("客厅 (12)", 5000)); // GW0001's rooms

        // The service is captured before the close so that the same running service can still be
        // stopped after it.
        UIBaseService service = UIBaseService.getService();
        assertTrue(mainScreenReady());
        phone.close(); // the app ends; remember-me kept the account
        service.stopService(new Intent(app, AssistanceService.class));
        launchToLogin();
        // The user name field shows the remembered account before anything is typed.
        assertEquals("alice", phone.find("textbox_UserName", android.widget.EditText.class).getText().toString());
        assertTrue(phone.waitUntil(() -> phone.front() instanceof ActivityWorkspace, 15000));
    }

    @Test
    public void emptyFieldAndWrongPasswordStayOnLoginAndNoRememberKeepsNoAccount() throws Exception {
        launchToLogin();
        phone.type("textbox_UserName", "alice");
        phone.tap("loginOK");
        // With only a user name typed, tapping login ends in this toast.
        assertTrue(phone.toasts.contains("请输入用户名或密码"));

        phone.type("textbox_Password", "alice12");
        phone.tap("loginOK");
        assertTrue(phone.waitUntil(() -> !phone.screen().contains("#logining"), 10000)); // the login's end, after its outcome
        assertTrue(phone.front() instanceof ActivityLogin);
        assertFalse(new File(app.getFilesDir(), "GW0001.xml").exists());
        // A failed login saves no default user.
        assertTrue(UIBaseService.getService().getZytCore().getConfigManager().getSysConfig().getDefaultUsers().empty());

        phone.tap("toggleButton_RememberMe"); // off
        // With remember-me toggled off, even a successful login leaves the default user list
        // empty.
        logInAs("alice", "alice123");
        assertTrue(UIBaseService.getService().getZytCore().getConfigManager().getSysConfig().getDefaultUsers().empty());
    }
}
