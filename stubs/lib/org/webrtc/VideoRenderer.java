/*
 * Stand-in for org.webrtc.VideoRenderer of the old (2013) libjingle Java API (Callbacks with
 * setSize and renderFrame). Part of the plain org.webrtc stand-in in stubs/lib (no media engine).
 */
package org.webrtc;

import java.nio.ByteBuffer;

/** Hands the frames of a video track to an application's Callbacks. */
public class VideoRenderer {
    /** A planar YUV 4:2:0 frame: plane 0 is Y, 1 is U, 2 is V, each with its row stride. */
    public static class I420Frame {
        public final int width;
        public final int height;
        public final int[] yuvStrides;
        public final ByteBuffer[] yuvPlanes;

        public I420Frame(int width, int height, int[] yuvStrides, ByteBuffer[] yuvPlanes) {
            this.width = width;
            this.height = height;
            this.yuvStrides = yuvStrides;
            this.yuvPlanes = yuvPlanes;
        }

        /** Copies source's planes into this frame, which must have the same size and strides. */
        public I420Frame copyFrom(I420Frame source) {
            if (source.width != width || source.height != height
                    || source.yuvStrides[0] != yuvStrides[0] || source.yuvStrides[1] != yuvStrides[1]
                    || source.yuvStrides[2] != yuvStrides[2]) {
                throw new IllegalArgumentException("Mismatched frame dimensions or strides");
            }
            for (int i = 0; i < 3; i++) {
                ByteBuffer from = source.yuvPlanes[i].duplicate();
                from.rewind();
                yuvPlanes[i].clear();
                yuvPlanes[i].put(from);
                yuvPlanes[i].flip();
            }
            return this;
        }
    }

    /** What the application implements to receive frames. */
    public interface Callbacks {
        void setSize(int width, int height);

        void renderFrame(I420Frame frame);
    }

    final Callbacks callbacks;

    public VideoRenderer(Callbacks callbacks) {
        this.callbacks = callbacks;
    }
}
