package com.dalravex.smarthome.equipment;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import dalravex.assistance.test.AppTest;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Base of the equipment tests: a LAN session on GW0001 with the control tab open, the user's
 * way to a device tile, and the stand-in gateway's state of a device.
 */
public abstract class EquipmentSession extends AppTest {

    /** The control tab on GW0001 with a room (its label as the list shows it, e.g. "客厅 (12)") open. */
    protected void room(String label) throws Exception {
        if (phone == null || phone.front() == null) lanSession("GW0001");
        phone.tap(label);
    }

    /**
     * Swipes the room's pager to a type's page (one page per type tab here; Robolectric's TabHost
     * takes no taps on its tabs), then taps the device tile with that label.
     */
    protected void tile(int page, String label) {
        phone.page("pager", page);
        phone.tap(label);
    }

    /** The gateway's stored value of an attribute (id as "0x1001") of an equipment, or null. */
    protected String state(String eq, String id) {
        return standIn.gateway("GW0001").withState(d -> {
            NodeList all = d.getElementsByTagName("equipment");
            for (int i = 0; i < all.getLength(); i++) {
                Element e = (Element) all.item(i);
                if (!e.getAttribute("name").equals(eq) || !e.getParentNode().getNodeName().equals("equipments")) continue;
                NodeList attrs = e.getElementsByTagName("attr");
                for (int j = 0; j < attrs.getLength(); j++) {
                    Element a = (Element) attrs.item(j);
                    if (a.getAttribute("id").equalsIgnoreCase(id)) return a.getTextContent();
                }
            }
            return null;
        });
    }

    /** Sets an attribute of an equipment in the gateway's state, as the device itself changes it. */
    protected void setState(String eq, String id, String value) {
        standIn.gateway("GW0001").withState(d -> {
            org.w3c.dom.NodeList attrs = d.getElementsByTagName("attr");
            for (int i = 0; i < attrs.getLength(); i++) {
                org.w3c.dom.Element a = (org.w3c.dom.Element) attrs.item(i);
                org.w3c.dom.Element e = (org.w3c.dom.Element) a.getParentNode().getParentNode();
                if (e.getAttribute("name").equals(eq) && a.getAttribute("id").equals(id)) a.setTextContent(value);
            }
            return null;
        });
    }

    /** Waits until the gateway holds that value; fails with what it holds. */
    protected void gatewayHolds(String eq, String id, String value) throws Exception {
        phone.waitUntil(() -> value.equals(state(eq, id)), 5000);
        org.junit.Assert.assertEquals(eq + " " + id, value, state(eq, id));
        answered();
    }

    /** Waits until the device has its report: no action of a device waits for one any more. */
    protected void answered() throws Exception {
        assertTrue("device answered", phone.waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.isAlive() && t.getName().endsWith("_UIActionThread")), 5000));
        phone.settle(); // and the screen shows what the report changed
    }

    /** Waits until the view (id entry name) shows that text. */
    protected void shows(String id, String text) throws Exception {
        phone.waitUntil(() -> text.equals(text(id)), 5000);
        org.junit.Assert.assertEquals(id, text, text(id));
    }

    protected String text(String id) {
        try {
            return ((TextView) phone.find(id)).getText().toString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The user drags a seek bar to a position and lets go. */
    protected void seek(String id, int progress) {
        SeekBar bar = phone.find(id, SeekBar.class);
        SeekBar.OnSeekBarChangeListener l = ReflectionHelpers.getField(bar, "mOnSeekBarChangeListener");
        l.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        l.onStopTrackingTouch(bar);
        phone.settle();
    }

    /** The tile's state line (label2) under the tile with that label. */
    protected String tileState(String label) {
        View item = (View) phone.find(label).getParent();
        return ((TextView) item.findViewById(dalravex.assistance.R.id.label2)).getText().toString();
    }

    protected void waitForText(String text) throws Exception {
        assertTrue("screen shows " + text + "\n" + phone.screen(), phone.waitFor(text, 5000));
    }
}
