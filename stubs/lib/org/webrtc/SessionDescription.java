/*
 * Stand-in for org.webrtc.SessionDescription of the old (2013) libjingle Java API, which no served
 * package carries. Part of the plain org.webrtc stand-in in stubs/lib (no media engine).
 */
package org.webrtc;

/** An SDP text with its role in the offer/answer exchange. */
public class SessionDescription {
    public enum Type {
        OFFER, PRANSWER, ANSWER;

        public String canonicalForm() {
            return name().toLowerCase();
        }
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
