package com.dalravex.smarthome.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.dalravex.assistance.home.ActivityLogin;
import com.dalravex.assistance.services.WorkConfig;
import dalravex.stubs.phone.Phone;
import org.junit.Test;

/**
 * The gateway's system settings (protocols, admin password, restart and factory reset),
 * the hidden administrator check before the settings, and the licences.
 */
public class SystemSettingsTest extends SettingTest {

    /** The protocols the gateway runs, one protocol's page, and back to the settings. */
    @Test
    public void protocolsAreListed() throws Exception {
        openMenu("系统管理", "网关启动", "协议设置");
        assertTrue(phone.waitFor("Modbus 485", 5000));
        String list = phone.screen();
        assertTrue(list.contains("ZigBee") && list.contains("/dev/ttyS2") && list.contains("已启用"));
        assertTrue(list.contains("未启用")); // modbus485 is off on this gateway
        phone.tap("总线");
        assertTrue(phone.screen().contains("协议详细信息"));
        assertTrue(phone.screen().contains("\"baudrate：9600\"") && phone.screen().contains("\"serial：/dev/ttyS2\""));
        phone.tap("buttonBack");
        assertFalse(phone.screen().contains("协议详细信息"));
        assertTrue(phone.screen().contains("系统管理"));
    }

    /** A mistyped confirmation is refused; then the gateway takes the new password. */
    @Test
    public void adminPasswordIsChanged() throws Exception {
        openMenu("系统管理", "网关启动", "密码修改");
        phone.type("userNewName", "admin");
        phone.type("userNewPass", "s3cret");
        phone.type("userNewPassOK", "s3cert");
        phone.tap("ButtonOK");
        assertTrue(toast("两次输入密码不相同，请检查！"));
        assertEquals("admin", state("//admin/@password"));

        phone.type("userNewPassOK", "s3cret");
        phone.tap("ButtonOK");
        assertTrue(toast("用户名密码修改成功。"));
        assertEquals("s3cret", state("//admin/@password"));
        assertEquals("", phone.find("userNewPass", android.widget.EditText.class).getText().toString());
    }

    /** A restart the gateway does not answer leaves the dialog for another try; then back to the login. */
    @Test
    public void restartReturnsToTheLogin() throws Exception {
        openMenu("系统管理", "网关启动", "重启网关");
        assertTrue(phone.screen().contains("是否对【我的家【GW0001】】重启"));
        standIn.gateway("GW0001").stop();
        phone.tap("确 定");
        assertTrue(toast("重启失败"));
        assertFalse(phone.windows().isEmpty());

        standIn.gateway("GW0001").start();
        phone.tap("确 定");
        assertTrue(toast("重启成功"));
        assertTrue(phone.waitUntil(() -> phone.front() instanceof ActivityLogin, 3000));
        assertFalse(app.getSharedPreferences("temp_data", 0).contains(WorkConfig.LAST_GW_ID));
        assertEquals("网关重启", state("//logs/log[last()]"));
    }

    /** The factory reset puts back the gateway's first settings and returns to the login. */
    @Test
    public void factoryResetRestoresTheGateway() throws Exception {
        openMenu("系统管理", "网关启动", "恢复出厂设置");
        standIn.gateway("GW0001").withState(d -> {
            d.getElementsByTagName("useralias").item(0).setTextContent("改过的家");
            return null;
        });
        phone.tap("确 定");
        assertTrue(toast("恢复出厂设置成功"));
        assertTrue(phone.waitUntil(() -> phone.front() instanceof ActivityLogin, 3000));
        assertEquals("我的家", state("//system/useralias"));
        assertEquals("恢复出厂设置", state("//logs/log[last()]"));
    }

    /** The administrator panel stays hidden; the settings open without it. */
    @Test
    public void settingsOpenWithoutTheAdminCheck() throws Exception {
        openSettings();
        assertTrue(phone.screen().contains("房间管理"));
        try {
            phone.find("userPass");
            throw new AssertionError("the administrator panel shows");
        } catch (Phone.Miss expected) {
            // hidden by SettingFragment.onCreateView
        }
    }

    /** The licences; one is deleted, the gateway refuses to authorise the other. */
    @Test
    public void licencesAreDeletedButNotAuthorised() throws Exception {
        openMenu("授权管理");
        assertTrue(phone.waitFor("bob(Pixel V14)", 5000));
        assertTrue(phone.screen().contains("alice(Pixel V13)"));

        tapRow("bob(Pixel V14)", "setting_license_delete");
        assertTrue(phone.screen().contains("是否删除设备名称【bob(Pixel V14)】? "));
        phone.tap("确 定");
        assertTrue(toast("移除【8B41D27E90C35A16】授权成功"));
        assertTrue(phone.waitUntil(() -> !phone.screen().contains("bob(Pixel V14)"), 3000));
        assertEquals("1", state("count(//certification)"));

        tapRow("alice(Pixel V13)", "setting_license_authorize");
        phone.tap("永久授权");
        phone.tap("确 定");
        assertTrue(toast("授权失败"));
        phone.toasts.clear();
        phone.tap("指定日期");
        phone.tap("确 定");
        assertTrue(toast("授权失败"));
        phone.tap("取 消");
        assertTrue(phone.screen().contains("未授权"));
        assertEquals("", state("//certification/@endtime"));
    }

    /** Taps the view with that id in the list row showing the label. */
    private void tapRow(String label, String id) {
        View row = (View) phone.find(label).getParent().getParent();
        Phone.tap(row.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName())), false);
        phone.settle();
    }
}
