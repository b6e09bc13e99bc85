/*
 * Drives the security tab of a LAN session on GW0001. A gesture on the pad "locusPassWord" unlocks
 * it, and each test then exercises one feature: arming and disarming, refreshing and cancelling an
 * alarm, changing the gesture password, or querying the log. Results are checked twice, on the
 * screen label and in the ias or security element of the gateway's XML state. openSecurity has to
 * run first in every test, because it sets gw, which ias and the state edits read. Each test
 * unlocks with "1235".
 */
package com.dalravex.smarthome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;
import com.dalravex.smarthome.utils.ContextDependentUtils;
import dalravex.assistance.test.AppTest;
import dalravex.stubs.gateway.Gateway;
import org.junit.Test;
import org.w3c.dom.Element;

/** Home security behind the gesture password, its password and its log. */
public class HomeSecurityTest extends AppTest {
    /**
     * Gateway GW0001 of this session; it is null until openSecurity runs.
     */
    private Gateway gw;

    /** The security tab of a LAN session on GW0001, locked. */
    private void openSecurity() throws Exception {
        lanSession("GW0001");
        gw = standIn.gateway("GW0001");
        phone.tap("安防");
    }

    /**
     * Reads the TextView with the id "lable". After unlock it shows the arm mode, and during a
     * password change it shows the prompt of the current step.
     */
    private String label() {
        return phone.find("lable", TextView.class).getText().toString();
    }

    /**
     * Returns an attribute of the first ias element of the gateway's state. For example, after
     * securityFamily is tapped, ias("status") gives "ias_normal".
     */
    private String ias(String attr) {
        return gw.withState(d -> ((Element) d.getElementsByTagName("ias").item(0)).getAttribute(attr));
    }

    /**
     * Polls for up to 5 s, because the label changes when the gateway's reply comes back, not when
     * the button is tapped.
     */
    private boolean labelIs(String text) throws InterruptedException {
        return phone.waitUntil(() -> label().equals(text), 5000);
    }

    @Test
    public void armAndDisarmBehindTheGesture() throws Exception {
        openSecurity();
        // A wrong gesture gives a "密码错误" toast and leaves the pad in front.
        drawGesture("locusPassWord", "1236");
        assertTrue(toast("密码错误"));
        assertTrue(phone.find("locusPassWord").isShown());

        drawGesture("locusPassWord", "1235");
        assertTrue("status read on unlock", labelIs("未布防"));
        phone.tap("securityFamily");
        // Each mode button maps to one label and one status: securityFamily to "全防护" and
        // ias_normal, securityClose to "未布防" and ias_cancel, securityAround to "在家防护" and
        // ias_around. The button of the current mode is disabled.
        assertTrue(labelIs("全防护"));
        assertEquals("ias_normal", ias("status"));
        assertFalse(phone.find("securityFamily").isEnabled());

        phone.tap("securityClose");
        assertTrue(labelIs("未布防"));
        assertEquals("ias_cancel", ias("status"));
        phone.tap("securityAround");
        assertTrue(labelIs("在家防护"));
        assertEquals("ias_around", ias("status"));

        // "返回" locks the pad again
        phone.tap("buttonBack");
        assertTrue(phone.find("locusPassWord").isShown());
    }

    @Test
    public void cancelAnAlarmAndRefreshTheStatus() throws Exception {
        openSecurity();
        drawGesture("locusPassWord", "1235");
        assertTrue(labelIs("未布防"));
        // Changes the gateway's status and sets an alarm on eq_9 without the app knowing, so only
        // the refresh can bring "全防护" onto the label.
        gw.withState(d -> {
            Element ias = (Element) d.getElementsByTagName("ias").item(0);
            ias.setAttribute("status", "ias_normal");
            ias.setAttribute("alarm", "eq_9");
            return null;
        });
        // buttonRefresh1 opens a menu, and its entries "刷新安防状态", "修改密码" and "查看日志" are then tapped
        // by their text.
        phone.tap("buttonRefresh1");
        phone.tap("刷新安防状态");
        assertTrue("refresh shows the gateway's mode", labelIs("全防护"));

        // securityAlarm clears the alarm attribute on the gateway and leaves the status as it was.
        phone.tap("securityAlarm");
        assertTrue(phone.waitUntil(() -> ias("alarm").isEmpty(), 5000));
        assertEquals("ias_normal", ias("status"));
    }

    @Test
    public void changeTheGesturePassword() throws Exception {
        openSecurity();
        drawGesture("locusPassWord", "1235");
        assertTrue(labelIs("未布防"));
        phone.tap("buttonRefresh1");
        // The change goes through three steps: old gesture, new gesture, then the new one again. A
        // wrong old gesture keeps the "旧密码" step, and a repeat that does not match gives a toast
        // and asks for the repeat again.
        phone.tap("修改密码");
        assertEquals("旧密码", label());
        drawGesture("locusPassWord", "9876");
        assertTrue(toast("密码错误"));
        assertEquals("旧密码", label());
        drawGesture("locusPassWord", "1235");
        assertEquals("新密码", label());
        drawGesture("locusPassWord", "7415");
        assertEquals("重绘新密码", label());
        drawGesture("locusPassWord", "7416");
        assertTrue(toast("绘制不正确,重绘手势新密码"));
        drawGesture("locusPassWord", "7415");
        assertTrue(toast("重置密码完成。"));
        // The gateway stores the MD5 of the gesture digits as the text of its security element.
        assertEquals(ContextDependentUtils.MD5("7415"),
                gw.withState(d -> d.getElementsByTagName("security").item(0).getTextContent()));

        // the downloaded config follows: the pad takes the new gesture, no longer the old one
        drawGesture("locusPassWord", "1235");
        // The old gesture "1235" no longer unlocks, so the pad stays shown.
        assertTrue(phone.find("locusPassWord").isShown());
        drawGesture("locusPassWord", "7415");
        assertTrue(labelIs("未布防"));

        // leaving while a change is on its way (the gateway busy meanwhile): its reply finds no screen
        phone.tap("buttonRefresh1");
        phone.tap("修改密码");
        drawGesture("locusPassWord", "7415");
        drawGesture("locusPassWord", "1235");
        // The confirming gesture and the back tap both run inside the withState callback, so the
        // change is sent and the screen is left before the gateway answers.
        gw.withState(d -> {
            drawGesture("locusPassWord", "1235");
            phone.tap("buttonBack");
            return null;
        });
        // The change still reaches the gateway. The pause afterwards lets the late reply be
        // handled while no screen is there.
        assertTrue(phone.waitUntil(() -> ContextDependentUtils.MD5("1235").equals(
                gw.withState(d -> d.getElementsByTagName("security").item(0).getTextContent())), 5000));
        phone.waitFor(500);
    }

    @Test
    public void securityLogByDateAndLevel() throws Exception {
        openSecurity();
        drawGesture("locusPassWord", "1235");
        assertTrue(labelIs("未布防"));
        phone.tap("securityFamily");
        assertTrue(labelIs("全防护"));
        phone.tap("buttonRefresh1");
        phone.tap("查看日志");
        // today's log: the arming just done
        assertTrue(phone.waitFor("全部布防", 5000));

        // A date query lists that day's entries. On 2026-12-02 these include an alarm from the
        // hall sensor and a "撤防" entry.
        phone.type("editTextTime", "2026-12-02");
        phone.tap("queryButton");
        assertTrue(phone.waitFor("门厅红外探测 报警", 5000));
        assertTrue(phone.screen().contains("撤防"));

        // Grade index 2 is "错误". Querying with it removes the "撤防" entry and keeps the alarm.
        phone.find("spinnerGrade", Spinner.class).setSelection(2); // the user picks "错误"
        phone.settle();
        assertTrue(phone.screen().contains("\"错误\""));
        phone.tap("queryButton");
        assertTrue(phone.waitUntil(() -> !phone.screen().contains("撤防"), 5000));
        assertTrue(phone.screen().contains("门厅红外探测 报警"));

        // A day without entries shows "暂无内容".
        phone.type("editTextTime", "2026-11-30");
        phone.tap("queryButton");
        assertTrue(phone.waitFor("暂无内容", 5000));
    }
}
