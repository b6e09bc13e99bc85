/*
 * Opens equipment panels from room tiles through the EquipmentSession helpers, then checks both
 * the gateway state each tap leaves and the text the panel shows. The door lock test covers a
 * plain lock and a smart lock hidden behind a gesture pad until the right pattern is drawn. Other
 * tests cover the UPS self-test and its cancel, and sensors whose values arrive on opening, on a
 * gateway trigger or on a refresh. gauge reads a ThermometerView's value by id, including the
 * humidity meters.
 */
package com.dalravex.smarthome.equipment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import com.dalravex.smarthome.widget.DashboardView;
import com.dalravex.smarthome.widget.ThermometerView;
import org.junit.Test;

/** Door locks (the smart lock behind the gesture), the UPS self-test, sensors. */
public class LockUpsSensorTest extends EquipmentSession {

    @Test
    public void doorLockAndSmartLockBehindTheGesture() throws Exception {
        room("门厅 (7)");
        tile(1, "入户门锁");
        phone.tap("equipment_doorlock_open");
        gatewayHolds("eq_5", "0x1001", "on");
        shows("equipment_doorlock_battery_status", "电池状态:正常");
        phone.tap("equipment_doorlock_close");
        gatewayHolds("eq_5", "0x1001", "off");
        // After close, the close radio button stays checked.
        assertTrue(phone.find("equipment_doorlock_close", RadioButton.class).isChecked());
        phone.tap("buttonBack");

        tile(1, "智能门锁");
        // Before any gesture, the pad is shown and the lock's status view is not.
        assertTrue(phone.screen().contains("#doorlockPassWord") && !phone.screen().contains("#doorlock_status"));
        drawGesture("doorlockPassWord", "1236"); // wrong gesture: refused, the lock stays hidden
        assertTrue(phone.waitUntil(() -> phone.toasts.contains("密码错误"), 3000));
        // A refused gesture leaves the status view absent.
        assertTrue(!phone.screen().contains("#doorlock_status"));
        drawGesture("doorlockPassWord", "1235");
        assertTrue(phone.waitUntil(() -> phone.screen().contains("#doorlock_status"), 3000));
        answered(); // the read after the gesture
        shows("equipment_doorlock_battery_status", "电池状态:正常");
        phone.tap("equipment_doorlock_open");
        gatewayHolds("eq_6", "0x1001", "on");

        phone.rotate(); // the lock's view is not restored with the screen: the list is back
        assertFalse(phone.screen().contains("#doorlock_status"));
    }

    @Test
    public void upsSelfTestAndCancel() throws Exception {
        room("门厅 (7)");
        tile(0, "不间断电源");
        phone.tap("ups_self_test");
        // Starting the self-test sets eq_22's attribute 0x102b to "on"; cancelling sets it back to
        // "off".
        gatewayHolds("eq_22", "0x102b", "on");
        shows("ups_vol_in", "220V"); // the report fills the panel
        shows("ups_temperature", "30℃");
        phone.tap("ups_self_cancel");
        gatewayHolds("eq_22", "0x102b", "off");
    }

    @Test
    public void sensorsShowWhatTheyReport() throws Exception {
        room("厨房 (4)");
        tile(1, "厨房燃气探测");
        setState("eq_10", "0x1009", "8"); // the gas around it rises, the detector reports
        // setState alone changes only the gateway's state; the trigger makes the gateway report
        // eq_10 so the open panel updates.
        standIn.gateway("GW0001").trigger("eq_10");
        shows("equipment_gas_value", "8");
        shows("equipment_gas_level", "0");
        phone.tap("buttonBack");
        tile(2, "厨房温湿度"); // read as the panel is built
        assertTrue(phone.waitUntil(() -> gauge("humidity") == 52, 5000));
        // The thermometer's value is a double, compared within 0.01.
        assertEquals(23, gauge("thermometer"), 0.01);
        assertTrue(phone.find("humidity").getHeight() > 0); // the two meters share the height
        phone.tap("buttonBack");
        tile(2, "水压表");
        // The dashboard value is polled first, then its label2 text is checked against the same
        // value.
        assertTrue(phone.waitUntil(() -> phone.find("equipment_dashboard", DashboardView.class).getValue() == 3, 5000));
        shows("label2", "3");
        phone.tap("buttonBack");

        room("客厅 (12)");
        tile(4, "客厅空气质量");
        // The refresh key asks for fresh readings before the values are checked.
        phone.tap("buttonRefresh");
        shows("equipment_air_co", "1");
        shows("equipment_air_ethanol", "2");
        phone.tap("buttonBack");
        tile(4, "客厅温度");
        assertTrue(phone.waitUntil(() -> gauge("zyt_thermometer") == 24, 5000));
        phone.tap("buttonBack");

        room("主卧 (7)");
        tile(3, "卧室湿度"); // its own screen
        assertTrue(phone.waitUntil(() -> phone.front() instanceof ActivitySingleEquipment, 3000));
        standIn.gateway("GW0001").trigger("eq_12");
        // This meter reaches 45 only after the trigger reports eq_12.
        assertTrue(phone.waitUntil(() -> gauge("zyt_humidity") == 45, 5000));
        phone.back();

        room("门厅 (7)");
        tile(1, "门厅红外探测");
        // An infrared detector has no view: the only result is a toast.
        assertTrue(phone.waitUntil(() -> phone.toasts.contains("无可用视图"), 3000));
    }

    private double gauge(String id) {
        return phone.find(id, ThermometerView.class).getValue();
    }
}
