/*
 * Stand-in for org.webrtc.MediaStream of the old (2013) libjingle Java API. Part of the plain
 * org.webrtc stand-in in stubs/lib (no media engine).
 */
package org.webrtc;

import java.util.LinkedList;

/** A labelled group of audio and video tracks, local or announced by the remote SDP. */
public class MediaStream {
    public final LinkedList<AudioTrack> audioTracks = new LinkedList<AudioTrack>();
    public final LinkedList<VideoTrack> videoTracks = new LinkedList<VideoTrack>();
    private final String label;

    MediaStream(String label) {
        this.label = label;
    }

    public boolean addTrack(AudioTrack track) {
        return audioTracks.add(track);
    }

    public String label() {
        return label;
    }
}
