package com.dalravex.smarthome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalravex.smarthome.equipment.ActivitySingleEquipment;
import com.dalravex.smarthome.equipment.EquipmentSession;
import org.junit.Test;

/** Browsing the control tab, opening devices, the 常用电器 shortcuts. */
public class ControlBrowseTest extends EquipmentSession {

    @Test
    public void roomsTypeTabsAndTheThreeWaysATileOpens() throws Exception {
        lanSession("GW0001");
        String screen = phone.screen();
        for (String row : new String[] {"常用电器", "客厅 (12)", "主卧 (7)", "厨房 (4)", "门厅 (7)"}) {
            assertTrue(row, screen.contains('"' + row + '"'));
        }
        room("客厅 (12)");
        screen = phone.screen();
        for (String tab : new String[] {"灯光", "窗帘", "家电", "传感器"}) assertTrue(tab, screen.contains('"' + tab + '"'));
        assertTrue(screen.contains("\"客厅吊灯\"") && screen.contains("\"客厅调光灯\""));
        assertFalse(screen.contains("\"客厅电视\"")); // on the 家电 page, not in view
        phone.page("pager", 2);
        assertTrue(phone.screen().contains("\"客厅电视\""));

        // external: the rebuilt tile reads its state; the tap switches the light at once
        phone.page("pager", 0);
        assertTrue(phone.waitUntil(() -> "关".equals(tileState("客厅吊灯")), 5000));
        tile(0, "客厅吊灯");
        gatewayHolds("eq_1", "0x1001", "on");
        phone.waitUntil(() -> "开".equals(tileState("客厅吊灯")), 5000);
        assertEquals("开", tileState("客厅吊灯"));

        // modalView: the panel over the list; its refresh reads the state again
        tile(1, "客厅窗帘");
        shows("sub_title", "客厅窗帘");
        // the curtain moved by its own switch: the refresh shows where it stands now
        setState("eq_4", "0x1010", "7");
        phone.tap("buttonRefresh");
        phone.waitUntil(() -> find("seekbar").getProgress() == 7, 5000);
        assertEquals(7, find("seekbar").getProgress());
        phone.tap("buttonBack");
        shows("sub_title", "客厅 (12)"); // back on the room

        // nextPage: the full screen of the set-top box
        tile(2, "客厅机顶盒");
        phone.waitUntil(() -> phone.front() instanceof ActivitySingleEquipment, 3000);
        assertTrue(phone.screen() + phone.toasts, phone.front() instanceof ActivitySingleEquipment);
    }

    @Test
    public void addDevicesToTheShortcutsAndRemoveOne() throws Exception {
        room("客厅 (12)");
        shortcut("客厅吊灯", "添加到快捷方式");
        assertTrue(toast("添加常用电器成功！"));
        phone.page("pager", 2);
        shortcut("客厅电视", "添加到快捷方式");
        shortcut("客厅电视", "添加到快捷方式"); // already there: refused
        assertTrue(toast("添加常用电器失败！"));

        phone.tap("常用电器");
        shows("sub_title", "场景设备");
        assertTrue(phone.screen().contains("\"客厅吊灯\"") && phone.screen().contains("\"客厅电视\""));
        shortcut("客厅吊灯", "删除快捷方式");
        phone.waitUntil(() -> !phone.screen().contains("\"客厅吊灯\""), 3000);
        assertFalse(phone.screen().contains("\"客厅吊灯\""));
        assertTrue(phone.screen().contains("\"客厅电视\""));
    }

    /** Long-presses a tile and picks the action of its menu. */
    private void shortcut(String tile, String action) {
        phone.longPress(tile);
        phone.tap(action);
    }

    private android.widget.SeekBar find(String id) {
        return phone.find(id, android.widget.SeekBar.class);
    }
}
