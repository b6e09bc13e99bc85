package com.dalravex.smarthome.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.dalravex.assistance.home.ActivityLogin;
import com.dalravex.assistance.services.WorkConfig;
import com.dalravex.smarthome.client.SystemAction;
import com.dalravex.smarthome.utils.ServiceUtil;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;

/** The gateway's information, its network cards, the cloud accounts it keeps. */
public class GatewaySettingsTest extends SettingTest {

    /** View, save alias and room, save and upload, set the gateway's clock, update its version. */
    @Test
    public void gatewayInformation() throws Exception {
        openSettings();
        SystemAction.Instance.set_Date("2020-01-01 08:00:00"); // the gateway's clock is wrong
        phone.tap("网关管理");
        assertTrue(phone.waitFor("GW0001", 3000));
        assertTrue(phone.screen().contains("2.3.1"));
        assertTrue(phone.screen().contains("\"alice\"")); // the account the gateway keeps
        assertTrue(phone.screen().contains("2020-01-01 08:00:0"));

        phone.type("useralias", "新家");
        phone.type("setting_roomno", "3-1-101");
        phone.tap("保存");
        assertTrue(toast("数据已保存"));
        assertEquals("新家", state("//system/useralias"));
        assertEquals("3-1-101", state("//system/roomno"));

        phone.type("setting_roomno", "3-1-102");
        phone.tap("上传配置"); // save, then upload the definitions
        assertTrue(toast("同步成功"));
        assertEquals("3-1-102", state("//system/roomno"));

        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        phone.tap("同步时间");
        assertTrue(toast("同步时间成功"));
        assertTrue(SystemAction.Instance.date_show().startsWith(today));
        assertTrue(phone.waitUntil(() -> phone.find("setting_system_time", android.widget.TextView.class)
                .getText().toString().startsWith(today), 3000));

        phone.tap("检查版本");
        phone.tap("确 定");
        assertTrue(phone.waitUntil(() -> phone.front() instanceof ActivityLogin, 5000));
        assertTrue(toast("版本更新成功"));
        assertFalse(app.getSharedPreferences("temp_data", Activity.MODE_PRIVATE).contains(WorkConfig.LAST_GW_ID));
    }

    /** The WAN card set static, a wrong LAN address refused, then a new LAN address the app follows. */
    @Test
    public void networkCards() throws Exception {
        openMenu("网关管理", "GW0001", "网关IP设置");
        assertTrue(phone.waitFor("eth1", 3000));
        phone.tap("toggle_ip_autoip_internet"); // DHCP off
        phone.type("textbox_ip_address_internet", "127.0.0.5");
        phone.type("textbox_ip_subnet_mask_internet", "255.0.0.0");
        phone.type("textbox_ip_gateway_address_internet", "127.0.0.1");
        phone.type("textbox_ip_dns2_internet", "127.0.0.4");
        phone.tap("buttonSaveInternet");
        assertTrue(toast("设置网卡【eth1】IP地址成功。"));
        assertEquals("false", state("//card[@name='eth1']/@isauto"));
        assertEquals("127.0.0.5", state("//card[@name='eth1']/@ip"));
        assertEquals("127.0.0.1,127.0.0.4", state("//card[@name='eth1']/@dns"));

        phone.type("textbox_ip_address", "127.0.0.300");
        phone.tap("buttonSave");
        assertTrue(toast("输入IP格式不正确,请检查！"));
        assertEquals("127.0.0.1", state("//card[@name='eth0']/@ip"));

        // the main screen listens for the gateway's new address once it is ready (3 s after it opens)
        assertTrue(mainScreenReady());
        phone.type("textbox_ip_address", "127.0.0.3");
        phone.tap("buttonSave");
        assertTrue(toast("设置网卡【eth0】IP地址成功。"));
        assertEquals("127.0.0.3", state("//card[@name='eth0']/@ip"));
        assertEquals("127.0.0.1", state("//card[@name='eth0']/@dns"));
        assertEquals("127.0.0.1,127.0.0.4", state("//card[@name='eth1']/@dns")); // kept: each card has its own
        assertTrue(phone.waitUntil(() -> "127.0.0.3".equals(
                ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()), 3000));
    }

    /** Add two accounts (one with no password, refused), delete one, register a new cloud account. */
    @Test
    public void cloudAccounts() throws Exception {
        openMenu("网关管理", "GW0001", "云账户");
        assertTrue(phone.waitFor("alice", 3000));

        phone.tap("添加");
        phone.type("textbox_UserName", "bob");
        phone.tap("确 定");
        assertTrue(toast("添加外网账号失败。")); // no password
        phone.type("textbox_Password", "bob123");
        // the account is the default one (the switch is on)
        phone.tap("确 定");
        assertTrue(toast("添加外网账号成功。"));
        assertTrue(phone.waitFor("bob", 3000));
        assertEquals("bob123", state("//users/user[username='bob']/password"));
        assertEquals("true", state("//users/user[username='bob']/@isdefault"));
        assertEquals("false", state("//users/user[username='alice']/@isdefault"));

        phone.tap("删除");
        assertTrue(toast("请先选择账户"));
        phone.tap("alice");
        phone.tap("删除");
        assertTrue(toast("删除账户成功。"));
        assertTrue(phone.waitUntil(() -> !phone.screen().contains("alice"), 3000));
        assertEquals("", state("//users/user[username='alice']/@name"));

        for (int i = 0; i < 2; i++) { // the second time the cloud has the account already and refuses
            phone.tap("注册");
            phone.type("textbox_UserName", "carol");
            phone.type("textbox_Password", "carol2026");
            phone.type("textbox_Confirm_Password", "carol2026");
            phone.type("textbox_Email", "carol@home.lan");
            phone.type("textbox_Phone", "13812345678");
            phone.tap("确 定");
            assertTrue(toast(i == 0 ? "远程用户注册成功。" : "注册用户失败，请检查网络！"));
        }
    }
}
