/*
 * Stand-in for org.webrtc.MediaStreamTrack of the old (2013) libjingle Java API. Part of the plain
 * org.webrtc stand-in in stubs/lib (no media engine).
 */
package org.webrtc;

/** Common part of audio and video tracks: the track id. */
public class MediaStreamTrack {
    private final String id;

    MediaStreamTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }
}
