/*
 * Stand-in for org.webrtc.VideoTrack of the old (2013) libjingle Java API. Part of the plain
 * org.webrtc stand-in in stubs/lib: with no media engine no frame reaches the renderers.
 */
package org.webrtc;

import java.util.LinkedList;
import java.util.List;

/** A video track of a remote stream and the renderers attached to it. */
public class VideoTrack extends MediaStreamTrack {
    final List<VideoRenderer> renderers = new LinkedList<VideoRenderer>();

    VideoTrack(String id) {
        super(id);
    }

    public synchronized void addRenderer(VideoRenderer renderer) {
        renderers.add(renderer);
    }

    /** Detaches every renderer; the track delivers nothing afterwards. */
    public synchronized void dispose() {
        renderers.clear();
    }
}
