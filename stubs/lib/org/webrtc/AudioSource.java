/*
 * Stand-in for org.webrtc.AudioSource of the old (2013) libjingle Java API. Part of the plain
 * org.webrtc stand-in in stubs/lib: it opens no microphone.
 */
package org.webrtc;

/** The source behind a local audio track, with the constraints it was made with. */
public class AudioSource {
    final MediaConstraints constraints;

    AudioSource(MediaConstraints constraints) {
        this.constraints = constraints;
    }
}
