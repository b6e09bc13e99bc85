/*
 * Stand-in for the cloud account service (sign-in, the account's gateways, the remote message
 * relay) and for the app's update and information web servers, which cannot be had. Runs once,
 * on 127.0.0.1, and knows every Gateway of the same process. Accounts are seeded from cloud.xml
 * beside this file (alice: GW0001; bob: GW0001 and GW0002).
 * - HTTP on 127.0.0.1:18081 (cloud_ser in assets/systemconfig.xml): "/", AssistanceWeb/service/
 *   verifyUser, equipment/downloaddevices, equipment/download; the update files
 *   zyt_android.xml and zyt_android.apk; the information pages
 *   AssistanceWeb/application/message/<name>.
 * - the relay on REMOTE_HOSTNAME:REMOTE_SRV_PORT, frames of Frames holding
 *   <relay op="..."> elements. Client to relay: login (id, user, pass), publish (topic = gateway
 *   id, text = message), ping, disconnect. Relay to client: connack (result), status (topic,
 *   online), message and push (text = message from the gateway; push for alarms and
 *   information pushes). The client side is dalravex.stubs.zyt.RelayClient.
 */
package dalravex.stubs.gateway;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import dalravex.stubs.zyt.MessageXml;
import dalravex.stubs.zyt.ShadowZytJNI;

public final class Cloud {

	public static final String HOST = "127.0.0.1";

	public static final int HTTP_PORT = 18081;

	private final Map<String, Gateway> gateways = new ConcurrentHashMap<>();

	/** user -> [password, gateway ids...] */
	private final Map<String, List<String>> accounts = new LinkedHashMap<>();

	private final List<RelayConn> relayConns = new CopyOnWriteArrayList<>();

	private final String updateVersion;

	private final String updateName;

	private HttpServer http;

	private ServerSocket relay;

	private volatile boolean running;

	public Cloud() {
		Document d = Xml.load(new File(Gateway.dataDir(), "cloud.xml"));
		for (Element a : Xml.children(d.getDocumentElement(), "account")) {
			List<String> l = new ArrayList<>();
			l.add(a.getAttribute("pass"));
			for (Element dev : Xml.children(a, "device")) {
				l.add(dev.getAttribute("name"));
			}
			accounts.put(a.getAttribute("user"), l);
		}
		Element u = Xml.child(d.getDocumentElement(), "update");
		updateVersion = u.getAttribute("version");
		updateName = u.getAttribute("name");
	}

	String address() {
		return HOST + ":" + HTTP_PORT;
	}

	/** Makes a gateway of this process reachable through the cloud. */
	public void add(Gateway g) {
		gateways.put(g.gwid, g);
		g.cloud = this;
		statusChanged(g);
	}

	/** Tells the clients of the accounts bound to the gateway whether it is online. */
	public void statusChanged(Gateway g) {
		for (RelayConn c : relayConns) {
			if (c.bound(g.gwid)) {
				c.status(g.gwid);
			}
		}
	}

	/** The gateway ids bound to the account, or null when user and password do not match. */
	synchronized List<String> check(String user, String pass) {
		List<String> l = accounts.get(user);
		return l != null && l.get(0).equals(pass) ? new ArrayList<>(l.subList(1, l.size())) : null;
	}

	/** system/registeruser of a gateway: a new account bound to that gateway. */
	synchronized boolean register(String user, String pass, String gwid) {
		if (accounts.containsKey(user)) {
			return false;
		}
		List<String> l = new ArrayList<>();
		l.add(pass);
		l.add(gwid);
		accounts.put(user, l);
		return true;
	}

	boolean online(String gwid) {
		Gateway g = gateways.get(gwid);
		return g != null && g.running();
	}

	/** A gateway's message to the remote clients of the accounts bound to it. */
	void toClients(Gateway g, String unused, String xml) {
		Element m = MessageXml.parse(xml);
		int cmd = m == null ? 0 : MessageXml.getCmdId(MessageXml.control(m, true));
		boolean push = m != null && m.getAttribute("type").equals(MessageXml.REQUEST)
				&& (cmd == Gateway.IAS_ALERM || cmd == Gateway.GW_INFO_PUSH);
		for (RelayConn c : relayConns) {
			if (c.bound(g.gwid)) {
				c.send(Frames.relay(push ? "push" : "message", xml, "topic", c.id));
			}
		}
	}

	public synchronized void start() throws IOException {
		if (running) {
			return;
		}
		running = true;
		http = HttpServer.create(new InetSocketAddress(HOST, HTTP_PORT), 50);
		http.createContext("/", ex -> {
			try {
				serve(ex);
			} catch (RuntimeException e) {
				GatewayHttp.send(ex, 500, "text/plain", new byte[0]);
			}
		});
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		relay = new ServerSocket();
		relay.setReuseAddress(true);
		relay.bind(new InetSocketAddress(ShadowZytJNI.REMOTE_HOSTNAME, ShadowZytJNI.REMOTE_SRV_PORT));
		Thread t = new Thread(this::accept, "cloud-relay");
		t.setDaemon(true);
		t.start();
	}

	public synchronized void stop() {
		if (!running) {
			return;
		}
		running = false;
		try {
			if (relay != null) {
				relay.close();
			}
		} catch (IOException ignored) {
		}
		dropClients();
		if (http != null) {
			http.stop(0);
			((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
		}
	}

	/** Closes every relay connection (the relay keeps listening). */
	public void dropClients() {
		for (RelayConn c : relayConns) {
			c.close();
		}
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		Map<String, String> q = GatewayHttp.form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		List<String> devices = check(q.getOrDefault("user", ""), q.getOrDefault("pass", ""));
		switch (path) {
		case "/":
			GatewayHttp.send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.US_ASCII));
			return;
		case "/AssistanceWeb/service/verifyUser":
			GatewayHttp.send(ex, devices != null ? 200 : 401, "text/plain", new byte[0]);
			return;
		case "/AssistanceWeb/service/equipment/downloaddevices": {
			if (devices == null) {
				GatewayHttp.send(ex, 401, "text/plain", new byte[0]);
				return;
			}
			StringBuilder sb = new StringBuilder("<devices>");
			for (String gwid : devices) {
				Gateway g = gateways.get(gwid);
				sb.append("<device name=\"").append(Xml.escape(gwid)).append("\" label=\"")
						.append(Xml.escape(g == null ? gwid : g.label())).append("\"/>");
			}
			GatewayHttp.xml(ex, sb.append("</devices>").toString());
			return;
		}
		case "/AssistanceWeb/service/equipment/download": {
			String gwid = q.getOrDefault("eqid", "");
			Gateway g = gateways.get(gwid);
			if (devices == null || !devices.contains(gwid) || g == null) {
				GatewayHttp.send(ex, devices == null ? 401 : 404, "text/plain", new byte[0]);
				return;
			}
			byte[] body;
			synchronized (g.home) {
				body = g.home.deflated();
			}
			GatewayHttp.send(ex, 200, "application/octet-stream", body);
			return;
		}
		case "/zyt_android.xml":
			GatewayHttp.xml(ex, "<update><version>" + updateVersion + "</version><name>" + updateName
					+ "</name><url id=\"phone\">http://" + address() + "/" + updateName + "</url><url id=\"pad\">http://"
					+ address() + "/" + updateName + "</url></update>");
			return;
		default:
		}
		if (path.equals("/" + updateName)) {
			ByteArrayOutputStream apk = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(apk)) {
				zip.putNextEntry(new ZipEntry("update.txt"));
				zip.write(("version " + updateVersion).getBytes(StandardCharsets.UTF_8));
			}
			GatewayHttp.send(ex, 200, "application/vnd.android.package-archive", apk.toByteArray());
		} else if (path.startsWith("/AssistanceWeb/application/message/")) {
			// the community messages of the gateways, newest first
			StringBuilder sb = new StringBuilder("<html><head><meta charset=\"UTF-8\"></head><body>");
			for (Gateway g : gateways.values()) {
				synchronized (g.home) {
					for (Element m : Xml.children(g.home.section("msgs"), "msg")) {
						sb.insert(sb.indexOf("<body>") + 6, "<h3>" + Xml.escape(m.getAttribute("title")) + "</h3><p>"
								+ Xml.escape(m.getAttribute("summary")) + " " + m.getAttribute("createtime") + "</p>");
					}
				}
			}
			GatewayHttp.send(ex, 200, "text/html; charset=UTF-8",
					sb.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
		} else {
			GatewayHttp.send(ex, 404, "text/plain", new byte[0]);
		}
	}

	// ---- relay ----

	private void accept() {
		while (running) {
			try {
				RelayConn c = new RelayConn(relay.accept());
				relayConns.add(c);
				Thread t = new Thread(c::read, "cloud-relay-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop
			}
		}
	}

	private final class RelayConn implements Gateway.Peer {
		final Socket socket;
		final OutputStream out;
		String id = "";
		List<String> devices;

		RelayConn(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		boolean bound(String gwid) {
			List<String> d = devices;
			return d != null && d.contains(gwid);
		}

		/** A message of a gateway answering this client. */
		public void send(String xml) {
			if (!xml.startsWith("<relay")) {
				xml = Frames.relay("message", xml, "topic", id);
			}
			try {
				Frames.write(out, xml);
			} catch (IOException e) {
				close();
			}
		}

		void status(String gwid) {
			send(Frames.relay("status", null, "topic", gwid, "online", String.valueOf(online(gwid))));
		}

		void close() {
			relayConns.remove(this);
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}

		void read() {
			try {
				BufferedInputStream in = new BufferedInputStream(socket.getInputStream());
				for (String frame; (frame = Frames.read(in)) != null;) {
					Element r = MessageXml.parseElement(Frames.decode(frame));
					if (r == null) {
						continue;
					}
					String op = r.getAttribute("op");
					if (op.equals("login")) {
						id = r.getAttribute("id");
						devices = check(r.getAttribute("user"), r.getAttribute("pass"));
						send(Frames.relay("connack", null, "result", String.valueOf(devices != null)));
						if (devices == null) {
							break;
						}
						for (String gwid : devices) {
							status(gwid);
						}
					} else if (op.equals("ping") && devices != null) {
						for (String gwid : devices) {
							status(gwid);
						}
					} else if (op.equals("publish") && devices != null) {
						String gwid = r.getAttribute("topic");
						Gateway g = gateways.get(gwid);
						if (bound(gwid) && g != null && g.running()) {
							g.handle(r.getTextContent(), this);
						} else {
							status(gwid);
						}
					} else if (op.equals("disconnect")) {
						break;
					}
				}
			} catch (IOException ignored) {
			}
			close();
		}
	}
}
