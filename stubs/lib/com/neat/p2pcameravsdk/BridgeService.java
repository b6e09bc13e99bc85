/*
 * Stand-in for com.neat.p2pcameravsdk.BridgeService of the P2P camera SDK (a jar over Android-only
 * native libraries that no registry serves). The SDK's native side is played by the stand-in
 * vstc2.nativecaller.NativeCaller, which reports through the dispatch methods at the end of this
 * class. Only the members FragmentP2PCamera uses, plus that dispatch.
 */
package com.neat.p2pcameravsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The service an app starts while it talks to P2P cameras, and the SDK's callback interfaces. */
public class BridgeService extends Service {
    /** Stream callbacks of a connected camera. */
    public interface PlayInterface {
        void callBackCameraParamNotify(String did, int resolution, int brightness, int contrast, int hue,
                int saturation, int flip);

        /** h264Data is 1 for a YUV420 (I420) frame, otherwise videobuf holds one JPEG image. */
        void callBaceVideoData(byte[] videobuf, int h264Data, int len, int width, int height);

        void callBackMessageNotify(String did, int msgType, int param);

        void callBackAudioData(byte[] pcm, int len);

        void callBackH264Data(byte[] h264, int type, int size);
    }

    /** Connection callbacks of a camera. */
    public interface IpcamClientInterface {
        void CameraStatus(String did, int status);

        void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3,
                String pwd3);

        /** type 0 is the connection status, param one of the PPPP_STATUS values of NativeCaller. */
        void BSMsgNotifyData(String did, int type, int param);

        void BSSnapshotNotify(String did, byte[] bImage, int len);
    }

    private static volatile PlayInterface sPlayInterface = null;
    private static volatile IpcamClientInterface sIpcamClientInterface = null;

    public static void setIpcamClientInterface(IpcamClientInterface ipcamClientInterface) {
        sIpcamClientInterface = ipcamClientInterface;
    }

    public static void setPlayInterface(PlayInterface playInterface) {
        sPlayInterface = playInterface;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** From the native side: a message of the given type about camera did. */
    public static void notifyMessage(String did, int type, int param) {
        IpcamClientInterface client = sIpcamClientInterface;
        if (client != null) {
            client.BSMsgNotifyData(did, type, param);
        }
    }

    /** From the native side: one video frame. */
    public static void deliverVideo(byte[] videobuf, int h264Data, int len, int width, int height) {
        PlayInterface play = sPlayInterface;
        if (play != null) {
            play.callBaceVideoData(videobuf, h264Data, len, width, height);
        }
    }

    /** From the native side: the camera's picture settings. */
    public static void deliverCameraParams(String did, int resolution, int brightness, int contrast, int hue,
            int saturation, int flip) {
        PlayInterface play = sPlayInterface;
        if (play != null) {
            play.callBackCameraParamNotify(did, resolution, brightness, contrast, hue, saturation, flip);
        }
    }
}
