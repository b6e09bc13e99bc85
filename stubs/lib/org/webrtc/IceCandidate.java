/*
 * Stand-in for org.webrtc.IceCandidate of the old (2013) libjingle Java API. Part of the plain
 * org.webrtc stand-in in stubs/lib (no media engine).
 */
package org.webrtc;

/** One gathered ICE candidate: the media section it belongs to and its "candidate:" line. */
public class IceCandidate {
    public final String sdpMid;
    public final int sdpMLineIndex;
    public final String sdp;

    public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
        this.sdpMid = sdpMid;
        this.sdpMLineIndex = sdpMLineIndex;
        this.sdp = sdp;
    }

    @Override
    public String toString() {
        return sdpMid + ":" + sdpMLineIndex + ":" + sdp;
    }
}
