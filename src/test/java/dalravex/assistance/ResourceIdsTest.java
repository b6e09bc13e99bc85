/*
 * Checks resource ids against the two committed R classes, the phone one and the plain one. The
 * first test looks each R field's name up at run time; a name that resolves must have the
 * committed id, and those in the phone R are counted. It then reads every public entry of
 * public.xml, checks that its hex id maps back to its type and name, and requires as many pins as
 * counted names. The second test requires every int field of the plain R to equal the same-named
 * field of the phone R.
 */
package dalravex.assistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import dalravex.assistance.test.AppTestRunner;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Every resource that is written resolves under the id both committed R classes give it. */
@RunWith(AppTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void writtenResourcesKeepTheCommittedIds() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int written = 0;
        for (Class<?> rClass : new Class<?>[] {dalravex.assistance.phone.R.class, dalravex.assistance.R.class}) {
            for (Class<?> type : rClass.getDeclaredClasses()) {
                // Styleable holds int arrays and attribute indexes, not resource ids getIdentifier
                // could look up.
                if (type.getSimpleName().equals("styleable")) continue;
                for (Field f : type.getFields()) {
                    int found = res.getIdentifier(f.getName(), type.getSimpleName(), "dalravex.assistance");
                    // Zero means no resource of that name and type in the package, so the field is
                    // neither checked nor counted.
                    if (found == 0) continue;
                    assertEquals(f.toString(), f.getInt(null), found);
                    // A name present in both R classes is counted once, under the phone R.
                    if (rClass == dalravex.assistance.phone.R.class) written++;
                }
            }
        }
        String publicXml = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), StandardCharsets.UTF_8);
        Matcher pinned = Pattern.compile("<public type=\"(\\w+)\" name=\"(\\w+)\" id=\"0x(\\w+)\"").matcher(publicXml);
        int pins = 0;
        while (pinned.find()) {
            pins++;
            // The message is the matched entry itself, so a failure shows which pin maps to
            // another name.
            assertEquals(pinned.group(), "dalravex.assistance:" + pinned.group(1) + "/" + pinned.group(2),
                    res.getResourceName(Integer.parseUnsignedInt(pinned.group(3), 16)));
        }
        assertTrue(pins > 0);
        assertEquals("resources written under an R name but not pinned", pins, written);
    }

    @Test
    public void sharedNamesHaveSameIdsInBothRClasses() throws Exception {
        for (Class<?> type : dalravex.assistance.R.class.getDeclaredClasses()) {
            // Class.forName and getField throw when the phone R lacks the type or field, so every
            // plain R name must also exist there.
            Class<?> phoneType = Class.forName("dalravex.assistance.phone.R$" + type.getSimpleName());
            for (Field f : type.getFields()) {
                if (f.getType() == int.class) {
                    assertEquals(f.toString(), f.getInt(null), phoneType.getField(f.getName()).getInt(null));
                }
            }
        }
    }
}
