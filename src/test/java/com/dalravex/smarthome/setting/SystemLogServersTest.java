package com.dalravex.smarthome.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;
import org.w3c.dom.Element;

/** The gateway's system log, its server addresses. */
public class SystemLogServersTest extends SettingTest {

    /** A day's log in pages of 20, first/previous/next/last, one level, another day. */
    @Test
    public void systemLogByDateLevelAndPage() throws Exception {
        lanSession("GW0001");
        // Entries i = 0, 5, …, 40 are errors, which makes nine errors. The lambda returns null
        // because withState expects a result.
        standIn.gateway("GW0001").withState(d -> { // 45 entries on 2026-11-30, every fifth an error
            Element logs = (Element) d.getElementsByTagName("logs").item(0);
            for (int i = 0; i < 45; i++) {
                Element log = d.createElement("log");
                log.setAttribute("type", "system");
                log.setAttribute("level", i % 5 == 0 ? "ERROR" : "INFO");
                // Minutes 00 to 44 give each entry its own time, so the higher numbers are the
                // newer entries.
                log.setAttribute("datetime", String.format("2026-11-30 10:%02d:00", i));
                log.setTextContent("事件" + i);
                logs.appendChild(log);
            }
            return null;
        });
        phone.tap("设置");
        phone.tap("系统管理"); // its first row, the system log, opens on today's date
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(phone.waitFor("1/1", 3000));
        assertEquals(today, text("editTextTime"));

        phone.type("editTextTime", "2026-11-30");
        phone.tap("查询");
        // 45 entries in pages of 20 make three pages: 20, 20 and 5.
        assertTrue(phone.waitFor("1/3", 3000));
        assertTrue(phone.screen().contains("事件44")); // newest first
        tapAndWait("下一页", "2/3");
        // The second page starts at row 21; counting newest first, 44 − 20 gives 事件24 at its top.
        assertTrue(phone.screen().contains("\"21\""));
        assertTrue(phone.screen().contains("事件24"));
        tapAndWait("末页", "3/3");
        // The last page holds rows 41 to 45, which are 事件4 down to 事件0.
        assertTrue(phone.screen().contains("\"41\""));
        assertTrue(phone.screen().contains("事件4"));
        // Next on the last page only shows the toast; the page does not change.
        phone.tap("下一页");
        assertTrue(toast("已经是最后一页了。"));
        tapAndWait("上一页", "2/3");
        tapAndWait("首页", "1/3");
        phone.tap("上一页");
        assertTrue(toast("已经是首页了。"));

        phone.tap("spinnerGrade");
        phone.tap("错误");
        // The nine errors fit on one page. 事件40 is the newest error, and 事件41 is INFO, so it must
        // be missing.
        tapAndWait("查询", "1/1");
        assertTrue(phone.screen().contains("事件40"));
        assertFalse(phone.screen().contains("事件41"));

        phone.tap("日期"); // the last seven days
        phone.tap(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L)));
        // The day picked is yesterday by the system clock; a day without entries shows 0/0.
        tapAndWait("查询", "0/0");
    }

    /** The addresses shown, the cloud and a typed address tested, a dead one failing, saved. */
    @Test
    public void serverAddresses() throws Exception {
        // Waits for the menu's first page before tapping the server settings row.
        openMenu("系统管理", "网关启动", "服务器设置");
        assertTrue(phone.waitFor("127.0.0.1:18081", 3000));

        phone.tap("testCloudButton");
        assertTrue(toast("网关连接远程服务器成功。"));
        phone.type("setting_service_ser", "http://127.0.0.1:18081/");
        // The second test shows the same toast text as the first, so clearing the list keeps the
        // first toast from satisfying this check.
        phone.toasts.clear();
        phone.tap("testServiceButton");
        assertTrue(toast("网关连接远程服务器成功。"));
        phone.type("setting_manager_ser", "http://127.0.0.1:18097/"); // nothing listens there
        phone.tap("testManagerButton");
        assertTrue(toast("网关连接远程服务器失败。"));

        phone.type("setting_manager_ser", "http://127.0.0.1:18081/manager");
        phone.tap("保存");
        assertTrue(toast("数据已保存"));
        assertEquals("http://127.0.0.1:18081/", state("//servers/@service_ser"));
        assertEquals("http://127.0.0.1:18081/manager", state("//servers/@manager_ser"));
        // The cloud address is stored without a scheme, unlike the other two.
        assertEquals("127.0.0.1:18081", state("//servers/@cloud_ser"));
    }

    private String text(String id) {
        return phone.find(id, TextView.class).getText().toString();
    }

    private void tapAndWait(String button, String page) throws InterruptedException {
        phone.tap(button);
        // The message names both the button and the page expected, so a failure shows which step
        // broke.
        assertTrue(button + " -> " + page, phone.waitUntil(() -> text("page").equals(page), 3000));
    }
}
