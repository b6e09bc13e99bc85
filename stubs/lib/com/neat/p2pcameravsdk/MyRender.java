/*
 * Stand-in for com.neat.p2pcameravsdk.MyRender of the P2P camera SDK (no registry serves it). The
 * SDK's renderer draws H.264 pictures that its native decoder fills in; with no decoder here it
 * keeps the surface black. FragmentP2PCamera shows the frames itself in an ImageView.
 */
package com.neat.p2pcameravsdk;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** The renderer of the SDK's GLSurfaceView. */
public class MyRender implements GLSurfaceView.Renderer {
    private volatile boolean mDestroyed = false;

    /** view is the GLSurfaceView this renderer is set on; nothing of it is needed here. */
    public MyRender(GLSurfaceView view) {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (!mDestroyed) {
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        }
    }

    /** Stops drawing; this renderer holds no shader program to free. */
    public void destroyShaders() {
        mDestroyed = true;
    }
}
