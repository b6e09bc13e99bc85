/*
 * Part of the home gateway and cloud account service stand-in (see Gateway.java): the frames of
 * the gateway's TCP message channel and of the cloud relay, as utils/ZipUtil and
 * LocalMessageManager make them: Base64 (76-character lines ending in "\n") of the zlib-deflated
 * UTF-8 text, then "\r\n". Also used by dalravex.stubs.zyt.RelayClient.
 */
package dalravex.stubs.gateway;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public final class Frames {

	private static final Base64.Encoder ENCODER = Base64.getMimeEncoder(76, new byte[] {'\n'});

	private Frames() {
	}

	public static byte[] deflate(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			out.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		return out.toByteArray();
	}

	public static byte[] encode(String text) {
		String b64 = ENCODER.encodeToString(deflate(text.getBytes(StandardCharsets.UTF_8)));
		return (b64 + "\n\r\n").getBytes(StandardCharsets.US_ASCII);
	}

	public static String decode(String frame) throws IOException {
		try {
			Inflater inflater = new Inflater();
			inflater.setInput(Base64.getMimeDecoder().decode(frame.trim()));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					throw new IOException("truncated frame");
				}
				out.write(buf, 0, n);
			}
			inflater.end();
			return out.toString(StandardCharsets.UTF_8);
		} catch (IllegalArgumentException | java.util.zip.DataFormatException e) {
			throw new IOException("bad frame", e);
		}
	}

	/** One frame per write, as the client's reader does not join reads. */
	public static void write(OutputStream out, String text) throws IOException {
		byte[] frame = encode(text);
		synchronized (out) {
			out.write(frame);
			out.flush();
		}
	}

	/**
	 * A frame of the cloud relay: &lt;relay op="..." k="v"...&gt;payload&lt;/relay&gt;, the payload being
	 * a message text (see Cloud).
	 */
	public static String relay(String op, String payload, String... attrs) {
		org.w3c.dom.Element e = dalravex.stubs.zyt.MessageXml.newDocument().createElement("relay");
		e.getOwnerDocument().appendChild(e);
		e.setAttribute("op", op);
		for (int i = 0; i + 1 < attrs.length; i += 2) {
			e.setAttribute(attrs[i], attrs[i + 1]);
		}
		if (payload != null) {
			e.setTextContent(payload);
		}
		return dalravex.stubs.zyt.MessageXml.toXml(e);
	}

	/** Reads up to the next "\r\n"; null at the end of the stream. */
	public static String read(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int prev = -1;
		for (int c; (c = in.read()) != -1;) {
			if (prev == '\r' && c == '\n') {
				byte[] b = line.toByteArray();
				return new String(b, 0, b.length - 1, StandardCharsets.US_ASCII);
			}
			line.write(c);
			prev = c;
		}
		return null;
	}
}
