/*
 * Callbacks a peer session raises for ICE state changes, errors and completed candidate gathering.
 */
package com.dalravex.smarthome.media;

import org.webrtc.PeerConnection;

public interface IPeerSessionListener {
    void onConnectionChange(PeerConnection.IceConnectionState newState);

    void onError();

    void onGatheringComplete();
}
