package com.dalravex.smarthome.media;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.EnumMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.webrtc.VideoRenderer.I420Frame;

/**
 * Shows the video of a PeerSession: the REMOTE endpoint fills the area its ViewModel gives, and a
 * LOCAL endpoint, when one is fed, is drawn small in the lower right corner. Frames arrive as
 * I420 on any thread, are copied, and are drawn on the GL thread with a YUV to RGB shader.
 */
public class VideoStreamsView extends GLSurfaceView implements GLSurfaceView.Renderer {
    private static final String TAG = "VideoStreamsView";

    /** Which side of the call a frame or size belongs to. */
    public enum Endpoint {
        LOCAL, REMOTE
    }

    /**
     * How the remote video is fitted into the view: FILL stretches it over the whole view,
     * ORIGINAL keeps the frame's own proportions, WIDE fits a 16:9 area and NORMAL a 4:3 area.
     */
    public enum ViewModel {
        FILL, ORIGINAL, WIDE, NORMAL
    }

    private static final String VERTEX_SHADER =
            "attribute vec4 in_pos;\n"
            + "attribute vec2 in_tc;\n"
            + "varying vec2 interp_tc;\n"
            + "void main() {\n"
            + "  gl_Position = in_pos;\n"
            + "  interp_tc = in_tc;\n"
            + "}\n";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying vec2 interp_tc;\n"
            + "uniform sampler2D y_tex;\n"
            + "uniform sampler2D u_tex;\n"
            + "uniform sampler2D v_tex;\n"
            + "void main() {\n"
            + "  float y = texture2D(y_tex, interp_tc).r;\n"
            + "  float u = texture2D(u_tex, interp_tc).r - 0.5;\n"
            + "  float v = texture2D(v_tex, interp_tc).r - 0.5;\n"
            + "  gl_FragColor = vec4(y + 1.403 * v, y - 0.344 * u - 0.714 * v, y + 1.77 * u, 1.0);\n"
            + "}\n";

    /** A full-viewport quad as a triangle strip: x, y, then the texture's s, t (top row first). */
    private static final float[] QUAD = {
            -1f, 1f, 0f, 0f,
            -1f, -1f, 0f, 1f,
            1f, 1f, 1f, 0f,
            1f, -1f, 1f, 1f,
    };

    private final Point mScreenSize;
    private volatile ViewModel mViewModel;
    /** The newest frame per endpoint not yet drawn, guarded by itself. */
    private final EnumMap<Endpoint, I420Frame> mPendingFrames = new EnumMap<Endpoint, I420Frame>(Endpoint.class);
    /** A spare frame per endpoint for copying into, guarded by mPendingFrames. */
    private final EnumMap<Endpoint, I420Frame> mSpareFrames = new EnumMap<Endpoint, I420Frame>(Endpoint.class);
    /** The following are used on the GL thread only. */
    private final EnumMap<Endpoint, Point> mFrameSizes = new EnumMap<Endpoint, Point>(Endpoint.class);
    private final EnumMap<Endpoint, int[]> mTextures = new EnumMap<Endpoint, int[]>(Endpoint.class);
    private final FloatBuffer mQuad;
    private int mProgram = 0;
    private int mViewWidth = 0;
    private int mViewHeight = 0;

    public VideoStreamsView(Context context, Point displaySize, ViewModel viewModel) {
        super(context);
        mScreenSize = displaySize;
        mViewModel = viewModel;
        mQuad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mQuad.put(QUAD).position(0);
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /** Takes effect with the next drawing, which is asked for at once. */
    public void setViewModel(ViewModel viewModel) {
        mViewModel = viewModel;
        requestRender();
    }

    /** Runs on the GL thread; the endpoint's textures are made anew for the next frame. */
    public void setSize(Endpoint stream, int width, int height) {
        mFrameSizes.put(stream, new Point(width, height));
        int[] textures = mTextures.remove(stream);
        if (textures != null && mProgram != 0) {
            GLES20.glDeleteTextures(3, textures, 0);
        }
    }

    /**
     * Copies frame, so the caller may reuse it once this returns. A frame that was not drawn yet
     * is replaced by the newer one.
     */
    public void queueFrame(Endpoint stream, I420Frame frame) {
        synchronized (mPendingFrames) {
            I420Frame copy = mSpareFrames.remove(stream);
            if (copy == null || copy.width != frame.width || copy.height != frame.height
                    || copy.yuvStrides[0] != frame.yuvStrides[0] || copy.yuvStrides[1] != frame.yuvStrides[1]
                    || copy.yuvStrides[2] != frame.yuvStrides[2]) {
                copy = newFrame(frame);
            }
            copy.copyFrom(frame);
            I420Frame replaced = mPendingFrames.put(stream, copy);
            if (replaced != null) {
                mSpareFrames.put(stream, replaced);
            }
        }
        requestRender();
    }

    private static I420Frame newFrame(I420Frame like) {
        int[] strides = like.yuvStrides.clone();
        ByteBuffer[] planes = new ByteBuffer[3];
        for (int i = 0; i < 3; i++) {
            int rows = i == 0 ? like.height : (like.height + 1) / 2;
            planes[i] = ByteBuffer.allocateDirect(strides[i] * rows);
        }
        return new I420Frame(like.width, like.height, strides, planes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(mScreenSize.x, widthMeasureSpec),
                resolveSize(mScreenSize.y, heightMeasureSpec));
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        // A new EGL context has none of the old objects.
        mTextures.clear();
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(mProgram);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(mProgram, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link: " + GLES20.glGetProgramInfoLog(mProgram));
        }
        GLES20.glUseProgram(mProgram);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "y_tex"), 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "u_tex"), 1);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "v_tex"), 2);
        int pos = GLES20.glGetAttribLocation(mProgram, "in_pos");
        int tc = GLES20.glGetAttribLocation(mProgram, "in_tc");
        mQuad.position(0);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, mQuad);
        GLES20.glEnableVertexAttribArray(pos);
        mQuad.position(2);
        GLES20.glVertexAttribPointer(tc, 2, GLES20.GL_FLOAT, false, 16, mQuad);
        GLES20.glEnableVertexAttribArray(tc);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "compile: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        mViewWidth = width;
        mViewHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        for (Endpoint stream : Endpoint.values()) {
            I420Frame frame;
            synchronized (mPendingFrames) {
                frame = mPendingFrames.remove(stream);
            }
            if (frame != null) {
                upload(stream, frame);
                synchronized (mPendingFrames) {
                    mSpareFrames.put(stream, frame);
                }
            }
        }
        GLES20.glViewport(0, 0, mViewWidth, mViewHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        draw(Endpoint.REMOTE, remoteArea());
        Point local = mFrameSizes.get(Endpoint.LOCAL);
        if (local != null) {
            // A quarter of the view's width, with the local frame's proportions, 10 px from the corner.
            int w = mViewWidth / 4;
            int h = local.x > 0 ? w * local.y / local.x : w;
            draw(Endpoint.LOCAL, new Rect(mViewWidth - w - 10, mViewHeight - h - 10, mViewWidth - 10, mViewHeight - 10));
        }
    }

    /** The area of the view, top-left origin, that the remote video takes under the ViewModel. */
    private Rect remoteArea() {
        Point frame = mFrameSizes.get(Endpoint.REMOTE);
        int aspectW;
        int aspectH;
        switch (mViewModel) {
            case WIDE:
                aspectW = 16;
                aspectH = 9;
                break;
            case NORMAL:
                aspectW = 4;
                aspectH = 3;
                break;
            case ORIGINAL:
                if (frame == null || frame.x <= 0 || frame.y <= 0) {
                    // No frame size yet: fill, as FILL does.
                    return new Rect(0, 0, mViewWidth, mViewHeight);
                }
                aspectW = frame.x;
                aspectH = frame.y;
                break;
            default:
                return new Rect(0, 0, mViewWidth, mViewHeight);
        }
        int w = mViewWidth;
        int h = (int) ((long) w * aspectH / aspectW);
        if (h > mViewHeight) {
            h = mViewHeight;
            w = (int) ((long) h * aspectW / aspectH);
        }
        int left = (mViewWidth - w) / 2;
        int top = (mViewHeight - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    private void upload(Endpoint stream, I420Frame frame) {
        int[] textures = mTextures.get(stream);
        Point size = mFrameSizes.get(stream);
        boolean fresh = textures == null || size == null || size.x != frame.width || size.y != frame.height;
        if (fresh) {
            if (textures != null) {
                GLES20.glDeleteTextures(3, textures, 0);
            }
            textures = new int[3];
            GLES20.glGenTextures(3, textures, 0);
            mTextures.put(stream, textures);
            mFrameSizes.put(stream, new Point(frame.width, frame.height));
        }
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        for (int i = 0; i < 3; i++) {
            int w = i == 0 ? frame.width : (frame.width + 1) / 2;
            int h = i == 0 ? frame.height : (frame.height + 1) / 2;
            ByteBuffer plane = tight(frame.yuvPlanes[i], frame.yuvStrides[i], w, h);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            if (fresh) {
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            }
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
        }
    }

    /** The plane as w x h bytes without row padding, so GL can read it row after row. */
    private static ByteBuffer tight(ByteBuffer plane, int stride, int w, int h) {
        ByteBuffer source = plane.duplicate();
        source.rewind();
        if (stride == w) {
            return source;
        }
        ByteBuffer packed = ByteBuffer.allocateDirect(w * h);
        for (int row = 0; row < h; row++) {
            source.limit(row * stride + w).position(row * stride);
            packed.put(source);
        }
        packed.flip();
        return packed;
    }

    private void draw(Endpoint stream, Rect area) {
        int[] textures = mTextures.get(stream);
        if (textures == null) {
            return;
        }
        for (int i = 0; i < 3; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
        }
        // GL's viewport origin is the lower left corner.
        GLES20.glViewport(area.left, mViewHeight - area.bottom, area.width(), area.height());
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
