/*
 * Stand-in for org.webrtc.PeerConnectionFactory of the old (2013) libjingle Java API
 * (initializeAndroidGlobals with 3 arguments), which no served package carries. Part of the plain
 * org.webrtc stand-in in stubs/lib: it loads no native library and has no media engine.
 */
package org.webrtc;

import java.util.List;

/** Builds peer connections, local streams and their tracks. */
public class PeerConnectionFactory {
    private static volatile Object sContext = null;
    private boolean mDisposed = false;

    /**
     * Must run once per process before a factory is built, as with the real library. Returns
     * false when context is null.
     */
    public static boolean initializeAndroidGlobals(Object context, boolean initializeAudio,
            boolean initializeVideo) {
        sContext = context;
        return context != null;
    }

    public PeerConnectionFactory() {
        if (sContext == null) {
            throw new RuntimeException("Failed to initialize PeerConnectionFactory!");
        }
    }

    /** ICE servers are kept for the record only: candidates are gathered on the loopback host. */
    public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers,
            MediaConstraints constraints, PeerConnection.Observer observer) {
        checkLive();
        Logging.log(Logging.Severity.LS_INFO, "createPeerConnection with " + iceServers.size() + " ICE servers");
        return new PeerConnection(iceServers, constraints, observer);
    }

    public MediaStream createLocalMediaStream(String label) {
        checkLive();
        return new MediaStream(label);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        checkLive();
        return new AudioSource(constraints);
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        checkLive();
        return new AudioTrack(id);
    }

    public void dispose() {
        mDisposed = true;
    }

    private void checkLive() {
        if (mDisposed) {
            throw new IllegalStateException("PeerConnectionFactory has been disposed");
        }
    }
}
