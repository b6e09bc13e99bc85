/*
 * Exercises the timer tab of a LAN session and the timer editor opened from it, checking the
 * screen, toasts and the gateway's clockequipment entries. openTimers lands on the appliance
 * timers; row() and tapIn reach a button inside a list row, and setTime fills the topmost time
 * dialog. shows() and reopened() wait for the editor to fetch its timer, and reopened also
 * requires that the editor view was replaced after a save. Times the tests add are twelve hours
 * from the current hour, so they differ from the time a new timer starts with.
 */
package com.dalravex.smarthome.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TimePicker;
import dalravex.stubs.phone.Phone;
import java.time.LocalTime;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The timer tab (timers by kind; enable, disable, delete) and the timer editor. */
public class SettingClockTest extends SettingTest {

    /** The timer tab of a LAN session on GW0001: the appliance timers open. */
    private void openTimers() throws Exception {
        lanSession("GW0001");
        // The tab opens on appliance timers; a known device name showing means the list has
        // loaded.
        phone.tap("定时");
        assertTrue(phone.waitFor("客厅吊灯", 5000));
    }

    /** The row of the visible list that shows this text. */
    private View row(String text) {
        // Climbs from the view with that text to the ancestor whose parent is an AdapterView,
        // which is the whole row; the text must lie inside a list or grid row.
        View v = phone.find(text);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        return v;
    }

    private void tapIn(View row, int id) {
        // Taps the row's child with that id, then lets the phone settle so the click's effects are
        // on screen before the next step.
        Phone.tap(row.findViewById(id), false);
        phone.settle();
    }

    /** The time picker of the open time dialog, set as the user types into it. */
    private void setTime(int hour, int minute) {
        // Takes the last entry of phone.windows() as the dialog just opened and fills its first
        // TimePicker through typeTime.
        typeTime(find(phone.windows().get(phone.windows().size() - 1), TimePicker.class), hour, minute);
    }

    /** The first view of that class in the tree. */
    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first search in child order; returns null when no view in the tree has that class.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T p = find(((ViewGroup) v).getChildAt(i), type);
                if (p != null) return p;
            }
        }
        return null;
    }

    /** Waits until the open timer editor has fetched its timer and shows this time in its list. */
    private boolean shows(String time) throws InterruptedException {
        // The query names the view id with # and gives the text in quotes, the way the screen dump
        // prints it; it waits up to 5 s.
        return phone.waitFor("#equipment_clock_timevalue \"" + time + '"', 5000);
    }

    /** Waits until the editor, opened again after a save (another than this one), shows this time. */
    private boolean reopened(View editor, String time) throws InterruptedException {
        // Compares by identity: label3 must first resolve to a different view object than the one
        // captured before saving, which shows the editor was built again, and only then must the
        // time show.
        return phone.waitUntil(() -> phone.find("label3") != editor, 5000) && shows(time);
    }

    private String clock(String fname, String attr) {
        // XPath on the timer whose fname is this device or scene; an empty result means the
        // attribute or timer does not exist, which the tests use to see a timer appear.
        return state("//clockequipment[@fname='" + fname + "']/@" + attr);
    }

    @Test
    public void timersByKindEnableDisableAndDelete() throws Exception {
        openTimers();
        String screen = phone.screen();
        // Each kind's tab shows its count, and the first row shows its weekday repeat with its on
        // and off times.
        assertTrue(screen.contains("电器定时 (1)") && screen.contains("安防定时 (1)") && screen.contains("情景定时 (1)"));
        assertTrue(screen.contains("【星期一、二、三、四、五】"));
        assertTrue(screen.contains("07:00【开】|23:00【关】"));

        phone.tap("情景定时 (1)");
        assertTrue(phone.waitFor("离家", 5000));
        assertFalse(phone.screen().contains("客厅吊灯"));
        // The same start image enables clock_2 here and disables clock_3 below, as the toasts and
        // the gateway's states show.
        tapIn(row("离家"), dalravex.assistance.R.id.startImage);
        assertTrue(toast("执行命令：【开启】 定时成功."));
        assertEquals("true", state("//clockequipment[@name='clock_2']/@enable"));

        phone.tap("安防定时 (1)");
        assertTrue(phone.waitFor("全部布防", 5000));
        tapIn(row("全部布防"), dalravex.assistance.R.id.startImage);
        assertTrue(toast("执行命令：【关闭】 定时成功."));
        assertEquals("false", state("//clockequipment[@name='clock_3']/@enable"));

        phone.longPress("全部布防");
        assertTrue(phone.screen().contains("是否删除定时器【安防定时:全部布防】"));
        // Cancelling the long-press prompt must leave clock_3 on the gateway; the row's delete
        // button then asks again and removes it.
        phone.tap("取 消");
        assertEquals("clock_3", state("//clockequipment[@name='clock_3']/@name"));
        tapIn(row("全部布防"), dalravex.assistance.R.id.deleteButton);
        phone.tap("确 定");
        assertTrue(phone.waitUntil(() -> !phone.screen().contains("全部布防"), 5000));
        assertEquals("", state("//clockequipment[@name='clock_3']/@name"));

        phone.tap("刷新");
        assertTrue(toast("刷新完成"));
    }

    @Test
    public void addADeviceTimerWithTimesWeekdaysAndAction() throws Exception {
        openTimers();
        phone.tap("客厅吊灯");
        assertTrue(phone.waitFor("客厅吊灯[已设置]", 5000));
        assertTrue("the timer of the row opens", shows("07:00"));
        phone.tap("客厅地暖[未设置]");
        phone.tap("添加");
        // Adding creates a gateway timer for eq_17 at once, repeating on all seven days by
        // default.
        assertTrue(phone.waitUntil(() -> !clock("eq_17", "name").isEmpty(), 5000));
        assertEquals("1,2,3,4,5,6,7", clock("eq_17", "weeks"));
        assertTrue(phone.waitFor("定时时间", 5000)); // the new timer fetched

        // Twelve hours from the current hour: at 09:41 the hour is (9+12)%24 = 21, giving "21:30",
        // and at 15:10 it wraps to "03:30".
        String time = String.format("%02d:30", (LocalTime.now().getHour() + 12) % 24);
        phone.tap("buttonAddTime");
        setTime(Integer.parseInt(time.substring(0, 2)), 30);
        phone.tap("togButton"); // the action: off
        phone.tap("确定");
        assertTrue(phone.screen().contains('"' + time + '"'));

        phone.tap("添加时间"); // the header row adds a time too; the same time again is refused
        setTime(Integer.parseInt(time.substring(0, 2)), 30);
        phone.tap("确定");
        assertTrue(toast("该时间已存在"));
        phone.tap("取消");

        phone.tap("重复"); // weekdays only
        ListView days = (ListView) phone.find("星期六").getParent();
        // Unchecks the last two positions of the day list, leaving Monday to Friday checked.
        days.setItemChecked(5, false);
        days.setItemChecked(6, false);
        phone.tap("确定");
        assertTrue(phone.screen().contains("星期一、二、三、四、五"));

        ListView times = phone.find("listView", ListView.class);
        // Captured before saving, so that reopened() can tell the rebuilt editor from this one.
        View editor = phone.find("label3");
        tapIn(times.getChildAt(3), dalravex.assistance.R.id.equipment_clock_delete_clock_time); // the first time
        assertEquals(4, times.getCount());
        phone.tap("startImage"); // disabled
        assertTrue(phone.waitUntil(() -> clock("eq_17", "enable").equals("false"), 5000));
        assertTrue("the editor takes the gateway's reply", phone.waitUntil(() -> shadowOf(phone.find("startImage", ImageView.class)
                .getDrawable()).getCreatedFromResId() == dalravex.assistance.R.drawable.guide_gw_list_unchecked, 5000));

        phone.toasts.clear(); // the save's own message, not an earlier one
        phone.tap("buttonSave");
        assertTrue(toast("保存成功"));
        assertEquals("1,2,3,4,5", clock("eq_17", "weeks"));
        assertEquals("false", clock("eq_17", "enable"));
        assertEquals(time, state("//clockequipment[@fname='eq_17']/timeaction/@time"));
        // XPath count() yields "1", so only one time action reaches the gateway after the delete.
        assertEquals("1", state("count(//clockequipment[@fname='eq_17']/timeaction)"));
        // The off chosen with togButton is stored as attr 0x1001 of the time action's control.
        assertEquals("off", state("//clockequipment[@fname='eq_17']/timeaction/control/attr[@id='0x1001']"));
        assertTrue(phone.waitFor("客厅地暖[已设置]", 5000));
        assertTrue("the timer reloaded", reopened(editor, time));

        phone.tap("返回");
        assertTrue(phone.waitFor("电器定时 (2)", 5000));
        // Back on the tab, the appliance count is two and the new row shows the time with the off
        // mark.
        assertTrue(phone.waitFor(time + "【关】", 5000));
    }

    @Test
    public void aDimmerTimeSetsALevelThroughTheSettingDialog() throws Exception {
        openTimers();
        phone.tap("客厅吊灯");
        assertTrue(shows("07:00"));
        phone.tap("客厅调光灯[未设置]");
        phone.tap("添加");
        assertTrue(phone.waitFor("定时时间", 5000));
        int hour = (LocalTime.now().getHour() + 12) % 24; // not the time the new timer starts with
        phone.tap("buttonAddTime");
        setTime(hour, 30);
        phone.tap("设置"); // the action: a dimmer has no switch, its setting dialog opens
        SeekBar level = phone.find("seekbar", SeekBar.class);
        assertEquals("the dimmer's default level", 5, level.getProgress());
        level.setProgress(7); // the user drags the bar to 7 and lifts the finger
        // Setting progress from code reports no touch, so the stop-tracking callback is called
        // through reflection to finish the drag as a finger would.
        ReflectionHelpers.<SeekBar.OnSeekBarChangeListener>getField(level, "mOnSeekBarChangeListener").onStopTrackingTouch(level);
        phone.tap("custom");
        phone.tap("确定");
        View editor = phone.find("label3");
        phone.toasts.clear(); // the save's own message, not an earlier one
        phone.tap("buttonSave");
        assertTrue(toast("保存成功"));
        // Selects the control of the time action at hour:30; with hour 21 this is
        // timeaction[@time='21:30'].
        String action = String.format("//clockequipment[@fname='eq_2']/timeaction[@time='%02d:30']/control", hour);
        assertEquals("0x1102", state(action + "/@cmdid"));
        // The level 7 is stored as attr 0x1010 under command id 0x1102.
        assertEquals("7", state(action + "/attr[@id='0x1010']"));
        assertTrue(phone.waitFor("客厅调光灯[已设置]", 5000)); // the list and the timer reloaded
        assertTrue(reopened(editor, String.format("%02d:30", hour)));
    }

    @Test
    public void addASceneTimerAndMoveATimerToADate() throws Exception {
        openTimers();
        phone.tap("情景定时 (1)");
        assertTrue(phone.waitFor("离家", 5000));
        phone.tap("离家");
        assertTrue(phone.waitFor("离家[已设置]", 5000));
        // The existing 离家 timer starts at 08:30.
        assertTrue(shows("08:30"));
        phone.tap("回家[未设置]");
        phone.tap("添加");
        // Adding for 回家 creates a timer of type 2, labelled with the scene's name.
        assertTrue(phone.waitUntil(() -> !clock("s_home", "name").isEmpty(), 5000));
        assertEquals("2", clock("s_home", "type"));
        assertEquals("回家", clock("s_home", "label"));
        assertTrue("the new timer fetched", phone.waitFor("定时时间", 5000));

        phone.tap("离家[已设置]");
        assertTrue(shows("08:30"));
        phone.tap("重复");
        ListView days = (ListView) phone.find("星期一").getParent();
        // With every day cleared the repeat reads 一律不, and the time can then take a date.
        days.clearChoices();
        phone.tap("确定");
        assertTrue(phone.screen().contains("一律不"));
        phone.tap("定时时间"); // its time, now with a date
        // Months are zero-based, so this sets 15 January 2027 in the topmost dialog's date picker
        // before its time is set.
        find(phone.windows().get(phone.windows().size() - 1), DatePicker.class).updateDate(2027, 0, 15);
        setTime(6, 15);
        phone.tap("确定");
        assertTrue(phone.screen().contains("2027-01-15 06:15"));
        View editor = phone.find("label3");
        phone.toasts.clear(); // the save's own message, not an earlier one
        phone.tap("buttonSave");
        assertTrue(toast("保存成功"));
        assertTrue("the timer reloaded", reopened(editor, "2027-01-15 06:15"));
        // With no repeat days, weeks is empty and the date is stored on the time action.
        assertEquals("", clock("s_leave", "weeks"));
        assertEquals("2027-01-15", state("//clockequipment[@fname='s_leave']/timeaction/@date"));
        assertEquals("06:15", state("//clockequipment[@fname='s_leave']/timeaction/@time"));

        phone.tap("返回");
        // Scene timers now count two, and the list shows the dated time along with 回家.
        assertTrue(phone.waitFor("情景定时 (2)", 5000));
        phone.tap("情景定时 (2)");
        assertTrue(phone.waitFor("2027-01-15 06:15", 5000));
        assertTrue(phone.screen().contains("回家"));
    }
}
