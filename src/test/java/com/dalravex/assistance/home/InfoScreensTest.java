/*
 * Tests two screens: the message detail screen shows the subject and content passed as extras, and
 * the urgent call screen shows its text. Tapping 返回 on either one returns to ActivityWorkspace.
 */
package com.dalravex.assistance.home;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import dalravex.assistance.test.AppTest;
import org.junit.Test;

/** The message detail and urgent-call screens, started as the system would; back closes them. */
public class InfoScreensTest extends AppTest {

    @Test
    public void messageAndUrgentCallScreensShowAndClose() throws Exception {
        // The LAN session puts ActivityWorkspace underneath, which is where back must land.
        lanSession("GW0001");
        phone.open(new Intent(app, ActivityInfoContent.class)
                .putExtra("subject", "物业通知").putExtra("content", "本周六上午九点停水两小时").putExtra("date", "12-01"), -1);
        assertTrue(phone.screen().contains("物业通知"));
        assertTrue(phone.screen().contains("本周六上午九点停水两小时"));
        phone.tap("返回");
        assertTrue(phone.front() instanceof ActivityWorkspace);

        phone.open(new Intent(app, ActivityUrgentCall.class), -1);
        assertTrue(phone.screen().contains("已经呼叫120。"));
        phone.tap("返回");
        assertTrue(phone.front() instanceof ActivityWorkspace);
    }
}
