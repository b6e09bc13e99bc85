/*
 * Launches the app on wifi with the first-run flag cleared, so startup discovery leads to the list
 * of both gateways. The test then checks that "进入" with no row chosen gives a toast, that entering
 * GW0001 ends in the refusal toast with the list still in front, and that "刷新" drops GW0002 while
 * it is stopped and lists it again after it restarts.
 */
package com.dalravex.smarthome.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalravex.assistance.services.WorkConfig;
import dalravex.assistance.test.AppTest;
import org.junit.Test;

/** Logging in to a gateway on the local network from InSideGWListActivity. */
public class InSideGWListTest extends AppTest {

    @Test
    public void listsBothGatewaysRefreshesAndEnteringEndsInRefusal() throws Exception {
        // Sets IsFirstIn to false, so the launch does not take the first-entry path.
        app.getSharedPreferences(WorkConfig.FIRST_ENTER_APP, 0).edit().putBoolean(WorkConfig.IsFirstIn, false).commit();
        phone("wifi").launch(); // the splash's discovery finds two gateways
        assertTrue(phone.waitUntil(() -> phone.front() instanceof InSideGWListActivity, 10000));
        assertTrue(phone.screen().contains("我的家【127.0.0.1】"));
        assertTrue(phone.screen().contains("海边别墅【127.0.0.2】"));

        phone.tap("进入"); // no row chosen yet
        assertTrue(phone.toasts.contains("请先选择网关再加入系统"));
        phone.tap("我的家【127.0.0.1】");
        phone.tap("进入");
        // The gateway refuses the authorization request, so the app never leaves the list.
        assertTrue(phone.waitUntil(() -> phone.toasts.contains("网关不接受授权申请"), 10000));
        assertTrue(phone.front() instanceof InSideGWListActivity);

        standIn.gateway("GW0002").stop();
        phone.tap("刷新");
        assertTrue(phone.waitUntil(() -> phone.toasts.contains("刷新内网网关完成"), 10000));
        assertTrue(phone.screen().contains("我的家【127.0.0.1】"));
        assertFalse(phone.screen().contains("海边别墅"));
        standIn.gateway("GW0002").start();
        // The toasts are cleared so that the second wait cannot pass on the toast from the first
        // refresh.
        phone.toasts.clear();
        phone.tap("刷新");
        assertTrue(phone.waitUntil(() -> phone.toasts.contains("刷新内网网关完成"), 10000));
        assertTrue(phone.screen().contains("海边别墅【127.0.0.2】"));
    }
}
