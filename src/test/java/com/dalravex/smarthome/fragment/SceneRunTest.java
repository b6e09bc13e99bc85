/*
 * Runs scenes of GW0001 by tapping their tiles, both in the header of the control tab and on the
 * "情景" tab. Each run is checked against the gateway's scene and equipment state and against which
 * grid tile is checked. The helpers look up XML elements by their name attribute inside withState.
 * settled is called between taps and waits until the grid's fragment has finished its scene task.
 * WorkConfig.isShowControlStatus is a static flag that two tests set and the @After resets.
 */
package com.dalravex.smarthome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import com.dalravex.assistance.services.WorkConfig;
import dalravex.assistance.test.AppTest;
import dalravex.stubs.gateway.Gateway;
import org.junit.After;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Run and stop a scene from the scene tab and from the scene header of "常用电器". */
public class SceneRunTest extends AppTest {
    /**
     * Set by session, and read by every state helper.
     */
    private Gateway gw;

    /**
     * Resets the static flag so that it does not carry over into later tests.
     */
    @After
    public void statusOff() {
        WorkConfig.isShowControlStatus = false;
    }

    private void session() throws Exception {
        lanSession("GW0001");
        gw = standIn.gateway("GW0001");
    }

    /**
     * Returns the first element with the given tag whose name attribute matches, or null if there
     * is none.
     */
    private Element node(String tag, String name) {
        return gw.withState(d -> {
            NodeList all = d.getElementsByTagName(tag);
            for (int i = 0; i < all.getLength(); i++) {
                if (((Element) all.item(i)).getAttribute("name").equals(name)) return (Element) all.item(i);
            }
            return null;
        });
    }

    /**
     * True only when the scene's active attribute is exactly "true".
     */
    private boolean active(String scene) {
        return gw.withState(d -> node("scene", scene).getAttribute("active").equals("true"));
    }

    /**
     * Returns the text of the attr child whose id matches, or null if there is none. For example,
     * state("eq_1", "0x1001") is "on" after "回家" runs.
     */
    private String state(String eq, String attr) {
        return gw.withState(d -> {
            NodeList attrs = node("equipment", eq).getElementsByTagName("attr");
            for (int i = 0; i < attrs.getLength(); i++) {
                if (((Element) attrs.item(i)).getAttribute("id").equals(attr)) return attrs.item(i).getTextContent();
            }
            return null;
        });
    }

    private GridView scenes() {
        return phone.find("zyt_gridview", GridView.class);
    }

    /** Waits until the scene worker of the visible grid (its fragment's) is free again: its report came back. */
    private void settled() throws InterruptedException {
        // this$0 is the click listener's reference to the fragment that encloses it. The wait then
        // polls two of the fragment's private fields until the action thread is gone and
        // mIsTaskRun is false, which happens once the scene's report has come back.
        Object fragment = ReflectionHelpers.getField(scenes().getOnItemClickListener(), "this$0");
        assertTrue(phone.waitUntil(() -> ReflectionHelpers.getField(fragment, "mHomeSceneActionThread") == null
                && !ReflectionHelpers.<Boolean>getField(fragment, "mIsTaskRun"), 5000));
    }

    @Test
    public void runScenesFromTheHeaderAndTheTab() throws Exception {
        session();
        phone.tap("回家");
        assertTrue(phone.waitUntil(() -> active("s_home"), 5000));
        assertTrue(phone.waitUntil(() -> "on".equals(state("eq_1", "0x1001")), 5000));
        // In the header grid, position 0 is "回家" and position 1 is "离家".
        assertEquals("the header's tile shows the scene run", 0, scenes().getCheckedItemPosition());
        settled();
        phone.tap("离家");
        assertTrue(phone.waitUntil(() -> "off".equals(state("eq_1", "0x1001")), 5000));
        assertEquals(1, scenes().getCheckedItemPosition());
        settled();

        // The tab's grid holds three scenes. "睡眠" sets attr 0x1010 of eq_15 to "10".
        phone.tap("情景");
        assertEquals(3, scenes().getCount());
        phone.tap("睡眠");
        assertTrue(phone.waitUntil(() -> "10".equals(state("eq_15", "0x1010")), 5000));
        assertTrue(active("s_sleep"));
    }

    @Test
    public void withControlStatusTheTilesShowAndStopActiveScenes() throws Exception {
        WorkConfig.isShowControlStatus = true;
        session();
        // Marks s_leave active on the gateway only, so the app learns of it only through the
        // refresh.
        gw.withState(d -> {
            node("scene", "s_leave").setAttribute("active", "true");
            return null;
        });
        phone.tap("情景");
        phone.tap("buttonRefresh");
        assertTrue("refresh marks the active scene", phone.waitUntil(() -> scenes().isItemChecked(1), 5000));
        assertFalse(scenes().isItemChecked(0));
        settled();

        phone.tap("离家"); // active: the tap stops it
        assertTrue(phone.waitUntil(() -> !active("s_leave"), 5000));
        assertFalse(scenes().isItemChecked(1));
        settled();
        phone.tap("回家");
        assertTrue(phone.waitUntil(() -> active("s_home"), 5000));
        assertTrue(scenes().isItemChecked(0));
        settled();

        phone.tap("控制"); // the header asks which scenes run as it opens
        assertTrue(phone.waitUntil(() -> scenes().isItemChecked(0), 5000));
        settled();
        phone.tap("回家");
        assertTrue("stopped from the header", phone.waitUntil(() -> !active("s_home"), 5000));
        assertFalse(scenes().isItemChecked(0));
    }

    @Test
    public void aSceneTheGatewayNoLongerHasIsRefusedAndUnmarked() throws Exception {
        WorkConfig.isShowControlStatus = true;
        session();
        // Removes s_home from the gateway while the app still shows its tile. Tapping the tile is
        // then answered with "情景不存在", and the tile is left unchecked.
        gw.withState(d -> node("scene", "s_home").getParentNode().removeChild(node("scene", "s_home")));
        phone.tap("情景");
        phone.tap("回家");
        assertTrue(phone.waitUntil(() -> phone.toasts.contains("情景不存在"), 5000));
        assertTrue(phone.waitUntil(() -> !scenes().isItemChecked(0), 2000));
    }
}
