/*
 * Stand-in for org.webrtc.PeerConnection of the old (2013) libjingle Java API (addStream with
 * constraints, Observer.onError), which no served package carries. Part of the plain org.webrtc
 * stand-in in stubs/lib. It has no media engine: it answers a remote offer with an SDP answer
 * computed from the offer's media sections, gathers one host candidate per accepted section on a
 * loopback UDP socket, and reports signaling, gathering and ICE states to the Observer. ICE is
 * taken as connected once the offer names a remote address; no packet is exchanged and no media
 * flows. ICE servers are not contacted.
 */
package org.webrtc;

import android.util.Base64;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * One peer connection. Every call that changes state runs in order on the connection's own
 * signaling thread, and the Observer and SdpObserver callbacks come from that thread.
 */
public class PeerConnection {
    /** A STUN or TURN server URI with its credentials. */
    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        public IceServer(String uri) {
            this(uri, "", "");
        }

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }

        @Override
        public String toString() {
            return uri + "[" + username + ":" + password + "]";
        }
    }

    public enum IceGatheringState {
        NEW, GATHERING, COMPLETE
    }

    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
    }

    public enum SignalingState {
        STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED
    }

    /** What the application implements to follow the connection. */
    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onError();

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();
    }

    private static final String HOST = "127.0.0.1";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final List<IceServer> mIceServers;
    private final MediaConstraints mConstraints;
    private final Observer mObserver;
    private final List<MediaStream> mLocalStreams = new ArrayList<MediaStream>();
    private final List<DatagramSocket> mSockets = new ArrayList<DatagramSocket>();
    private final String mIceUfrag = randomToken(3);
    private final String mIcePwd = randomToken(18);
    private final long mSessionId = RANDOM.nextLong() & Long.MAX_VALUE;
    private final ExecutorService mSignaling;
    private volatile Thread mSignalingThread;

    private volatile SessionDescription mLocalDescription = null;
    private volatile SessionDescription mRemoteDescription = null;
    private volatile SignalingState mSignalingState = SignalingState.STABLE;
    private volatile IceConnectionState mIceConnectionState = IceConnectionState.NEW;

    PeerConnection(List<IceServer> iceServers, MediaConstraints constraints, Observer observer) {
        mIceServers = new ArrayList<IceServer>(iceServers);
        mConstraints = constraints;
        mObserver = observer;
        mSignaling = Executors.newSingleThreadExecutor(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "SignalingThread");
                thread.setDaemon(true);
                mSignalingThread = thread;
                return thread;
            }
        });
    }

    public SessionDescription getLocalDescription() {
        return mLocalDescription;
    }

    public SessionDescription getRemoteDescription() {
        return mRemoteDescription;
    }

    public IceConnectionState iceConnectionState() {
        return mIceConnectionState;
    }

    /** The stream's audio tracks are offered to the remote side in the next answer. */
    public boolean addStream(final MediaStream stream, MediaConstraints constraints) {
        // The constraints argument is ignored here. No onRenegotiationNeeded follows the added
        // stream, unlike the real connection, which asks for renegotiation when a stream is added.
        return call(new Runnable() {
            public void run() {
                if (mSignalingState != SignalingState.CLOSED && !mLocalStreams.contains(stream)) {
                    mLocalStreams.add(stream);
                }
            }
        });
    }

    /** Only an offer is taken, since this connection only ever answers. */
    public void setRemoteDescription(final SdpObserver observer, final SessionDescription sdp) {
        mSignaling.execute(new Runnable() {
            public void run() {
                // Only an offer in the STABLE state is taken here. The real connection also
                // accepts a remote answer or provisional answer after its own local offer, which
                // this stub cannot make.
                if (mSignalingState != SignalingState.STABLE || sdp.type != SessionDescription.Type.OFFER) {
                    observer.onSetFailure("Called in wrong state: " + mSignalingState + " with " + sdp.type.canonicalForm());
                    return;
                }
                List<List<String>> offer = split(sdp.description);
                if (offer == null) {
                    observer.onSetFailure("Failed to parse SessionDescription");
                    return;
                }
                mRemoteDescription = sdp;
                setSignalingState(SignalingState.HAVE_REMOTE_OFFER);
                for (MediaStream stream : remoteStreams(offer)) {
                    mObserver.onAddStream(stream);
                }
                observer.onSetSuccess();
            }
        });
    }

    public void createAnswer(final SdpObserver observer, final MediaConstraints constraints) {
        mSignaling.execute(new Runnable() {
            public void run() {
                if (mSignalingState != SignalingState.HAVE_REMOTE_OFFER) {
                    observer.onCreateFailure("CreateAnswer called without a remote offer");
                    return;
                }
                String answer = buildAnswer(split(mRemoteDescription.description), constraints);
                observer.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, answer));
            }
        });
    }

    /** Setting the answer ends the exchange and starts candidate gathering and ICE. */
    public void setLocalDescription(final SdpObserver observer, final SessionDescription sdp) {
        mSignaling.execute(new Runnable() {
            public void run() {
                // Only an answer to the remote offer can be set here. The real connection also
                // sets a local offer made by its createOffer, a method this stub does not have.
                if (mSignalingState != SignalingState.HAVE_REMOTE_OFFER || sdp.type != SessionDescription.Type.ANSWER) {
                    observer.onSetFailure("Called in wrong state: " + mSignalingState + " with " + sdp.type.canonicalForm());
                    return;
                }
                List<List<String>> answer = split(sdp.description);
                if (answer == null || answer.size() != split(mRemoteDescription.description).size()) {
                    observer.onSetFailure("Answer does not match the offer's media sections");
                    return;
                }
                mLocalDescription = sdp;
                setSignalingState(SignalingState.STABLE);
                observer.onSetSuccess();
                if (!isClosed()) {
                    gatherAndConnect(answer);
                }
            }
        });
    }

    /** Reports CLOSED before it returns, also when called from an Observer callback. */
    public void close() {
        call(new Runnable() {
            public void run() {
                if (isClosed()) {
                    return;
                }
                for (DatagramSocket socket : mSockets) {
                    socket.close();
                }
                mSockets.clear();
                setSignalingState(SignalingState.CLOSED);
                setIceConnectionState(IceConnectionState.CLOSED);
            }
        });
    }

    public void dispose() {
        close();
        mSignaling.shutdown();
    }

    /** Runs task on the signaling thread and waits for it; true unless it failed. */
    private boolean call(Runnable task) {
        if (Thread.currentThread() == mSignalingThread) {
            task.run();
            return true;
        }
        Future<?> done = mSignaling.submit(task);
        try {
            done.get();
            return true;
        } catch (Exception e) {
            Logging.log(Logging.Severity.LS_ERROR, "PeerConnection call failed: " + e);
            return false;
        }
    }

    private void setSignalingState(SignalingState state) {
        mSignalingState = state;
        mObserver.onSignalingChange(state);
    }

    private void setIceConnectionState(IceConnectionState state) {
        mIceConnectionState = state;
        mObserver.onIceConnectionChange(state);
    }

    private void setIceGatheringState(IceGatheringState state) {
        mObserver.onIceGatheringChange(state);
    }

    /** True once close() has run, also from inside an Observer callback. */
    private boolean isClosed() {
        return mSignalingState == SignalingState.CLOSED;
    }

    /**
     * One host candidate per accepted media section, on its own loopback UDP socket. The local
     * description then names those ports, as the real library's does once gathering is done.
     */
    private void gatherAndConnect(List<List<String>> answer) {
        setIceGatheringState(IceGatheringState.GATHERING);
        int gathered = 0;
        if (isClosed()) {
            return;
        }
        for (int i = 1; i < answer.size(); i++) {
            List<String> section = answer.get(i);
            String[] mLine = section.get(0).split(" ");
            if (mLine.length < 2 || "0".equals(mLine[1])) {
                continue;
            }
            DatagramSocket socket;
            try {
                socket = new DatagramSocket(0, InetAddress.getByName(HOST));
            } catch (Exception e) {
                Logging.log(Logging.Severity.LS_WARNING, "No host candidate for section " + (i - 1) + ": " + e);
                continue;
            }
            mSockets.add(socket);
            int port = socket.getLocalPort();
            mLine[1] = String.valueOf(port);
            section.set(0, join(mLine, " "));
            for (int j = 1; j < section.size(); j++) {
                if (section.get(j).startsWith("c=")) {
                    section.set(j, "c=IN IP4 " + HOST);
                }
            }
            String candidate = "candidate:" + i + " 1 udp 2130706431 " + HOST + " " + port + " typ host generation 0";
            section.add("a=" + candidate);
            gathered++;
            mObserver.onIceCandidate(new IceCandidate(attr(section, "mid"), i - 1, candidate));
            if (isClosed()) {
                return;
            }
        }
        StringBuilder sdp = new StringBuilder();
        for (List<String> lines : answer) {
            for (String line : lines) {
                sdp.append(line).append("\r\n");
            }
        }
        mLocalDescription = new SessionDescription(SessionDescription.Type.ANSWER, sdp.toString());
        setIceGatheringState(IceGatheringState.COMPLETE);
        if (isClosed()) {
            return;
        }
        setIceConnectionState(IceConnectionState.CHECKING);
        if (isClosed()) {
            return;
        }
        boolean reachable = gathered > 0 && hasRemoteAddress(split(mRemoteDescription.description));
        Logging.log(Logging.Severity.LS_INFO, "ICE " + (reachable ? "connected" : "failed") + " with " + mIceServers.size() + " ICE servers");
        setIceConnectionState(reachable ? IceConnectionState.CONNECTED : IceConnectionState.FAILED);
    }

    /** True when an accepted section of the offer has a candidate or a connection address. */
    private static boolean hasRemoteAddress(List<List<String>> offer) {
        String sessionAddress = connectionAddress(offer.get(0));
        for (int i = 1; i < offer.size(); i++) {
            List<String> section = offer.get(i);
            String[] mLine = section.get(0).split(" ");
            if (mLine.length < 2 || "0".equals(mLine[1])) {
                continue;
            }
            if (attr(section, "candidate") != null) {
                return true;
            }
            String address = connectionAddress(section);
            if (address == null) {
                address = sessionAddress;
            }
            if (address != null && !"0.0.0.0".equals(address)) {
                return true;
            }
        }
        return false;
    }

    private static String connectionAddress(List<String> lines) {
        for (String line : lines) {
            if (line.startsWith("c=")) {
                String[] parts = line.split(" ");
                return parts.length >= 3 ? parts[2].split("/")[0] : null;
            }
        }
        return null;
    }

    /** The remote streams, by stream label, made of the audio and video sections the offer sends. */
    private static List<MediaStream> remoteStreams(List<List<String>> offer) {
        Map<String, MediaStream> streams = new LinkedHashMap<String, MediaStream>();
        for (int i = 1; i < offer.size(); i++) {
            List<String> section = offer.get(i);
            String[] mLine = section.get(0).substring(2).split(" ");
            String media = mLine[0];
            String direction = direction(section);
            if (mLine.length < 2 || "0".equals(mLine[1])
                    || !("audio".equals(media) || "video".equals(media))
                    || !("sendrecv".equals(direction) || "sendonly".equals(direction))) {
                continue;
            }
            String label = "default";
            String trackId = media + (i - 1);
            for (String line : section) {
                String[] msid = null;
                if (line.startsWith("a=msid:")) {
                    msid = line.substring("a=msid:".length()).split(" ");
                } else if (line.startsWith("a=ssrc:") && line.contains(" msid:")) {
                    msid = line.substring(line.indexOf(" msid:") + " msid:".length()).split(" ");
                }
                if (msid != null) {
                    label = msid[0];
                    if (msid.length > 1) {
                        trackId = msid[1];
                    }
                    break;
                }
            }
            MediaStream stream = streams.get(label);
            if (stream == null) {
                stream = new MediaStream(label);
                streams.put(label, stream);
            }
            if ("audio".equals(media)) {
                stream.audioTracks.add(new AudioTrack(trackId));
            } else {
                stream.videoTracks.add(new VideoTrack(trackId));
            }
        }
        return new ArrayList<MediaStream>(streams.values());
    }

    /**
     * Mirrors each media section of the offer with the same codecs. A section sends only local
     * audio tracks, and receives what the offer sends unless OfferToReceiveAudio/Video is "false".
     * SDES keys are answered with a fresh key of the first offered suite. Candidates follow once
     * gathered, so the created answer has the placeholder address 0.0.0.0 and port 9.
     */
    private String buildAnswer(List<List<String>> offer, MediaConstraints constraints) {
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\n");
        sdp.append("o=- ").append(mSessionId).append(" 2 IN IP4 ").append(HOST).append("\r\n");
        sdp.append("s=-\r\n");
        sdp.append("t=0 0\r\n");
        String bundle = attr(offer.get(0), "group");
        if (bundle != null) {
            sdp.append("a=group:").append(bundle).append("\r\n");
        }
        List<AudioTrack> localAudio = new ArrayList<AudioTrack>();
        List<String> localLabels = new ArrayList<String>();
        // Only the audio tracks of local streams go into the answer. The real library also sends
        // local video tracks, but here a video section never sends.
        for (MediaStream stream : mLocalStreams) {
            localAudio.addAll(stream.audioTracks);
            for (int k = 0; k < stream.audioTracks.size(); k++) {
                localLabels.add(stream.label());
            }
        }
        if (!mLocalStreams.isEmpty()) {
            StringBuilder wms = new StringBuilder("a=msid-semantic: WMS");
            for (MediaStream stream : mLocalStreams) {
                wms.append(' ').append(stream.label());
            }
            sdp.append(wms).append("\r\n");
        }
        String cname = randomToken(12);
        for (int i = 1; i < offer.size(); i++) {
            List<String> section = offer.get(i);
            String[] mLine = section.get(0).substring(2).split(" ");
            String media = mLine[0];
            boolean rejected = mLine.length < 4 || "0".equals(mLine[1]);
            String mid = attr(section, "mid");
            sdp.append("m=").append(media).append(rejected ? " 0" : " 9");
            for (int k = 2; k < mLine.length; k++) {
                sdp.append(' ').append(mLine[k]);
            }
            sdp.append("\r\n");
            sdp.append("c=IN IP4 0.0.0.0\r\n");
            if (mid != null) {
                sdp.append("a=mid:").append(mid).append("\r\n");
            }
            if (rejected) {
                continue;
            }
            sdp.append("a=ice-ufrag:").append(mIceUfrag).append("\r\n");
            sdp.append("a=ice-pwd:").append(mIcePwd).append("\r\n");
            String offered = direction(section);
            boolean remoteSends = "sendrecv".equals(offered) || "sendonly".equals(offered);
            boolean remoteReceives = "sendrecv".equals(offered) || "recvonly".equals(offered);
            boolean sendAudio = "audio".equals(media) && !localAudio.isEmpty() && remoteReceives;
            String receiveKey = "audio".equals(media) ? "OfferToReceiveAudio"
                    : "video".equals(media) ? "OfferToReceiveVideo" : null;
            boolean receive = remoteSends && (receiveKey == null || !"false".equals(constraints.find(receiveKey)));
            sdp.append("a=").append(sendAudio ? (receive ? "sendrecv" : "sendonly")
                    : (receive ? "recvonly" : "inactive")).append("\r\n");
            if (section.contains("a=rtcp-mux")) {
                sdp.append("a=rtcp-mux\r\n");
            }
            String crypto = attr(section, "crypto");
            if (crypto != null) {
                String[] parts = crypto.split(" ");
                byte[] key = new byte[30];
                RANDOM.nextBytes(key);
                sdp.append("a=crypto:").append(parts[0]).append(' ').append(parts.length > 1 ? parts[1] : "")
                        .append(" inline:").append(Base64.encodeToString(key, Base64.NO_WRAP)).append("\r\n");
            }
            for (String line : section) {
                if (line.startsWith("a=rtpmap:") || line.startsWith("a=fmtp:") || line.startsWith("a=rtcp-fb:")) {
                    sdp.append(line).append("\r\n");
                }
            }
            if (sendAudio) {
                for (int k = 0; k < localAudio.size(); k++) {
                    String ssrc = "a=ssrc:" + (RANDOM.nextInt() & Integer.MAX_VALUE);
                    String label = localLabels.get(k);
                    String track = localAudio.get(k).id();
                    sdp.append(ssrc).append(" cname:").append(cname).append("\r\n");
                    sdp.append(ssrc).append(" msid:").append(label).append(' ').append(track).append("\r\n");
                    sdp.append(ssrc).append(" mslabel:").append(label).append("\r\n");
                    sdp.append(ssrc).append(" label:").append(track).append("\r\n");
                }
            }
        }
        return sdp.toString();
    }

    /**
     * The session part first, then one list per media section starting with its m= line. Null
     * when the text is not an SDP with at least one media section.
     */
    static List<List<String>> split(String sdp) {
        if (sdp == null) {
            return null;
        }
        List<List<String>> parts = new ArrayList<List<String>>();
        List<String> current = new ArrayList<String>();
        parts.add(current);
        for (String line : sdp.split("\r?\n")) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.length() < 2 || line.charAt(1) != '=') {
                return null;
            }
            if (line.startsWith("m=")) {
                current = new ArrayList<String>();
                parts.add(current);
            }
            current.add(line);
        }
        if (parts.get(0).isEmpty() || !"v=0".equals(parts.get(0).get(0)) || parts.size() < 2) {
            return null;
        }
        return parts;
    }

    /** The value of the first "a=name:value" line, or null. */
    static String attr(List<String> lines, String name) {
        String prefix = "a=" + name + ":";
        for (String line : lines) {
            if (line.startsWith(prefix)) {
                return line.substring(prefix.length());
            }
        }
        return null;
    }

    private static String direction(List<String> section) {
        for (String line : section) {
            if (line.equals("a=sendrecv") || line.equals("a=sendonly") || line.equals("a=recvonly")
                    || line.equals("a=inactive")) {
                return line.substring(2);
            }
        }
        return "sendrecv";
    }

    private static String join(String[] parts, String separator) {
        StringBuilder joined = new StringBuilder();
        for (String part : parts) {
            if (joined.length() > 0) {
                joined.append(separator);
            }
            joined.append(part);
        }
        return joined.toString();
    }

    /** Characters from the ICE alphabet: 4 for every 3 random bytes. */
    private static String randomToken(int bytes) {
        byte[] raw = new byte[bytes];
        RANDOM.nextBytes(raw);
        return Base64.encodeToString(raw, Base64.NO_WRAP);
    }
}
