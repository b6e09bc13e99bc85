package com.dalravex.smarthome.client;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The multipart/x-mixed-replace stream of an MJPEG camera, read one JPEG frame at a time. Each
 * part starts with the boundary line of the response's Content-Type, then its headers; a part
 * with Content-Length is read to that length, one without it up to the JPEG end marker.
 */
public class MJPEGInputStream extends DataInputStream {
	private static final String TAG = "MJPEGInputStream";
	private static final int TIMEOUT = 10 * 1000;
	private static final int MAX_LINE = 1024;
	private static final int MAX_FRAME = 8 * 1024 * 1024;

	private final HttpSource mSource;

	/**
	 * Only checks the address, so it may run on the UI thread; the HTTP request goes out with the
	 * first readMjpegFrame, on the player's thread. Null for an address that is not http.
	 */
	public static MJPEGInputStream read(String url) {
		try {
			URL address = new URL(url);
			if (!"http".equalsIgnoreCase(address.getProtocol())) {
				Log.e(TAG, "not an http address: " + url);
				return null;
			}
			return new MJPEGInputStream(new HttpSource(address));
		} catch (MalformedURLException e) {
			Log.e(TAG, "bad address: " + url);
			return null;
		}
	}

	private MJPEGInputStream(HttpSource source) {
		super(source);
		mSource = source;
	}

	/**
	 * The next frame, or null when its data is no image. Throws at the end of the stream or when
	 * the camera cannot be read.
	 */
	public Bitmap readMjpegFrame() throws IOException {
		byte[] jpeg = readFrame();
		Bitmap frame = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		if (frame == null) {
			Log.w(TAG, "frame of " + jpeg.length + " bytes is no image");
		}
		return frame;
	}

	private byte[] readFrame() throws IOException {
		String line;
		do {
			line = readHeaderLine();
			if (line == null) {
				throw new EOFException("end of MJPEG stream");
			}
		} while (!isBoundary(line));
		int length = -1;
		while ((line = readHeaderLine()) != null && line.length() > 0) {
			int colon = line.indexOf(':');
			if (colon > 0 && "Content-Length".equalsIgnoreCase(line.substring(0, colon).trim())) {
				try {
					length = Integer.parseInt(line.substring(colon + 1).trim());
				} catch (NumberFormatException e) {
					length = -1;
				}
			}
		}
		if (line == null) {
			throw new EOFException("end of MJPEG stream in part headers");
		}
		if (length > MAX_FRAME) {
			throw new IOException("MJPEG frame too large: " + length);
		}
		if (length >= 0) {
			byte[] data = new byte[length];
			readFully(data);
			return data;
		}
		// No length: the JPEG data runs up to its end-of-image marker FF D9.
		ByteArrayOutputStream data = new ByteArrayOutputStream(64 * 1024);
		int previous = -1;
		int b;
		while ((b = read()) != -1) {
			data.write(b);
			if (previous == 0xff && b == 0xd9) {
				return data.toByteArray();
			}
			if (data.size() > MAX_FRAME) {
				throw new IOException("MJPEG frame without end marker");
			}
			previous = b;
		}
		throw new EOFException("end of MJPEG stream in frame");
	}

	/**
	 * The boundary line is "--" plus the boundary parameter; a boundary that already starts with
	 * "--" is also taken as written. Without the parameter any line starting with "--" is one.
	 */
	private boolean isBoundary(String line) {
		String boundary = mSource.boundary;
		if (boundary == null) {
			return line.startsWith("--");
		}
		return line.startsWith("--" + boundary) || (boundary.startsWith("--") && line.startsWith(boundary));
	}

	/** One line without its CR LF, cut to MAX_LINE characters; null at the end of the stream. */
	private String readHeaderLine() throws IOException {
		StringBuilder line = new StringBuilder();
		int b = read();
		if (b == -1) {
			return null;
		}
		while (b != -1 && b != '\n') {
			if (line.length() < MAX_LINE) {
				line.append((char) b);
			}
			b = read();
		}
		int end = line.length();
		if (end > 0 && line.charAt(end - 1) == '\r') {
			line.setLength(end - 1);
		}
		return line.toString();
	}

	/** Opens the HTTP connection on first read; close may come from another thread. */
	private static class HttpSource extends InputStream {
		private final URL mAddress;
		private volatile HttpURLConnection mConnection = null;
		private volatile InputStream mIn = null;
		private volatile boolean mClosed = false;
		volatile String boundary = null;

		HttpSource(URL address) {
			mAddress = address;
		}

		private InputStream open() throws IOException {
			InputStream in = mIn;
			if (in != null) {
				return in;
			}
			if (mClosed) {
				throw new IOException("stream closed");
			}
			HttpURLConnection connection = (HttpURLConnection) mAddress.openConnection();
			mConnection = connection;
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				connection.disconnect();
				throw new IOException("camera answered HTTP " + code);
			}
			boundary = boundaryOf(connection.getContentType());
			in = new BufferedInputStream(connection.getInputStream());
			mIn = in;
			if (mClosed) {
				close();
				throw new IOException("stream closed");
			}
			return in;
		}

		/** The boundary parameter of a multipart Content-Type, without quotes, or null. */
		private static String boundaryOf(String contentType) {
			if (contentType == null) {
				return null;
			}
			for (String param : contentType.split(";")) {
				param = param.trim();
				if (param.regionMatches(true, 0, "boundary=", 0, 9)) {
					String value = param.substring(9).trim();
					if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
						value = value.substring(1, value.length() - 1);
					}
					return value.length() > 0 ? value : null;
				}
			}
			return null;
		}

		@Override
		public int read() throws IOException {
			return open().read();
		}

		@Override
		public int read(byte[] buffer, int offset, int count) throws IOException {
			return open().read(buffer, offset, count);
		}

		@Override
		public void close() throws IOException {
			mClosed = true;
			InputStream in = mIn;
			HttpURLConnection connection = mConnection;
			if (connection != null) {
				connection.disconnect();
			}
			if (in != null) {
				in.close();
			}
		}
	}
}
