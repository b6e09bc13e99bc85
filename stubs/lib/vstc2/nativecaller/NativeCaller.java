/*
 * Stand-in for vstc2.nativecaller.NativeCaller, the JNI facade of the P2P camera SDK (its native
 * libraries are Android-only and no registry serves them). It plays the SDK and one camera per
 * device id: a connect reports CONNECTING then ON_LINE (INVALID_ID for an empty id, CONNECT_FAILED
 * before PPPPInitial), a live stream delivers a solid 640x480 YUV420 picture ten times a second,
 * and pan/tilt commands move the camera, which shows as the picture's colour (pan turns the hue,
 * tilt the brightness). Reports go through com.neat.p2pcameravsdk.BridgeService from one worker
 * thread. YUV4202RGB565 converts for real. Only the members FragmentP2PCamera calls.
 */
package vstc2.nativecaller;

import com.neat.p2pcameravsdk.BridgeService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/** Static calls into the P2P camera library. Each returns 0 (or 1 for setup) on success, -1 otherwise. */
public class NativeCaller {
    /** BridgeService message type of a connection status. */
    private static final int MSG_TYPE_PPPP_STATUS = 0;
    private static final int PPPP_STATUS_CONNECTING = 0;
    private static final int PPPP_STATUS_ON_LINE = 2;
    private static final int PPPP_STATUS_CONNECT_FAILED = 3;
    private static final int PPPP_STATUS_INVALID_ID = 5;
    /** PPPPGetSystemParams type that asks for the picture settings. */
    private static final int PARAMS_CAMERA = 4;
    /** PTZ move commands; the odd numbers, which stop a move, are ignored here. */
    private static final int PTZ_DOWN = 0;
    private static final int PTZ_UP = 2;
    private static final int PTZ_RIGHT = 4;
    private static final int PTZ_LEFT = 6;
    private static final int PTZ_LIMIT = 8;

    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 480;
    private static final long FRAME_INTERVAL_MS = 100;

    /** One connected camera. */
    private static class Camera {
        int pan = 0;
        int tilt = 0;
        int brightness = 0;
        int contrast = 128;
        int saturation = 128;
        ScheduledFuture<?> stream = null;
    }

    private static String sServer = null;
    private static ScheduledExecutorService sWorker = null;
    private static final Map<String, Camera> sCameras = new HashMap<String, Camera>();

    /** The P2P server string the connections go through. */
    public static synchronized int PPPPInitial(String svr) {
        sServer = svr;
        return 1;
    }

    /** Starts the library's worker; calls that report need it. */
    public static synchronized int Init() {
        if (sWorker == null) {
            sWorker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "P2PCamera");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return 1;
    }

    /** Drops every connection and stream, and the worker. */
    public static synchronized int Free() {
        for (Camera camera : sCameras.values()) {
            stopStream(camera);
        }
        sCameras.clear();
        if (sWorker != null) {
            sWorker.shutdown();
            sWorker = null;
        }
        return 1;
    }

    public static synchronized int StartPPPP(final String did, String user, String pwd) {
        if (sWorker == null) {
            return -1;
        }
        final boolean initialized = sServer != null;
        sWorker.execute(new Runnable() {
            public void run() {
                BridgeService.notifyMessage(did, MSG_TYPE_PPPP_STATUS, PPPP_STATUS_CONNECTING);
                int status;
                if (did == null || did.trim().isEmpty()) {
                    status = PPPP_STATUS_INVALID_ID;
                } else if (!initialized) {
                    status = PPPP_STATUS_CONNECT_FAILED;
                } else {
                    synchronized (NativeCaller.class) {
                        if (!sCameras.containsKey(did)) {
                            sCameras.put(did, new Camera());
                        }
                    }
                    status = PPPP_STATUS_ON_LINE;
                }
                BridgeService.notifyMessage(did, MSG_TYPE_PPPP_STATUS, status);
            }
        });
        return 0;
    }

    public static synchronized int StopPPPP(String did) {
        Camera camera = sCameras.remove(did);
        if (camera == null) {
            return -1;
        }
        stopStream(camera);
        return 0;
    }

    /** Streams from a connected camera until stopped; the stream and sub-stream numbers pick nothing here. */
    public static synchronized int StartPPPPLivestream(final String did, int streamid, int substreamid) {
        final Camera camera = sCameras.get(did);
        if (camera == null || sWorker == null) {
            return -1;
        }
        if (camera.stream == null) {
            camera.stream = sWorker.scheduleAtFixedRate(new Runnable() {
                public void run() {
                    byte[] frame;
                    synchronized (NativeCaller.class) {
                        frame = solidFrame(camera.pan, camera.tilt);
                    }
                    BridgeService.deliverVideo(frame, 1, frame.length, FRAME_WIDTH, FRAME_HEIGHT);
                }
            }, 0, FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS);
        }
        return 0;
    }

    public static synchronized int StopPPPPLivestream(String did) {
        Camera camera = sCameras.get(did);
        if (camera == null) {
            return -1;
        }
        stopStream(camera);
        return 0;
    }

    /** Type 4 reports the picture settings (resolution 0 is 640x480) through callBackCameraParamNotify. */
    public static synchronized int PPPPGetSystemParams(final String did, int type) {
        final Camera camera = sCameras.get(did);
        if (camera == null || sWorker == null || type != PARAMS_CAMERA) {
            return -1;
        }
        final int brightness = camera.brightness;
        final int contrast = camera.contrast;
        final int saturation = camera.saturation;
        sWorker.execute(new Runnable() {
            public void run() {
                BridgeService.deliverCameraParams(did, 0, brightness, contrast, 0, saturation, 0);
            }
        });
        return 0;
    }

    /** One step per command: 0 down, 2 up, 4 right, 6 left, each up to 8 steps from the centre. */
    public static synchronized int PPPPPTZControl(String did, int command) {
        Camera camera = sCameras.get(did);
        if (camera == null) {
            return -1;
        }
        switch (command) {
            case PTZ_DOWN:
                camera.tilt = Math.max(-PTZ_LIMIT, camera.tilt - 1);
                break;
            case PTZ_UP:
                camera.tilt = Math.min(PTZ_LIMIT, camera.tilt + 1);
                break;
            case PTZ_RIGHT:
                camera.pan = Math.min(PTZ_LIMIT, camera.pan + 1);
                break;
            case PTZ_LEFT:
                camera.pan = Math.max(-PTZ_LIMIT, camera.pan - 1);
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Converts a planar YUV 4:2:0 picture (Y, then U, then V at half size) to RGB_565 pixels, two
     * bytes each with the low byte first, as Bitmap.copyPixelsFromBuffer reads them.
     */
    public static int YUV4202RGB565(byte[] yuv, byte[] rgb, int width, int height) {
        int chromaWidth = (width + 1) / 2;
        int uStart = width * height;
        int vStart = uStart + chromaWidth * ((height + 1) / 2);
        if (yuv.length < vStart + (vStart - uStart) || rgb.length < width * height * 2) {
            return -1;
        }
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int chroma = (row / 2) * chromaWidth + col / 2;
                int c = (yuv[row * width + col] & 0xff) - 16;
                int d = (yuv[uStart + chroma] & 0xff) - 128;
                int e = (yuv[vStart + chroma] & 0xff) - 128;
                int r = clamp((298 * c + 409 * e + 128) >> 8);
                int g = clamp((298 * c - 100 * d - 208 * e + 128) >> 8);
                int b = clamp((298 * c + 516 * d + 128) >> 8);
                int pixel = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
                int at = (row * width + col) * 2;
                rgb[at] = (byte) pixel;
                rgb[at + 1] = (byte) (pixel >> 8);
            }
        }
        return 0;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : value > 255 ? 255 : value;
    }

    private static void stopStream(Camera camera) {
        if (camera.stream != null) {
            camera.stream.cancel(false);
            camera.stream = null;
        }
    }

    /** Mid grey at the centre; tilt raises or lowers Y, pan moves U and V in opposite directions. */
    private static byte[] solidFrame(int pan, int tilt) {
        int lumaSize = FRAME_WIDTH * FRAME_HEIGHT;
        int chromaSize = lumaSize / 4;
        byte[] frame = new byte[lumaSize + 2 * chromaSize];
        Arrays.fill(frame, 0, lumaSize, (byte) (128 + tilt * 12));
        Arrays.fill(frame, lumaSize, lumaSize + chromaSize, (byte) (128 + pan * 12));
        Arrays.fill(frame, lumaSize + chromaSize, frame.length, (byte) (128 - pan * 12));
        return frame;
    }
}
