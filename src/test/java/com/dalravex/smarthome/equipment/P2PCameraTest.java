package com.dalravex.smarthome.equipment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import com.dalravex.assistance.home.ActivityWorkspace;
import dalravex.assistance.R;
import dalravex.assistance.test.AppTest;
import dalravex.stubs.phone.Phone;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** A P2P camera (FragmentP2PCamera) through the camera SDK: it connects, shows frames, swipes pan and tilt. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // RGB_565 pictures (copyPixelsFromBuffer)
public class P2PCameraTest extends AppTest {

    /** The colour in the middle of the picture shown, or 0 while none is. */
    private int shown() {
        ImageView v = phone.front().findViewById(R.id.vedioview_standard);
        if (v == null || v.getVisibility() != View.VISIBLE || !(v.getDrawable() instanceof BitmapDrawable)) return 0;
        android.graphics.Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** A quick swipe over the picture from (x1,y1) to (x2,y2). */
    private void swipe(float x1, float y1, float x2, float y2) {
        Phone.swipe(phone.front().findViewById(R.id.playSurface), x1, y1, x2, y2);
        phone.settle();
    }

    private int nextPicture(int before) throws Exception {
        int[] now = new int[1];
        phone.waitUntil(() -> (now[0] = shown()) != before && now[0] != 0, 3000);
        return now[0];
    }

    @Test
    public void connectsShowsFramesAndSwipesTurnTheCamera() throws Exception {
        lanSession("GW0001");
        GatewayCameraTest.open(phone, "客厅 (12)", "阳台P2P摄像机");
        assertTrue(phone.screen(), phone.waitUntil(() -> shown() != 0, 8000));
        int centre = shown();

        swipe(200, 100, 170, 110); // too short to count
        phone.waitFor(500);
        assertEquals(centre, shown());

        swipe(300, 100, 150, 110); // left: pan
        int panned = nextPicture(centre);
        assertNotEquals(centre, panned);
        swipe(150, 300, 160, 100); // up: tilt
        assertNotEquals(panned, nextPicture(panned));

        phone.back();
        assertTrue(phone.waitUntil(() -> phone.front() instanceof ActivityWorkspace, 3000));
    }
}
