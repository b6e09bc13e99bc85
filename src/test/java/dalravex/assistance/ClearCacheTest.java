/*
 * Clears the cached data from the My page after a LAN session, checking that the app returns to
 * the splash screen and that no files are left in its files directory.
 */
package dalravex.assistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dalravex.assistance.test.AppTest;
import org.junit.Test;

/** Clearing the cached data from the "My" page. */
public class ClearCacheTest extends AppTest {

    @Test
    public void configFilesGoAndTheAppRestartsAtTheSplash() throws Exception {
        lanSession("GW0001");
        assertTrue(app.getFilesDir().list().length >= 3); // systemconfig.xml, ext.xml, GW0001.xml
        phone.tap("我的");
        phone.tap("清除当前缓存数据");
        // Checked at once after the tap, without waiting.
        assertTrue(phone.front() instanceof ActivitySplash);
        // The message lists any files left behind.
        assertEquals(java.util.Arrays.toString(app.getFilesDir().list()), 0, app.getFilesDir().list().length);
    }
}
