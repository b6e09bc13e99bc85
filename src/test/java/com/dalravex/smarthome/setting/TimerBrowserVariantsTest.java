package com.dalravex.smarthome.setting;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import dalravex.assistance.R;
import dalravex.assistance.test.AppTest;
import org.junit.Test;

/**
 * The timer browser variants nothing shows, put on the main screen's content as its tabs are:
 * the two-pane SettingClockFragment2 (categories left, timers right, "+" for a new timer) and
 * SettingClockFragmentPhone.
 */
public class TimerBrowserVariantsTest extends AppTest {

    @Test
    public void twoPaneBrowserListsAndAddsTimers() throws Exception {
        show(new SettingClockFragment2());
        assertTrue(phone.waitFor("电器定时(1)", 3000));
        assertTrue(phone.screen().contains("安防定时(1)"));
        assertTrue(phone.waitFor("客厅吊灯", 3000)); // the first category opens on the right
        phone.tap("情景定时(1)");
        assertTrue(phone.waitFor("离家", 3000));

        phone.tap("buttonRefresh"); // "+": a new timer of a kind
        phone.tap("添加情景定时");
        // the left pane turns to the new scene timer (its list of choices is a shell that binds nothing)
        assertTrue(phone.waitFor("添加情景定时", 3000));
        assertTrue(phone.screen().contains("离家")); // the right pane stays
    }

    @Test
    public void phoneBrowserListsTimers() throws Exception {
        Fragment f = new SettingClockFragmentPhone();
        Bundle args = new Bundle();
        args.putString("title", "定时");
        f.setArguments(args);
        show(f);
        assertTrue(phone.waitFor("定时", 3000));
        assertTrue(phone.waitFor("电器定时 (1)", 3000));
        phone.tap("安防定时 (1)");
        assertTrue(phone.waitFor("全部布防", 3000));
    }

    private void show(Fragment f) throws Exception {
        FragmentActivity main = (FragmentActivity) lanSession("GW0001");
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContent, f).commit();
        phone.settle();
    }
}
