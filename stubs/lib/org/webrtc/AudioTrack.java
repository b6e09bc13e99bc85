/*
 * Stand-in for org.webrtc.AudioTrack of the old (2013) libjingle Java API. Part of the plain
 * org.webrtc stand-in in stubs/lib: no audio is captured or played.
 */
package org.webrtc;

/** An audio track of a local or remote stream. */
public class AudioTrack extends MediaStreamTrack {
    AudioTrack(String id) {
        super(id);
    }
}
