/*
 * Drives the device-management screens of the settings menu and checks each result twice: on the
 * screen, and in the gateway's state read by XPath through state(). Every test starts on the
 * device list through openMenu. The add tests go through the list's "+" button and one of three
 * new-device pages, then save a detail page, which first needs its rooms loaded (detailLoaded). A
 * change made straight to the gateway's state shows on the list only after the list is refreshed.
 */
package com.dalravex.smarthome.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.Spinner;
import dalravex.stubs.phone.Phone;
import org.junit.Test;

/** Manage the gateway's devices, add a found ZigBee, a code-paired or a Wi-Fi device. */
public class EquipmentManageTest extends SettingTest {

    /** Waits until the open device page has its rooms (fetched from the gateway when the app keeps none). */
    private boolean detailLoaded() throws InterruptedException {
        // Polls for up to 5000 ms until the detail page's room spinner has an adapter; the tests
        // call it before typing a label and saving.
        return phone.waitUntil(() -> phone.find("equipmentedit_spinnerspatialname", Spinner.class).getAdapter() != null, 5000);
    }

    @Test
    public void browseEditAndDeleteDevices() throws Exception {
        openMenu("设备管理");
        phone.tap("主卧 (7)");
        assertTrue(phone.waitFor("卧室彩灯", 3000));
        phone.page("pager", 1); // the room's curtains
        assertTrue(phone.waitFor("主卧窗户", 3000));

        phone.tap("客厅 (12)");
        phone.tap("客厅吊灯");
        assertTrue(phone.waitFor("【客厅吊灯】设备详情", 3000));
        assertTrue(detailLoaded());
        phone.type("equipmentedit_textlabel", "客厅主灯");
        phone.tap("保存");
        // The new label is polled in the gateway's state for up to 5 s rather than read once,
        // since the save completes after the tap returns.
        assertTrue(phone.waitUntil(() -> state("//equipment[@name='eq_1']/@label").equals("客厅主灯"), 5000));
        assertTrue(phone.waitFor("设备管理", 5000));
        assertTrue(loaded()); // the list, loaded again
        assertTrue(phone.screen().contains("客厅主灯"));

        phone.longPress("客厅调光灯");
        phone.tap("删除");
        phone.tap("确  定");
        assertTrue(phone.waitUntil(() -> !phone.screen().contains("客厅调光灯"), 5000));
        // state() gives an empty string when the XPath matches nothing, so this shows that eq_2 is
        // gone from the gateway.
        assertEquals("", state("//equipment[@name='eq_2']/@name"));
    }

    @Test
    public void parametersAndIconAreSaved() throws Exception {
        openMenu("设备管理");
        phone.page("pager", 2); // the living room's appliances
        phone.tap("客厅电视");
        phone.page("pager", 1); // the device's parameters
        phone.tap("*待机");
        phone.type("12", "30");
        phone.tap("确定");
        phone.tap("保存");
        assertTrue(toast("修改参数信息成功"));
        // The typed value is stored in the command_standby param of eq_23, the television's entry.
        assertEquals("30", state("//equipment[@name='eq_23']//param[@name='command_standby']/@value"));

        phone.page("pager", 0);
        phone.tap("客厅吊灯");
        phone.tap("选择图标");
        // Taps the grid's third laid-out child (index 2), since an icon is picked by position
        // rather than by text.
        Phone.tap(((GridView) phone.find("zyt_gridview")).getChildAt(2), false);
        phone.tap("确 定");
        phone.tap("保存");
        assertTrue(phone.waitFor("设备管理", 5000));
        // Only checks that eq_1 now has some custom icon stored, not which one.
        assertFalse(state("//equipment[@name='eq_1']/@customicon").isEmpty());
    }

    @Test
    public void emptyLabelIsRefusedAndReloadShowsTheGatewaysChange() throws Exception {
        openMenu("设备管理");
        phone.tap("客厅吊灯");
        assertTrue(detailLoaded());
        phone.type("equipmentedit_textlabel", "");
        phone.tap("保存");
        assertTrue(toast("设备别名不能够为空！"));
        // The refused save leaves the gateway's label unchanged.
        assertEquals("客厅吊灯", state("//equipment[@name='eq_1']/@label"));
        phone.tap("返回");

        // Sets the first equipment element's label directly in the gateway's state, so the app
        // learns of it only by asking the gateway again.
        standIn.gateway("GW0001").withState(doc -> {
            ((org.w3c.dom.Element) doc.getElementsByTagName("equipment").item(0)).setAttribute("label", "吸顶灯");
            return null;
        });
        // The list keeps the old name until its refresh button, inside the right-hand settings
        // fragment, is tapped.
        assertFalse(phone.screen().contains("吸顶灯"));
        tapIn("zyt_fragment_setting_right", "buttonRefresh");
        assertTrue(phone.waitFor("吸顶灯", 5000));
    }

    @Test
    public void addAFoundZigbeeDevice() throws Exception {
        openMenu("设备管理");
        phone.tap("buttonRefresh"); // the "+" of the device list
        phone.tap("网络类型新设备");
        // Waits up to 8 s, longer than the other waits here, for the found devices to be listed.
        assertTrue(phone.waitFor("新门磁", 8000));
        assertTrue(phone.screen().contains("新开关灯"));
        phone.tap("新开关灯");
        assertTrue(detailLoaded());
        phone.type("equipmentedit_textlabel", "书房灯");
        phone.tap("保存");
        // The saved device must carry the equipmentid of the found device it was made from; the
        // next two checks cover its type and the removal of its entry under newdevices.
        assertTrue(phone.waitUntil(() -> state("//equipment[@label='书房灯']/@equipmentid").equals("00124B00010000F1"), 5000));
        assertEquals("zb_light", state("//equipment[@label='书房灯']/@controlequipmentname"));
        assertEquals("", state("//newdevices/equipment[@name='new_1']/@name"));
    }

    @Test
    public void addACodePairedDevice() throws Exception {
        openMenu("设备管理");
        phone.tap("buttonRefresh");
        phone.tap("对码模式新设备");
        assertTrue(phone.waitFor("对码设备详细信息", 3000));
        phone.tap("保存");
        // An empty label is refused here with the same message as on the edit page.
        assertTrue(toast("设备别名不能够为空！"));
        phone.type("equipmentedit_textlabel", "阳台灯");
        phone.tap("保存");
        // The default room's count going to 1 shows that the new device was placed there.
        assertTrue(phone.waitFor("全屋 (1)", 5000)); // the default room now holds it
        assertTrue(phone.screen().contains("阳台灯"));
        assertEquals("neat_light", state("//equipment[@label='阳台灯']/@controlequipmentname"));
    }

    @Test
    public void addAWifiDeviceFromATemplate() throws Exception {
        openMenu("设备管理");
        phone.tap("buttonRefresh");
        phone.tap("WIFI新设备");
        assertTrue(phone.waitFor("P2P摄像机_1", 3000));
        phone.tap("网络摄像机_1");
        assertTrue(detailLoaded());
        phone.type("equipmentedit_textlabel", "门口摄像机");
        phone.tap("保存");
        assertTrue(phone.waitUntil(() -> state("//equipment[@label='门口摄像机']/@controlequipmentname").equals("ip_mjpeg_camera"), 5000));
        assertTrue(phone.waitFor("查找WIFI类型新设备", 5000)); // saved, the app goes back to the list
        // The template also fills the new device's haid attribute.
        assertEquals("01090B04", state("//equipment[@label='门口摄像机']/@haid"));

        phone.tap("返回"); // a device opened next shows its own parameters, not the camera template's
        assertTrue(phone.waitFor("主卧 (7)", 5000));
        phone.tap("主卧 (7)");
        phone.page("pager", 2);
        phone.tap("主卧红外空调");
        phone.page("pager", 1);
        // The air conditioner's own parameter list shows its cooling command, and the camera
        // template's password parameter must not appear.
        assertTrue(phone.waitFor("*制冷26℃", 3000));
        assertFalse(phone.screen().contains("*密码"));
    }
}
