/*
 * Drives the room screen of the settings tab through adding, renaming and deleting rooms, checking
 * both what the screen shows and what the gateway's state holds after each step. The helper save
 * expects the room form to be open already; add opens it from the list, calls save, and waits for
 * the list to return. The state counts depend on the order of steps: two adds bring the count to
 * 7, the delete brings it back to 6, and the refused delete of the built-in room leaves it at 6.
 */
package com.dalravex.smarthome.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import dalravex.assistance.R;
import dalravex.stubs.phone.Phone;
import org.junit.Test;

/** Add, rename and delete a room from the settings menu; the system room stays. */
public class SettingSpatialTest extends SettingTest {

    /** Fills the open room form with a name and the icon at this position, and saves it. */
    private void save(String name, int icon) throws Exception {
        // Empties the toast list, so the toast checked after this save can only have come from
        // this save.
        phone.toasts.clear();
        assertTrue(loaded());
        // The icon grid fills in later, and the child at index icon exists only once childCount
        // exceeds it; for example, icon 3 needs at least four children.
        assertTrue(phone.waitUntil(() -> phone.find("zyt_gridview", GridView.class).getChildCount() > icon, 5000));
        phone.type("label", name);
        Phone.tap(phone.find("zyt_gridview", GridView.class).getChildAt(icon), false);
        phone.settle();
        phone.tap("buttonSave");
    }

    /** Waits until the room list is back and shows this room. */
    private boolean listShows(String name) throws Exception {
        // Requiring the sub-title as well as the name means the list screen must be back; a name
        // still showing on the form would not be enough.
        return phone.waitUntil(() -> phone.screen().contains("#sub_title \"房间管理\"") && phone.screen().contains(name), 5000);
    }

    private void add(String name, int icon) throws Exception {
        // Before tapping, checks that the button currently shows only its "+", which marks it as
        // the add action.
        assertEquals(View.GONE, phone.find("buttonRefresh").findViewById(R.id.lblMiddle).getVisibility()); // its "+" alone
        phone.tap("buttonRefresh");
        assertTrue(phone.screen().contains("添加空间"));
        save(name, icon);
        assertTrue(toast("添加成功."));
        assertTrue(listShows(name));
    }

    @Test
    public void addRenameAndDeleteRooms() throws Exception {
        openSettings(); // on 房间管理, its rooms loaded
        // Saving an empty form must be refused with the empty-name toast; the back tap then
        // returns to the list.
        phone.tap("buttonRefresh");
        phone.tap("buttonSave");
        assertTrue(toast("空间名称不能为空."));
        phone.tap("返回");
        assertTrue(listShows("门厅"));

        add("书房", 1);
        add("儿童房", 2);
        // Five rooms before the two adds.
        assertEquals("7", state("count(//spatials/spatial)"));
        // The first room added is stored under the name sp_5; the rename below must keep that
        // name.
        assertEquals("书房", state("//spatial[@name='sp_5']/@label"));

        phone.tap("书房");
        assertTrue(phone.screen().contains("修改空间"));
        save("茶室", 3);
        assertTrue(toast("修改成功."));
        assertTrue(listShows("茶室"));
        assertFalse(phone.screen().contains("书房"));
        // Renaming changes only the label; the stored name sp_5 stays the same.
        assertEquals("茶室", state("//spatial[@name='sp_5']/@label"));

        phone.longPress("儿童房");
        phone.tap("删除");
        assertTrue(phone.screen().contains("确定要删除空间【儿童房】"));
        phone.tap("确 定");
        assertTrue(toast("空间删除成功."));
        assertTrue(phone.waitUntil(() -> !phone.screen().contains("儿童房"), 5000));
        // An XPath string over no matching node evaluates to "", so this shows that no room with
        // that label is left.
        assertEquals("", state("//spatial[@label='儿童房']/@name"));

        // The built-in room, stored under name 0, refuses deletion; the cancel tap then closes the
        // dialog, and the count stays at 6.
        phone.longPress("全屋");
        phone.tap("删除");
        phone.tap("确 定");
        assertTrue(toast("系统内置内容不能修改"));
        phone.tap("取 消");
        assertEquals("全屋", state("//spatial[@name='0']/@label"));
        assertEquals("6", state("count(//spatials/spatial)"));
        assertTrue(phone.screen().contains("全屋"));
    }
}
