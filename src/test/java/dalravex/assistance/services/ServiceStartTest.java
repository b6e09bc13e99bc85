/*
 * Starts the service with no network and checks it against the config it ships. systemconfig.xml
 * and ext.xml in the files dir must match the assets byte for byte. The loaded config then names 7
 * index tabs and 6 menu items, and each must be a Fragment class. BindingUtils.builderIndex fills
 * the list it is given and returns the index of the selected tab, which must be
 * FragmentControlIndex.
 */
package dalravex.assistance.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import com.dalravex.assistance.services.UIBaseService;
import com.dalravex.smarthome.utils.BindingUtils;
import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.SCMenuItem;
import com.solrono.assistance.SCSystemIndex;
import dalravex.assistance.test.AppTest;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** The service's start: the shipped config assets are copied, loaded, and name the app's screens. */
public class ServiceStartTest extends AppTest {

    @Test
    public void serviceStartsOnTheShippedConfig() throws Exception {
        phone("off");
        UIBaseService service = startService();
        assertTrue(service.isCreate());
        for (String name : new String[] {"systemconfig.xml", "ext.xml"}) {
            // The buffer is sized by available() on one stream and filled from a second, fresh
            // one.
            byte[] shipped = new byte[app.getAssets().open(name).available()];
            app.getAssets().open(name).read(shipped);
            assertArrayEquals(name, shipped, Files.readAllBytes(new File(app.getFilesDir(), name).toPath()));
        }

        List<SCSystemIndex> tabs = new ArrayList<>();
        int selected = BindingUtils.builderIndex(tabs);
        List<String> tabClasses = new ArrayList<>();
        for (SCSystemIndex tab : tabs) tabClasses.add(tab.getActivity().trim());
        assertEquals(7, tabs.size());
        assertEquals("dalravex.assistance.FragmentControlIndex",
                tabClasses.get(selected));
        List<String> menuClasses = new ArrayList<>();
        // The menu is a chain walked with next() until an item reports empty(); the loop checks
        // empty(), not null.
        for (SCMenuItem m = ConfigManager.getInstance().getSysConfig().getFirstMenu(); !m.empty(); m = m.next()) {
            menuClasses.add(m.getActivity().trim());
        }
        assertEquals(6, menuClasses.size());
        List<String> screens = new ArrayList<>(tabClasses);
        screens.addAll(menuClasses);
        // Class.forName throws for a name with no class, so a missing screen fails the test as
        // well as a non-Fragment one.
        for (String cls : screens) {
            assertTrue(cls, Fragment.class.isAssignableFrom(Class.forName(cls)));
        }
    }
}
