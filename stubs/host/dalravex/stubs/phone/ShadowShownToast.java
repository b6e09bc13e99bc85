package dalravex.stubs.phone;

import android.widget.Toast;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Part of the phone stand-in (robolectric.properties): keeps each toast's text as it is when the
 * toast shows. The app shows one toast again with a new text in its view, so a text read after
 * the next message would be that message's.
 */
@Implements(Toast.class)
public class ShadowShownToast extends ShadowToast {
    static final List<String> TEXTS = new ArrayList<>();

    @Implementation
    @Override
    protected void show() {
        Object text = ReflectionHelpers.getField(this, "text");
        TEXTS.add(String.valueOf(text != null ? text : getView() != null ? Phone.texts(getView()) : ""));
        super.show();
    }

    @Resetter
    public static void reset() {
        ShadowToast.reset();
        TEXTS.clear();
    }
}
