package com.dalravex.smarthome.setting;

import static org.junit.Assert.assertTrue;

import android.view.View;
import dalravex.assistance.test.AppTest;
import dalravex.stubs.phone.Phone;
import javax.xml.xpath.XPathFactory;

/** Base of the settings tests: the settings tab of a LAN session on GW0001, and the gateway's state. */
abstract class SettingTest extends AppTest {

    /** The settings tab as a LAN session shows it (the first menu entry, room management, open). */
    protected void openSettings() throws Exception {
        lanSession("GW0001");
        phone.tap("设置");
        assertTrue(phone.waitFor("门厅", 5000)); // the rooms loaded
    }

    /** Opens a row of the settings menu. */
    protected void openMenu(String menu) throws Exception {
        openSettings();
        phone.tap(menu);
    }

    /** Opens a row of the settings menu, then, once its first page shows what it loads, a row of its left list. */
    protected void openMenu(String menu, String loaded, String row) throws Exception {
        openMenu(menu);
        assertTrue(phone.waitFor(loaded, 5000));
        phone.tap(row);
    }

    /** A value of GW0001's state (XPath over its home description). */
    protected String state(String xpath) {
        return standIn.gateway("GW0001").withState(doc -> {
            try {
                return XPathFactory.newInstance().newXPath().evaluate(xpath, doc);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Taps the view with that id inside the visible view with the id inside. */
    protected void tapIn(String inside, String id) {
        View in = phone.find(inside);
        Phone.tap(in.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName())), false);
        phone.settle();
    }
}
