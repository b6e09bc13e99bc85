package com.dalravex.smarthome.equipment;

import static com.dalravex.smarthome.equipment.GatewayCameraTest.gateway;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import com.dalravex.assistance.home.ActivityWorkspace;
import com.dalravex.smarthome.widget.MJPEGView;
import dalravex.assistance.test.AppTest;
import dalravex.stubs.gateway.Gateway;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/** An MJPEG IP camera (FragmentMJPEGCamera) shows the gateway's camera stream; its PTZ menu. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MJPEGCameraTest.ShownSurfaceView.class)
public class MJPEGCameraTest extends AppTest {

    /** A surface that is shown: what is drawn on it lands in a 320x240 picture the test reads. */
    @Implements(SurfaceView.class)
    public static class ShownSurfaceView extends ShadowSurfaceView {
        /**
         * Every lockCanvas returns a new Canvas over this one bitmap, so each frame drawn
         * overwrites the same picture and the test reads the latest.
         */
        final Bitmap shown = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(shown);
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }

        /** The system shows the surface: its callbacks learn it exists and its size. */
        void show() {
            // Each registered callback hears surfaceCreated and then surfaceChanged with the
            // bitmap's 320x240 size. These callbacks are called nowhere else in the test.
            for (SurfaceHolder.Callback c : holder.getCallbacks()) {
                c.surfaceCreated(holder);
                c.surfaceChanged(holder, PixelFormat.RGBA_8888, 320, 240);
            }
        }
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * instance of cls, or null when none exists.
     */
    private static View find(View v, Class<?> cls) {
        if (cls.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) return found;
        }
        return null;
    }

    /** The stand-in's picture: a yellow marker on blue, moved by the last pan command. */
    private static boolean yellowAt(Bitmap b, int x, int y) {
        int c = b.getPixel(x, y);
        // Yellow means high red and green with low blue; the blue background fails the blue check.
        return Color.red(c) > 180 && Color.green(c) > 150 && Color.blue(c) < 120;
    }

    @Test
    public void framesAreDrawnAndThePtzMenuCommandsTheCamera() throws Exception {
        lanSession("GW0001");
        Gateway gw = standIn.gateway("GW0001");
        GatewayCameraTest.open(phone, "门厅 (7)", "门厅网络摄像机");
        View view = find(phone.front().getWindow().getDecorView(), MJPEGView.class);
        // The cast holds because @Config installs ShownSurfaceView as SurfaceView's shadow.
        ShownSurfaceView surface = (ShownSurfaceView) org.robolectric.shadow.api.Shadow.extract(view);
        surface.show();
        assertTrue(phone.waitUntil(() -> yellowAt(surface.shown, 160, 120), 5000));
        // The marker starts at the centre (160,120), not 60 pixels above it at (160,60).
        assertTrue(!yellowAt(surface.shown, 160, 60));

        phone.tap("操作");
        phone.tap("上");
        assertTrue(phone.waitUntil(() -> "up".equals(gateway(gw, "//equipment[@name='eq_29']/state/attr[@id='0x1011']")), 3000));
        assertTrue("the next frames show the camera turned", phone.waitUntil(() -> yellowAt(surface.shown, 160, 60), 5000));
        phone.tap("放大");
        assertTrue(phone.waitUntil(() -> "zoom_in".equals(gateway(gw, "//equipment[@name='eq_29']/state/attr[@id='0x1031']")), 3000));
        phone.back(); // the menu closes
        phone.back();
        assertTrue(phone.waitUntil(() -> phone.front() instanceof ActivityWorkspace, 3000));
    }
}
