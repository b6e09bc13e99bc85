package com.dalravex.smarthome.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.DCSceneList;
import dalravex.assistance.test.AppTest;
import dalravex.stubs.gateway.Gateway;
import dalravex.stubs.phone.Phone;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Jobs 25-27: scenes in the settings menu: add, rename, delete; their devices. */
public class SettingSceneTest extends AppTest {
    private Gateway gw;

    /** 设置 -> 情景管理 in a LAN session on GW0001. */
    private void openSceneSettings() throws Exception {
        lanSession("GW0001");
        gw = standIn.gateway("GW0001");
        phone.tap("设置");
        phone.tap("情景管理");
        assertTrue(phone.waitFor("睡眠", 5000));
    }

    private String lastToast() {
        return phone.toasts.isEmpty() ? "" : phone.toasts.get(phone.toasts.size() - 1);
    }

    private boolean toast(String text) throws InterruptedException {
        return phone.waitUntil(() -> phone.toasts.contains(text), 5000);
    }

    /** Taps the item at this position of the visible grid with that id. */
    private void pick(String gridId, int position) {
        GridView grid = phone.find(gridId, GridView.class);
        Phone.tap(grid.getChildAt(position), false);
        phone.settle();
    }

    /** Scene labels of the downloaded config (files/GW0001.xml as the app reads it). */
    private List<String> configScenes() {
        DCSceneList scenes = ConfigManager.getInstance().getDeviceConfig().getScenes();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < scenes.size(); i++) out.add(scenes.get(i).getLabel());
        return out;
    }

    private List<String> gatewayScenes() {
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
        assertEquals("情景名称不能为空.", lastToast());
        phone.type("label", "观影");
        phone.tap("buttonSave");
        assertEquals("情景图标不能为空.", lastToast());
        pick("zyt_gridview", 2);
        phone.tap("buttonSave");
        assertTrue(toast("添加成功."));
        assertTrue("back on the list, which shows the new scene", phone.waitFor("观影", 5000));
        assertTrue(gatewayScenes().contains("观影"));
        assertTrue(configScenes().contains("观影"));

        phone.longPress("观影");
        phone.tap("修改");
        assertTrue(phone.screen().contains("修改情景"));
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
        assertEquals(3, configScenes().size());

        phone.tap("返回");
        phone.tap("情景");
        assertEquals(3, phone.find("zyt_gridview", GridView.class).getCount());
    }
}
