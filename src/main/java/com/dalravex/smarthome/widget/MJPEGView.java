/*
 * Draws the frames of an MJPEGInputStream on this SurfaceView from a background thread.
 * setSource() first ends any current playback, then starts a PlaybackThread that reads frames in a
 * loop. The surface callbacks record whether the surface exists and how large it is, and the
 * thread draws a frame only while the surface exists. destRect() uses the stored size and the
 * display mode to place each frame. The size and the flags are volatile because the UI thread
 * writes them and the playback thread reads them.
 */
package com.dalravex.smarthome.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalravex.smarthome.client.MJPEGInputStream;

import java.io.IOException;

/**
 * Plays an MJPEGInputStream: a thread reads and decodes the frames and draws each one on the
 * surface while it exists, placed by the display mode.
 */
public class MJPEGView extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "MJPEGView";
	/** The frame at its own size, centred. */
	public static final int SIZE_STANDARD = 1;
	/** The frame scaled to the largest size that fits, keeping its proportions, centred. */
	public static final int SIZE_BEST_FIT = 4;
	/** The frame stretched over the whole surface. */
	public static final int SIZE_FULLSCREEN = 8;

	private final SurfaceHolder mHolder;
	private final Paint mFpsPaint = new Paint();
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; frames read while it is false are
	 * counted but not drawn.
	 */
	private volatile boolean mSurfaceDone = false;
	private volatile boolean mShowFps = false;
	private volatile int mDisplayMode = SIZE_STANDARD;
	/**
	 * Both stay 0 until surfaceChanged runs, so a frame placed before then gets a rectangle based
	 * on a zero-size surface.
	 */
	private volatile int mSurfaceWidth = 0;
	private volatile int mSurfaceHeight = 0;
	private PlaybackThread mThread = null;

	public MJPEGView(Context context) {
		super(context);
		mHolder = getHolder();
		mHolder.addCallback(this);
		setFocusable(true);
		mFpsPaint.setColor(Color.WHITE);
		mFpsPaint.setTextSize(24);
		mFpsPaint.setAntiAlias(true);
	}

	public void showFps(boolean show) {
		mShowFps = show;
	}

	public void setDisplayMode(int mode) {
		mDisplayMode = mode;
	}

	/** Stops what plays and starts playing source; a null source only stops. */
	public void setSource(MJPEGInputStream source) {
		// The old stream is closed before the new thread starts, so the view is never left with
		// two live sources.
		stopPlayback();
		if (source != null) {
			mThread = new PlaybackThread(source);
			mThread.start();
		}
	}

	/** Closes the stream, which ends the playback thread; no frame is drawn after this. */
	public void stopPlayback() {
		// The field is cleared before finish() runs, so a second call finds null and does nothing.
		PlaybackThread thread = mThread;
		mThread = null;
		if (thread != null) {
			thread.finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceDone = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mSurfaceWidth = width;
		mSurfaceHeight = height;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceDone = false;
	}

	/**
	 * Best fit on a 1920x1080 surface with a 480x640 frame: w=1920 gives h=2560, which is over
	 * 1080, so h=1080 and w=810; left=(1920-810)/2=555, giving (555,0,1365,1080).
	 */
	private Rect destRect(int width, int height) {
		int surfaceWidth = mSurfaceWidth;
		int surfaceHeight = mSurfaceHeight;
		if (mDisplayMode == SIZE_FULLSCREEN) {
			return new Rect(0, 0, surfaceWidth, surfaceHeight);
		}
		// A zero width or height skips scaling, which avoids the division, and the frame is
		// centred at its own size.
		if (mDisplayMode == SIZE_BEST_FIT && width > 0 && height > 0) {
			int w = surfaceWidth;
			// The product is taken in long so that large sizes cannot overflow an int.
			int h = (int) ((long) w * height / width);
			if (h > surfaceHeight) {
				h = surfaceHeight;
				w = (int) ((long) h * width / height);
			}
			width = w;
			height = h;
		}
		// In standard mode a frame larger than the surface gets a negative left or top and is
		// cropped equally on both sides.
		int left = (surfaceWidth - width) / 2;
		int top = (surfaceHeight - height) / 2;
		return new Rect(left, top, left + width, top + height);
	}

	private class PlaybackThread extends Thread {
		private final MJPEGInputStream mSource;
		private volatile boolean mRunning = true;

		PlaybackThread(MJPEGInputStream source) {
			super("MJPEGView");
			mSource = source;
		}

		void finish() {
			mRunning = false;
			try {
				mSource.close();
			} catch (IOException e) {
			}
		}

		@Override
		public void run() {
			long start = SystemClock.uptimeMillis();
			int frames = 0;
			String fps = "";
			while (mRunning) {
				Bitmap frame;
				try {
					frame = mSource.readMjpegFrame();
				} catch (IOException e) {
					// finish() clears mRunning before it closes the stream, so an exception caused
					// by stopping is not logged.
					if (mRunning) {
						Log.w(TAG, "playback ended: " + e.getMessage());
					}
					break;
				}
				if (frame == null) {
					continue;
				}
				frames++;
				long now = SystemClock.uptimeMillis();
				if (now - start >= 1000) {
					// Integer division, e.g. 27 frames in 1350 ms gives 27*1000/1350 = "20 fps";
					// the text is refreshed about once a second.
					fps = (frames * 1000 / (now - start)) + " fps";
					start = now;
					frames = 0;
				}
				if (mRunning && mSurfaceDone) {
					draw(frame, fps);
				}
			}
			finish();
		}

		private void draw(Bitmap frame, String fps) {
			Canvas canvas = null;
			try {
				// lockCanvas returns null when the surface is not available, and that frame is
				// then skipped.
				canvas = mHolder.lockCanvas();
				if (canvas != null) {
					canvas.drawColor(Color.BLACK);
					canvas.drawBitmap(frame, null, destRect(frame.getWidth(), frame.getHeight()), null);
					if (mShowFps) {
						// ascent() is negative, so subtracting it puts the top of the text 10 px
						// below the top edge.
						canvas.drawText(fps, 10, 10 - mFpsPaint.ascent(), mFpsPaint);
					}
				}
			} finally {
				if (canvas != null) {
					// Unlocking in finally posts the canvas even if drawing throws, so the surface
					// does not stay locked.
					mHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}
}
