/*
 * Stand-in for org.webrtc.DataChannel of the old (2013) libjingle Java API. Part of the plain
 * org.webrtc stand-in in stubs/lib: it carries no data, so nothing opens one.
 */
package org.webrtc;

/** A data channel as announced to PeerConnection.Observer.onDataChannel. */
public class DataChannel {
    private final String label;

    DataChannel(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }
}
