/*
 * Drives scene management from the settings menu of a LAN session on GW0001 and checks each change
 * in two places: the gateway's scene elements and the app's downloaded device config.
 * openSceneSettings must run first, since it sets gw. member() reads one device's control inside a
 * scene, and row() finds the grid row that holds a label so its toggle or settings button can be
 * pressed. The last test also checks a reused grid row, and an add whose reply arrives after its
 * screen has closed.
 */
package com.dalravex.smarthome.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.ToggleButton;
import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.DCSceneList;
import dalravex.assistance.test.AppTest;
import dalravex.stubs.gateway.Gateway;
import dalravex.stubs.phone.Phone;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Scenes in the settings menu: add, rename, delete; their devices. */
public class SettingSceneTest extends AppTest {
    /**
     * Set by openSceneSettings; gatewayScenes and member read the gateway through it.
     */
    private Gateway gw;

    /** 设置 -> 情景管理 in a LAN session on GW0001. */
    private void openSceneSettings() throws Exception {
        lanSession("GW0001");
        gw = standIn.gateway("GW0001");
        phone.tap("设置");
        phone.tap("情景管理");
        assertTrue(phone.waitFor("睡眠", 5000));
    }

    /** Taps the item at this position of the visible grid with that id. */
    private void pick(String gridId, int position) {
        GridView grid = phone.find(gridId, GridView.class);
        // position is a child index among the rows now laid out, not an adapter position.
        Phone.tap(grid.getChildAt(position), false);
        phone.settle();
    }

    /** Scene labels of the downloaded config (files/GW0001.xml as the app reads it). */
    private List<String> configScenes() {
        // Reads the config as ConfigManager holds it, so a pass shows that the app's own copy
        // changed too.
        DCSceneList scenes = ConfigManager.getInstance().getDeviceConfig().getScenes();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < scenes.size(); i++) out.add(scenes.get(i).getLabel());
        return out;
    }

    private List<String> gatewayScenes() {
        // Labels of every scene element in the gateway's state, in document order.
        return gw.withState(d -> {
            List<String> out = new ArrayList<>();
            NodeList all = d.getElementsByTagName("scene");
            for (int i = 0; i < all.getLength(); i++) out.add(((Element) all.item(i)).getAttribute("label"));
            return out;
        });
    }

    @Test
    public void addRenameAndDeleteAScene() throws Exception {
        openSceneSettings();
        phone.tap("buttonRefresh"); // "+": add
        assertTrue(phone.screen().contains("添加情景"));
        phone.tap("buttonSave");
        // The name is checked before the icon: an empty name is refused first, then a missing
        // icon.
        assertTrue(toast("情景名称不能为空."));
        phone.type("label", "观影");
        phone.tap("buttonSave");
        assertTrue(toast("情景图标不能为空."));
        pick("zyt_gridview", 2);
        // loaded() is awaited after the icon is picked and before the save.
        assertTrue(loaded());
        phone.tap("buttonSave");
        assertTrue(toast("添加成功."));
        assertTrue("back on the list, which shows the new scene", phone.waitFor("观影", 5000));
        assertTrue(gatewayScenes().contains("观影"));
        assertTrue(configScenes().contains("观影"));

        phone.longPress("观影");
        phone.tap("修改");
        assertTrue(phone.screen().contains("修改情景"));
        assertTrue(loaded());
        phone.type("label", "影院");
        phone.tap("buttonSave");
        assertTrue(toast("修改成功."));
        assertTrue(phone.waitFor("影院", 5000));
        assertFalse(phone.screen().contains("观影"));
        assertTrue(gatewayScenes().contains("影院"));
        assertTrue(configScenes().contains("影院"));
        assertFalse(configScenes().contains("观影"));

        phone.longPress("影院");
        phone.tap("删除");
        assertTrue(phone.screen().contains("是否删除【影院】？"));
        phone.tap("确 定");
        assertTrue(phone.waitUntil(() -> !phone.screen().contains("影院"), 5000));
        assertFalse(gatewayScenes().contains("影院"));
        // Three scenes remain in the config after the delete, the same number the scene grid of
        // the main tab shows below.
        assertEquals(3, configScenes().size());

        phone.tap("返回");
        phone.tap("情景");
        assertEquals(3, phone.find("zyt_gridview", GridView.class).getCount());
    }

    /** The row of the visible grid (or list) that shows this label. */
    private View row(String label) {
        View v = phone.find(label);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        return v;
    }

    /** The control a scene holds for a member device on the gateway: attr id -> value, and "cmdid". */
    private Map<String, String> member(String scene, String eq) {
        // Returns null when the scene or the member is missing. Only the member's first control is
        // read: its cmdid, plus each attr's text under its id, so the switched-off light gives
        // 0x1001 -> off.
        return gw.withState(d -> {
            NodeList scenes = d.getElementsByTagName("scene");
            for (int i = 0; i < scenes.getLength(); i++) {
                Element s = (Element) scenes.item(i);
                if (!s.getAttribute("name").equals(scene)) continue;
                NodeList members = s.getElementsByTagName("member");
                for (int j = 0; j < members.getLength(); j++) {
                    Element m = (Element) members.item(j);
                    if (!m.getAttribute("fname").equals(eq)) continue;
                    Map<String, String> out = new HashMap<>();
                    Element c = (Element) m.getElementsByTagName("control").item(0);
                    out.put("cmdid", c.getAttribute("cmdid"));
                    NodeList attrs = c.getElementsByTagName("attr");
                    for (int k = 0; k < attrs.getLength(); k++) {
                        out.put(((Element) attrs.item(k)).getAttribute("id"), attrs.item(k).getTextContent());
                    }
                    return out;
                }
            }
            return null;
        });
    }

    /** 设置 -> 情景管理 -> 回家: the devices of the scene. */
    private void openHomeScene() throws Exception {
        openSceneSettings();
        phone.tap("回家");
        assertTrue(phone.waitFor("客厅中央空调", 5000));
    }

    @Test
    public void editTheDevicesOfAScene() throws Exception {
        openHomeScene();
        // Clicking the row's toggle switches the light off, and the change is sent to the gateway
        // without any save step.
        row("客厅吊灯").findViewById(dalravex.assistance.R.id.toggleButton_open).performClick();
        assertTrue(toast("设备设置成功"));
        assertEquals("off", member("s_home", "eq_1").get("0x1001"));

        Phone.tap(row("客厅窗帘").findViewById(dalravex.assistance.R.id.zyt_bootstrap_button), false);
        phone.settle();
        // The screen dump lists the dialog title view with its text in quotes.
        assertTrue(phone.screen().contains("zyt_dialog_title \"客厅窗帘\""));
        SeekBar level = phone.find("seekbar", SeekBar.class);
        level.setProgress(6); // the user drags the bar to 6 and lifts the finger
        // Finishes the drag by calling the stop-tracking callback directly, because setting the
        // progress alone reports no touch.
        ReflectionHelpers.<SeekBar.OnSeekBarChangeListener>getField(level, "mOnSeekBarChangeListener").onStopTrackingTouch(level);
        phone.toasts.clear();
        phone.tap("custom");
        assertTrue(toast("设备设置成功"));
        assertEquals("6", member("s_home", "eq_4").get("0x1010"));

        phone.longPress("客厅中央空调");
        phone.tap("删除");
        assertTrue(phone.screen().contains("确定要删除此电器设备【客厅中央空调】"));
        phone.tap("确 定");
        assertTrue(toast("电器删除成功."));
        assertTrue(phone.waitUntil(() -> !phone.screen().contains("客厅中央空调"), 5000));
        // member() gives null once the device is no longer in the scene.
        assertEquals(null, member("s_home", "eq_18"));
        assertTrue(phone.screen().contains("客厅窗帘"));
    }

    @Test
    public void addDevicesToASceneFromARoom() throws Exception {
        openHomeScene();
        phone.tap("buttonRefresh"); // "+"
        assertTrue(phone.waitFor("客厅调光灯", 5000)); // the first room's devices loaded
        phone.tap("手动添加");
        // Adding with no device selected is refused.
        assertTrue(toast("请选择设备。"));

        phone.tap("主卧 (7)");
        assertTrue(phone.waitFor("卧室彩灯", 5000));
        // a row that showed a device's settings button, reused for an on/off device, shows its toggle
        GridView grid = phone.find("zyt_gridview", GridView.class);
        // Gets the 卧室彩灯 row from the adapter, then passes that view as convertView for 卧室湿度, as a
        // scrolling grid would.
        View reused = grid.getAdapter().getView(grid.getPositionForView(row("卧室彩灯")), null, grid);
        reused = grid.getAdapter().getView(grid.getPositionForView(row("卧室湿度")), reused, grid);
        ViewGroup controls = reused.findViewById(dalravex.assistance.R.id.operateLayout);
        // The reused row's operate layout must hold only the toggle, without the other device's
        // settings button.
        assertEquals(1, controls.getChildCount());
        assertTrue(controls.getChildAt(0) instanceof ToggleButton);
        phone.tap("主卧多联空调");
        phone.tap("手动添加");
        assertTrue(toast("电器添加成功."));
        assertTrue("an added device leaves the room's list", phone.waitUntil(() -> !phone.screen().contains("主卧多联空调"), 5000));
        // The added device joins s_home switched on, since its toggle was left untouched.
        assertEquals("on", member("s_home", "eq_19").get("0x1001"));

        assertTrue(phone.waitFor("卧室湿度", 5000));
        // Switched off before it is selected, so eq_12 joins the scene with 0x1001 off.
        row("卧室湿度").findViewById(dalravex.assistance.R.id.toggleButton_open).performClick(); // off
        phone.tap("卧室湿度");
        phone.tap("手动添加");
        assertTrue(phone.waitUntil(() -> !phone.screen().contains("卧室湿度"), 5000));
        assertEquals("off", member("s_home", "eq_12").get("0x1001"));

        phone.tap("返回");
        assertTrue(phone.waitFor("卧室湿度", 5000));
        assertTrue(phone.screen().contains("主卧多联空调"));
        // Back on the scene, five devices are listed, the two just added among them.
        assertEquals(5, phone.find("zyt_gridview", GridView.class).getCount());

        // leaving while an add is on its way (the gateway busy meanwhile): its reply finds no screen
        phone.tap("buttonRefresh");
        assertTrue(phone.waitFor("客厅调光灯", 5000));
        phone.tap("客厅调光灯");
        // The taps run inside withState, so the add's reply can only come after the screen has
        // been left.
        gw.withState(d -> {
            phone.tap("手动添加");
            phone.tap("返回");
            return null;
        });
        // The add still reaches the gateway even though its screen is gone.
        assertTrue(phone.waitUntil(() -> member("s_home", "eq_2") != null, 5000));
        // Leaves 500 ms for the late reply to be handled before the test ends.
        phone.waitFor(500);
    }
}
