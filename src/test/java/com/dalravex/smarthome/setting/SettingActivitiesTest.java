/*
 * Starts four setting activities directly from an Intent over a LAN session on GW0001, and checks
 * what each one sends to or reads from the gateway. The scene test sends a control through
 * ServiceUtil while the scene activity is learning, then reads the stored scene members back with
 * members(). The date test opens its activity a second time to read the saved time back. Toasts
 * are cleared between the date save and the server save, so each wait sees its own message.
 */
package com.dalravex.smarthome.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.DatePicker;
import android.widget.TimePicker;
import static dalravex.assistance.services.ServiceCommandBusTest.onOff;
import static dalravex.assistance.services.ServiceCommandBusTest.state;

import com.dalravex.smarthome.equipment.ActivityNewEquipment;
import com.dalravex.smarthome.utils.ServiceUtil;
import dalravex.assistance.test.AppTest;
import dalravex.stubs.gateway.Gateway;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The setting activities nothing in the app starts (the device manager, scene learning,
 * date, servers, licences), started as the system would start them.
 */
public class SettingActivitiesTest extends AppTest {

    /** The device manager lists the lights and finds the devices waiting to be paired. */
    @Test
    public void deviceManagerFindsNewDevices() throws Exception {
        lanSession("GW0001");
        // Every test sets up the session before the activity opens; the activity is started
        // straight from its Intent, without any menu.
        phone.open(new Intent(app, SettingEquipmentActivity.class), -1);
        assertTrue(phone.waitFor("客厅吊灯", 2000));
        phone.tap("网络添加设备");
        // The tap switches to ActivityNewEquipment at once, before the found devices arrive.
        assertTrue(phone.front() instanceof ActivityNewEquipment);
        assertTrue(phone.waitFor("新开关灯", 5000));
        assertTrue(phone.screen().contains("新门磁"));
    }

    /** A scene is learned from the controls made within 20 s, then run. */
    @Test
    public void sceneIsLearnedAndRun() throws Exception {
        lanSession("GW0001");
        Gateway gw = standIn.gateway("GW0001");
        phone.open(new Intent(app, SettingNeatSceneActivity.class), -1);
        phone.tap("场景设置");
        // The learning countdown shows 19 s left within 2 s of the tap, so the control sent next
        // falls inside the 20 s window.
        assertTrue(phone.waitFor("场景设置等待19秒", 2000));
        // Sent through ServiceUtil rather than by a screen tap; polling the gateway's state
        // confirms that it arrived before a scene is picked.
        ServiceUtil.control(app, onOff("eq_3", "on"));
        assertTrue(phone.waitUntil(() -> "on".equals(state(gw, "eq_3")), 5000));
        // Picking 睡眠 during the countdown stores the learned controls in that scene, and the page
        // goes back to its idle title.
        phone.tap("睡眠");
        assertTrue(phone.waitFor("场景设置", 1000));
        assertTrue(gw.withState(d -> members(d, "s_sleep").contains("eq_3")));

        phone.tap("回家");
        // Running 回家 must switch eq_1 on in the gateway, which is checked by polling its state.
        assertTrue(phone.waitUntil(() -> "on".equals(state(gw, "eq_1")), 5000));
    }

    /** The gateway's date and server addresses are saved. */
    @Test
    public void dateAndServersAreSaved() throws Exception {
        lanSession("GW0001");
        Gateway gw = standIn.gateway("GW0001");
        phone.open(new Intent(app, SettingDateActivity.class), -1);
        // The pickers are private fields of the activity, read by reflection.
        DatePicker date = ReflectionHelpers.getField(phone.front(), "mDatePicker");
        TimePicker time = ReflectionHelpers.getField(phone.front(), "mTimePicker");
        // Months are zero-based here, so this sets 2 January 2030.
        date.updateDate(2030, 0, 2);
        typeTime(time, 9, 20);
        phone.tap("保存");
        assertTrue(phone.waitUntil(() -> phone.toasts.contains("数据已保存"), 3000));
        phone.back();
        // A fresh instance loads the time back from the gateway, so the typed hour must come back.
        phone.open(new Intent(app, SettingDateActivity.class), -1); // opened again: the gateway's time
        TimePicker shown = ReflectionHelpers.getField(phone.front(), "mTimePicker");
        assertEquals(9, shown.getHour());
        assertTrue("20, or 21 if its seconds ran past 59", shown.getMinute() == 20 || shown.getMinute() == 21);
        phone.back();

        // Cleared so that the next wait can only match the server save's toast, not the date
        // save's.
        phone.toasts.clear();
        phone.open(new Intent(app, SettingServicesActivity.class), -1);
        phone.type("setting_service_ser", "127.0.0.1:18082");
        phone.tap("保存");
        assertTrue(phone.waitUntil(() -> phone.toasts.contains("数据已保存"), 3000));
        // Reads the service_ser attribute of the first servers element in the gateway's state.
        assertEquals("127.0.0.1:18082", gw.withState(d ->
                ((Element) d.getElementsByTagName("servers").item(0)).getAttribute("service_ser")));
    }

    /** The licence list; the gateway refuses to authorise, and the licence stays unauthorised. */
    @Test
    public void licenceIsNotAuthorised() throws Exception {
        lanSession("GW0001");
        phone.open(new Intent(app, SettingLicenseActivity.class), -1);
        assertTrue(phone.waitFor("未授权", 2000));
        phone.tap("setting_license_authorize");
        phone.tap("确 定");
        // When the gateway refuses, the confirm dialog stays among the phone's windows.
        assertFalse(phone.windows().isEmpty()); // refused: the dialog stays
        assertTrue(phone.screen().contains("未授权")); // and the gateway authorised nothing
    }

    /**
     * Collects the fname of each member element under every scene named scene, so an unknown scene
     * gives an empty list; getElementsByTagName also finds members nested deeper.
     */
    private static java.util.List<String> members(org.w3c.dom.Document d, String scene) {
        java.util.List<String> out = new java.util.ArrayList<>();
        NodeList scenes = d.getElementsByTagName("scene");
        for (int i = 0; i < scenes.getLength(); i++) {
            Element s = (Element) scenes.item(i);
            if (!s.getAttribute("name").equals(scene)) continue;
            NodeList m = s.getElementsByTagName("member");
            for (int j = 0; j < m.getLength(); j++) out.add(((Element) m.item(j)).getAttribute("fname"));
        }
        return out;
    }
}
