/*
 * Wraps one WebRTC peer connection that answers a remote offer and shows remote video. The
 * constructor builds two observers that are reused for every call. init must run first: it sets
 * the audio routing, creates the factory and the connection, and can add a local audio stream.
 * createAnswer applies the offer and asks for an answer, which SDPObserver then installs as the
 * local description. PCObserver passes ICE state changes, gathering completion and errors to the
 * listener, getLocalSDP reads the local description back, and close releases the connection and
 * then the factory.
 */
package com.dalravex.smarthome.media;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import java.util.EnumSet;
import java.util.List;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoRenderer;

public class PeerSession {
    private static final String TAG = "PeerSession";
    private final PCObserver mPCObserver;
    private final SDPObserver mSDPObserver;
    /**
     * Null until init runs and again after close; createAnswer, getLocalSDP and both observers
     * read it, so they need init to have run first.
     */
    private PeerConnection mPeerConnection = null;
    private Activity mActivity = null;
    private IPeerSessionListener mListener = null;
    private PeerConnectionFactory mPeerConnectionFactory;
    private VideoStreamsView mVideoStreamsView;

    /**
     * The hardware volume keys of the activity are bound to the music stream from construction on.
     */
    public PeerSession(Activity activity, IPeerSessionListener listener) {
        mActivity = activity;
        mListener = listener;
        mPCObserver = new PCObserver();
        mSDPObserver = new SDPObserver();
        mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Returns false only when creating the factory or turning on tracing throws. isMute true mutes
     * the microphone and turns the speakerphone off; false turns both on. enableLocal adds a
     * stream holding one audio track and no video track.
     */
    public boolean init(List<PeerConnection.IceServer> iceServers, VideoStreamsView vsView, boolean enableLocal, boolean isMute) {
        mVideoStreamsView = vsView;
        AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        if (isMute) {
            audioManager.setMicrophoneMute(true);
            audioManager.setSpeakerphoneOn(false);
        } else {
            audioManager.setMicrophoneMute(false);
            audioManager.setSpeakerphoneOn(true);
        }

        try {
            this.mPeerConnectionFactory = new PeerConnectionFactory();
            // Tracing is inside the try, so a failure here also makes init return false, as a
            // factory failure does.
            Logging.enableTracing(
                    "logcat:",
                    EnumSet.of(Logging.TraceLevel.TRACE_ALL),
                    Logging.Severity.LS_VERBOSE);
        } catch (Exception e) {
            Log.e("DalraVex", "创建视频通道连接错误");
            return false;
        }

        // Both flags are optional constraints: RTP data channels on and DTLS-SRTP key agreement
        // off.
        MediaConstraints pcConstraints = new MediaConstraints();
        pcConstraints.optional.add(
                new MediaConstraints.KeyValuePair("RtpDataChannels", "true"));
        pcConstraints.optional.add(
                new MediaConstraints.KeyValuePair(
                        "DtlsSrtpKeyAgreement", "false"));

        mPeerConnection = mPeerConnectionFactory.createPeerConnection(iceServers, pcConstraints, mPCObserver);
        if (enableLocal) {
            MediaStream lMS = mPeerConnectionFactory.createLocalMediaStream("ARDAMS");
            MediaConstraints audioConstraints = new MediaConstraints();
            // All four audio processing options are mandatory for the local audio source.
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl", "true"));
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googHighpassFilter", "true"));
            lMS.addTrack(mPeerConnectionFactory.createAudioTrack("ARDAMSa0", mPeerConnectionFactory.createAudioSource(audioConstraints)));
            mPeerConnection.addStream(lMS, new MediaConstraints());
        }
        return true;
    }

    /**
     * The incoming string is always typed as an OFFER, so this session can only act as the
     * answering side.
     */
    private void setRemoteSDP(String sdpString) {
        SessionDescription sdp = new SessionDescription(
                SessionDescription.Type.OFFER, sdpString);
        mPeerConnection.setRemoteDescription(mSDPObserver, sdp);
    }

    /**
     * Both steps are asynchronous and report to mSDPObserver. The remote offer is applied before
     * the answer is requested; an error in either step reaches the listener through onSetFailure
     * or onCreateFailure.
     */
    public void createAnswer(String sdpString) {
        setRemoteSDP(sdpString);
        MediaConstraints sdpMediaConstraints = new MediaConstraints();
        // The answer asks to receive both audio and video, with voice activity detection and RTP
        // multiplexing off.
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("VoiceActivityDetection", "false"));
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googUseRtpMUX", "false"));
        sdpMediaConstraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "false"));
        mPeerConnection.createAnswer(mSDPObserver, sdpMediaConstraints);
    }

    /**
     * Returns an empty string when the ICE connection is CLOSED; otherwise it returns the text of
     * the current local description.
     */
    public String getLocalSDP() {
        String description = "";
        if (mPeerConnection.iceConnectionState() != PeerConnection.IceConnectionState.CLOSED) {
            SessionDescription sdp = mPeerConnection.getLocalDescription();
            description = sdp.description;
        }
        return description;
    }

    /**
     * The connection is closed and disposed before the factory that created it. The null checks
     * and resets make a second call do nothing.
     */
    public void close() {
        if (mPeerConnection != null) {
            mPeerConnection.close();
            mPeerConnection.dispose();
            mPeerConnection = null;
        }
        if (mPeerConnectionFactory != null) {
            mPeerConnectionFactory.dispose();
            mPeerConnectionFactory = null;
        }
    }

    /**
     * Listener methods are called straight from these callbacks without a switch of thread; only
     * the stream callbacks move their work to the UI thread.
     */
    private class PCObserver implements PeerConnection.Observer {
        @Override
        public void onError() {
            if (mListener != null) {
                mListener.onError();
            }
        }

        @Override
        public void onSignalingChange(
                PeerConnection.SignalingState newState) {
            Log.d(TAG, "onSignalingChange:"
                    + newState.name());
        }

        /**
         * Candidates are only logged; none is passed to the listener one by one.
         */
        @Override
        public void onIceCandidate(IceCandidate candidate) {
            Log.d(TAG, "onIceCandidateEvent:"
                    + candidate.sdp);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            Log.d(TAG, "连接状态改变:" + newState.name());
            if (mListener != null) {
                mListener.onConnectionChange(newState);
            }
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
            Log.d(TAG, "信号采集改变:" + newState.name());
            // Completion is reported only while the connection is not CLOSED, so gathering that
            // ends after close sends no event.
            if (mPeerConnection.iceConnectionState() != PeerConnection.IceConnectionState.CLOSED) {
                if (newState == PeerConnection.IceGatheringState.COMPLETE) {
                    if (mListener != null) {
                        mListener.onGatheringComplete();
                    }
                }
            }
        }

        @Override
        public void onAddStream(final MediaStream stream) {
            // Only the first video track gets a renderer, tagged as the REMOTE endpoint. Nothing
            // is drawn when there is no video track or no view was given to init.
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (stream.videoTracks.size() > 0) {
                        if (mVideoStreamsView != null) {
                            stream.videoTracks.get(0).addRenderer(new VideoRenderer(new VideoCallbacks(mVideoStreamsView, VideoStreamsView.Endpoint.REMOTE)));
                        }
                    }
                }
            });
        }

        @Override
        public void onRemoveStream(final MediaStream stream) {
            // Only the first video track is disposed, on the UI thread, just as only that track
            // got a renderer.
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (stream.videoTracks.size() > 0)
                        stream.videoTracks.get(0).dispose();
                }
            });
        }

        @Override
        public void onDataChannel(final DataChannel dc) {
            Log.d(TAG, "PeerSession doesn't use data channels, but got: " + dc.label() + " anyway!");
        }

        @Override
        public void onRenegotiationNeeded() {
        }
    }

    /**
     * One observer serves both creating and setting descriptions. Because the created answer is
     * set with this same observer, a failure to apply it also ends in onSetFailure.
     */
    private class SDPObserver implements SdpObserver {
        @Override
        public void onCreateSuccess(SessionDescription sdp) {
            // The answer becomes the local description as soon as it is created; no other step
            // installs it.
            mPeerConnection.setLocalDescription(mSDPObserver, sdp);
        }

        @Override
        public void onSetSuccess() {

        }

        @Override
        public void onCreateFailure(String error) {
            Log.e(TAG, "createSDP error: " + error);
            if (mListener != null) {
                mListener.onError();
            }
        }

        @Override
        public void onSetFailure(String error) {
            Log.e(TAG, "setSDP error: " + error);
            if (mListener != null) {
                mListener.onError();
            }
        }
    }

    /**
     * Passes decoded frames and size changes from a video track to the view for one endpoint.
     */
    private class VideoCallbacks implements VideoRenderer.Callbacks {
        private final VideoStreamsView view;
        private final VideoStreamsView.Endpoint stream;

        public VideoCallbacks(
                VideoStreamsView view, VideoStreamsView.Endpoint stream) {
            this.view = view;
            this.stream = stream;
        }

        @Override
        public void setSize(final int width, final int height) {
            // The size change is handed to the view through queueEvent, not applied on the calling
            // thread.
            view.queueEvent(new Runnable() {
                public void run() {
                    view.setSize(stream, width, height);
                }
            });
        }

        @Override
        public void renderFrame(VideoRenderer.I420Frame frame) {
            view.queueFrame(stream, frame);
        }
    }
}
