/*
 * Arms GW0001, then triggers alarm devices on the gateway and checks the popup that comes over the
 * main screen. A second alarm joins the popup that is already open. viewMsg opens the workspace's
 * information tab with the security page loaded in a WebView. closeMsg returns to the workspace
 * with the tab badge counting the alarms. clearMsg opens the security tab at its gesture pad.
 * armedSession has to run first: it sets gw and waits until the main screen listens.
 */
package com.dalravex.smarthome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.dalravex.assistance.home.ActivityWorkspace;
import dalravex.assistance.test.AppTest;
import dalravex.stubs.gateway.Gateway;
import org.junit.Test;
import org.w3c.dom.Element;

/** An alarm from the gateway opens the alarm popup over the main screen; view, close, clear. */
public class SecurityAlarmTest extends AppTest {
    /**
     * Set by armedSession.
     */
    private Gateway gw;

    /** A LAN session on GW0001 with the home armed, its main screen ready for alarms. */
    private void armedSession() throws Exception {
        lanSession("GW0001");
        gw = standIn.gateway("GW0001");
        gw.withState(d -> {
            ((Element) d.getElementsByTagName("ias").item(0)).setAttribute("status", "ias_normal");
            return null;
        });
        // the main screen listens for alarms once its UI is ready (3 s after it opens)
        assertTrue(mainScreenReady());
    }

    /**
     * Triggers the device on the gateway, then waits up to 5 s for the popup to come to the front.
     */
    private void alarm(String eqname) throws InterruptedException {
        gw.trigger(eqname);
        assertTrue(phone.waitUntil(() -> phone.front() instanceof SecurityAlermFragment, 5000));
    }

    /**
     * Reads the label2 text of the child at the given index of tabsContent. Tab 0 is the
     * information tab, which counts unread alarms.
     */
    private String tabBadge(int tab) {
        ViewGroup tabs = (ViewGroup) phone.front().findViewById(dalravex.assistance.R.id.tabsContent);
        return ((TextView) tabs.getChildAt(tab).findViewById(dalravex.assistance.R.id.label2)).getText().toString();
    }

    @Test
    public void viewOpensTheSecurityInformation() throws Exception {
        armedSession();
        alarm("eq_9");
        assertTrue(phone.screen().contains("门厅红外探测 报警"));
        gw.trigger("eq_10");
        assertTrue("a second alarm joins the open popup", phone.waitFor("厨房燃气探测 报警", 5000));
        assertTrue(phone.screen().contains("门厅红外探测 报警"));

        phone.tap("viewMsg");
        assertTrue(phone.front() instanceof ActivityWorkspace);
        assertTrue("the info tab opens", phone.waitFor("安防信息", 2000));
        // Waits up to 2 s for llContent to hold a child, then checks that the page loaded there is
        // the security page from the app's assets.
        WebView page = phone.waitUntil(() -> webView() != null, 2000) ? webView() : null;
        assertEquals("file:///android_asset/HtmlPage/security_phone.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void closeCountsTheAlarmsAndClearOpensSecurity() throws Exception {
        armedSession();
        alarm("eq_9");
        gw.trigger("eq_10");
        assertTrue(phone.waitFor("厨房燃气探测 报警", 5000));
        phone.tap("closeMsg");
        assertTrue(phone.front() instanceof ActivityWorkspace);
        // Two alarms, eq_9 and eq_10, give a badge of "2".
        assertEquals("the info tab counts the unread alarms", "2", tabBadge(0));
        assertTrue(phone.screen().contains("常用电器"));

        alarm("eq_9"); // the popup opens again after it was closed
        phone.tap("clearMsg");
        // "请绘制解锁图案" is the prompt of the locked gesture pad on the security tab.
        assertTrue("the security tab opens", phone.waitUntil(() -> phone.screen().contains("请绘制解锁图案"), 2000));
    }

    /**
     * Returns null while llContent is missing or empty. Otherwise it returns the first child, cast
     * to WebView.
     */
    private WebView webView() {
        ViewGroup content = (ViewGroup) phone.front().findViewById(dalravex.assistance.R.id.llContent);
        return content != null && content.getChildCount() > 0 ? (WebView) content.getChildAt(0) : null;
    }
}
