/*
 * Stand-in for org.webrtc.SdpObserver of the old (2013) libjingle Java API. Part of the plain
 * org.webrtc stand-in in stubs/lib (no media engine).
 */
package org.webrtc;

/** Results of the asynchronous create/set description calls of a PeerConnection. */
public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
