package dalravex.stubs.zyt;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Element;

import com.solrono.assistance.ZytMsgCallback;
import com.solrono.assistance.zytJNI;

import dalravex.stubs.gateway.Frames;

/**
 * Part of the stand-in for the native library zyt-droid: the client of the cloud message relay
 * behind ZytMsgClient (the relay is dalravex.stubs.gateway.Cloud). One TCP connection to
 * server "host[:port]" (port REMOTE_SRV_PORT when absent), frames of Frames holding
 * &lt;relay op="..."&gt; elements: login (id = the client name, user, pass) answered by connack, publish
 * (topic = gateway id), ping, disconnect; the relay sends status (topic, online), message and
 * push. A reader thread queues what arrives; loop() hands it to the callback through the
 * zytJNI.SwigDirector_ZytMsgCallback_* forwarders, as the native library would, and sends a ping
 * when the line was idle for REMOTE_KEEPALIVE seconds.
 */
final class RelayClient {

	/** What isOnline returns, behind a PING_STATUS handle. */
	static final class Ping {
		boolean status;
	}

	private static final Object DISCONNECTED = new Object();

	final String name;

	volatile ZytMsgCallback callback;

	private Socket socket;

	private OutputStream out;

	private volatile boolean connected;

	private CountDownLatch connack;

	private volatile boolean accepted;

	private long lastSent;

	private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

	/** Gateway id -> online, as the last status said. */
	private final Map<String, Ping> status = new HashMap<>();

	RelayClient(String name) {
		this.name = name;
	}

	synchronized boolean connect(String server, String user, String password) {
		disconnect();
		int colon = server.lastIndexOf(':');
		String host = colon > 0 ? server.substring(0, colon) : server;
		int port = colon > 0 ? Integer.parseInt(server.substring(colon + 1)) : ShadowZytJNI.REMOTE_SRV_PORT;
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(host, port), 5000);
			out = socket.getOutputStream();
			connack = new CountDownLatch(1);
			accepted = false;
			Socket s = socket;
			Thread t = new Thread(() -> read(s), "zyt-relay-" + name);
			t.setDaemon(true);
			t.start();
			send(Frames.relay("login", null, "id", name, "user", user, "pass", password));
			if (connack.await(5, TimeUnit.SECONDS) && accepted) {
				connected = true;
				events.add("connect");
				return true;
			}
		} catch (IOException | InterruptedException e) {
			// fails below
		}
		close();
		return false;
	}

	synchronized boolean disconnect() {
		if (socket == null) {
			return false;
		}
		try {
			send(Frames.relay("disconnect", null));
		} catch (IOException ignored) {
		}
		close();
		return true;
	}

	private synchronized void close() {
		connected = false;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
			socket = null;
		}
	}

	boolean isConnected() {
		return connected;
	}

	private synchronized void send(String frame) throws IOException {
		if (out == null) {
			throw new IOException("not connected");
		}
		Frames.write(out, frame);
		lastSent = System.currentTimeMillis();
	}

	boolean publish(String topic, String content) {
		if (!connected) {
			return false;
		}
		try {
			send(Frames.relay("publish", content, "topic", topic));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	boolean pinggw() {
		if (!connected) {
			return false;
		}
		try {
			send(Frames.relay("ping", null));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	Ping isOnline(String host) {
		synchronized (status) {
			Ping p = status.get(host);
			Ping copy = new Ping();
			copy.status = p != null && p.status && connected;
			return copy;
		}
	}

	private void read(Socket s) {
		try {
			BufferedInputStream in = new BufferedInputStream(s.getInputStream());
			for (String frame; (frame = Frames.read(in)) != null;) {
				Element r = MessageXml.parseElement(Frames.decode(frame));
				if (r == null) {
					continue;
				}
				String op = r.getAttribute("op");
				if (op.equals("connack")) {
					accepted = Boolean.parseBoolean(r.getAttribute("result"));
					connack.countDown();
				} else if (op.equals("status")) {
					Ping p = new Ping();
					p.status = Boolean.parseBoolean(r.getAttribute("online"));
					synchronized (status) {
						status.put(r.getAttribute("topic"), p);
					}
					events.add(r);
				} else {
					events.add(r);
				}
			}
		} catch (IOException ignored) {
		}
		synchronized (this) {
			if (socket == s) {
				connected = false;
				events.add(DISCONNECTED);
			}
		}
		connack.countDown();
	}

	/** Runs the callbacks of what arrived (waiting up to 100 ms for it); false when not connected. */
	boolean loop() {
		try {
			Object e = events.poll(100, TimeUnit.MILLISECONDS);
			for (; e != null; e = events.poll()) {
				dispatch(e);
			}
		} catch (InterruptedException ie) {
			Thread.currentThread().interrupt();
		}
		if (connected && System.currentTimeMillis() - lastSent > ShadowZytJNI.REMOTE_KEEPALIVE * 1000L) {
			pinggw();
		}
		return connected;
	}

	private void dispatch(Object e) {
		ZytMsgCallback cb = callback;
		if (cb == null) {
			return;
		}
		if (e == DISCONNECTED) {
			zytJNI.SwigDirector_ZytMsgCallback_OnDisconnect(cb);
		} else if ("connect".equals(e)) {
			zytJNI.SwigDirector_ZytMsgCallback_OnConnect(cb);
		} else {
			Element r = (Element) e;
			switch (r.getAttribute("op")) {
			case "status":
				zytJNI.SwigDirector_ZytMsgCallback_OnStatusNotification(cb, r.getAttribute("topic"),
						Boolean.parseBoolean(r.getAttribute("online")));
				break;
			case "message":
				zytJNI.SwigDirector_ZytMsgCallback_OnMessage(cb, r.getTextContent());
				break;
			case "push":
				zytJNI.SwigDirector_ZytMsgCallback_OnPushMessage(cb, r.getTextContent());
				break;
			default:
			}
		}
	}
}
