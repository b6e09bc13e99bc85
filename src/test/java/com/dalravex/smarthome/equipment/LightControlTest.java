package com.dalravex.smarthome.equipment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;
import com.dalravex.assistance.services.WorkConfig;
import com.dalravex.smarthome.widget.ColorPickerView;
import dalravex.stubs.phone.Phone;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Switching lights (ZigBee, NEAT), dimming, an LED light's colour. */
public class LightControlTest extends EquipmentSession {

    @Test
    public void switchZigbeeLightFromItsTileAndNeatLightFromItsPanel() throws Exception {
        setState("eq_1", "0x1001", "on"); // the lamp is on before the room is opened
        room("客厅 (12)");
        phone.waitUntil(() -> "开".equals(tileState("客厅吊灯")), 5000);
        assertEquals("开", tileState("客厅吊灯")); // read as the tile is built
        tile(0, "客厅吊灯");
        gatewayHolds("eq_1", "0x1001", "off");
        phone.waitUntil(() -> "关".equals(tileState("客厅吊灯")), 5000);
        assertEquals("关", tileState("客厅吊灯"));
        phone.tap("客厅吊灯");
        gatewayHolds("eq_1", "0x1001", "on");

        room("厨房 (4)");
        tile(0, "厨房灯");
        shows("devicestate", "设备已关闭"); // the panel read the state
        phone.tap("equipment_open");
        gatewayHolds("eq_14", "0x1001", "on");
        shows("devicestate", "设备已打开");
        phone.tap("equipment_close");
        gatewayHolds("eq_14", "0x1001", "off");
        shows("devicestate", "设备已关闭");
    }

    @Test
    public void aGatewayThatDoesNotAnswerGivesTheTimeOut() throws Exception {
        room("客厅 (12)");
        WorkConfig.EquipmentTaskTime = 1500; // the service's 30 s, shortened for the test
        assertTrue(phone.waitUntil(() -> "关".equals(tileState("客厅吊灯")), 5000));
        standIn.gateway("GW0001").stop();
        tile(0, "客厅吊灯");
        assertTrue(phone.waitUntil(() -> phone.toasts.contains("发送超时"), 5000));
        assertEquals("关", tileState("客厅吊灯")); // the last state read stays
    }

    @Test
    public void dimNeatLightAndSetLedColour() throws Exception {
        room("主卧 (7)");
        tile(0, "主卧调光灯");
        phone.waitUntil(() -> phone.find("seekbar", SeekBar.class).getProgress() == 2, 5000);
        assertEquals(2, phone.find("seekbar", SeekBar.class).getProgress()); // level 3 read on opening
        seek("seekbar", 6);
        gatewayHolds("eq_15", "0x1010", "7"); // NEAT levels run 1-10
        phone.tap("centermusic_start");
        gatewayHolds("eq_15", "0x1001", "on");
        phone.tap("buttonBack");

        tile(0, "卧室彩灯");
        phone.waitUntil(() -> phone.find("seekbar", SeekBar.class).getProgress() == 6, 5000);
        assertEquals(6, phone.find("seekbar", SeekBar.class).getProgress()); // the gateway's level, read on opening
        seek("seekbar", 8);
        gatewayHolds("eq_3", "0x1036", "80.0");
        touchHueRingAtTop(phone.find("equipment_color", ColorPickerView.class));
        gatewayHolds("eq_3", "0x1034", "90.0");
        assertEquals("100.0", state("eq_3", "0x1035")); // the ring gives full saturation
        assertEquals("80.0", state("eq_3", "0x1036")); // brightness kept from the bar
    }

    private void touchHueRingAtTop(ColorPickerView picker) {
        int inner = ReflectionHelpers.getField(picker, "innerHueRingRadius");
        int outer = ReflectionHelpers.getField(picker, "outerHueRingRadius");
        float x = picker.getWidth() / 2f, y = picker.getHeight() / 2f - (inner + outer) / 2f;
        Phone.swipe(picker, x, y);
        phone.settle();
    }
}
