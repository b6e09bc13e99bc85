/*
 * Stand-in for the home gateway (a device that commands the home's equipment), which cannot be
 * had. One Gateway runs on one loopback address with a gateway id; two can run side by side
 * (127.0.0.1 and 127.0.0.2, same ports). It serves, from its Home state (seeded from
 * <gwid>.xml beside this file):
 * - the HTTP service /service/* on SERVER_PORT (GatewayHttp), and the IP cameras under /camera/;
 * - the TCP message channel on TCP_SRV_PORT: frames of Frames, messages of MessageXml. Control
 *   requests change the equipment state and come back as reports to every client; a GW_REQ_IP
 *   heartbeat goes to each client every BROADCAST_TIME/2;
 * - discovery: answers the probes of SSDPManager on MULTICAST_IP:MULTICAST_PORT;
 * - the same messages through the cloud relay (Cloud) when a Cloud knows it.
 * Start the whole stand-in with StandIn.
 */
package dalravex.stubs.gateway;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpServer;

import dalravex.stubs.zyt.MessageXml;
import dalravex.stubs.zyt.ShadowZytJNI;

public final class Gateway {

	// command and attribute ids used here (HA_CMDID_E / HA_ATTRID_E)
	static final int DEV = 0x1000, DEV_READ = 0x1001, DEV_CONTROL = 0x1100, SCENE_ACTIVE = 0x2001,
			SCENE_DEACTIVE = 0x2004, SCENE_RETRIEVE = 0x2005, IAS_SET = 0x5001, IAS_ALERM_CANCEL = 0x5005,
			IAS_READ = 0x5006, IAS_ALERM = 0x500c, GW_REQ_IP = 0x6001, GW_INFO_PUSH = 0x6009,
			MEDIA_WATCH = 0x7001, MEDIA_CALL = 0x7002, MEDIA_HANG = 0x7003, MEDIA_HANGALL = 0x7004;

	static final int A_SCENE_NAME = 0x0004, A_GW_LABEL = 0x0012, A_IAS_STATUS = 0x2003, A_INFO_UUID = 0x3002,
			A_INFO_TITLE = 0x3003, A_INFO_TYPE = 0x3004, A_INFO_DATE = 0x3005, A_SESS_STATUS = 0x4002,
			A_SDP = 0x4006;

	/** Where the seed files are: -Ddalravex.gateway.data, else this folder in the project. */
	static File dataDir() {
		return new File(System.getProperty("dalravex.gateway.data", "stubs/host/dalravex/stubs/gateway"));
	}

	public final String gwid;

	public final String ip;

	final Home home;

	volatile Cloud cloud;

	private volatile boolean running;

	private HttpServer http;

	private ServerSocket channel;

	private DatagramSocket discovery;

	private DatagramSocket discoveryReply;

	private ScheduledExecutorService timer;

	private final List<Conn> conns = new CopyOnWriteArrayList<>();

	/** Media sessions: uuid -> equipment name. */
	private final Map<String, String> sessions = new HashMap<>();

	/** Media sessions a client ended: uuid -> MEDIA_HANG or MEDIA_HANGALL. */
	private final Map<String, Integer> hungUp = new HashMap<>();

	private long joinUntil;

	/** A gateway with the seed <gwid>.xml (GW0001.xml when there is none for this id). */
	public Gateway(String ip, String gwid) {
		this.ip = ip;
		this.gwid = gwid;
		File seed = new File(dataDir(), gwid + ".xml");
		this.home = new Home(seed.exists() ? seed : new File(dataDir(), "GW0001.xml"), ip);
	}

	/** Something that takes messages: a LAN connection or a remote client through the relay. */
	interface Peer {
		void send(String xml);
	}

	/** One client on the TCP message channel. */
	private final class Conn implements Peer {
		final Socket socket;
		final OutputStream out;
		String client = "";

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		public void send(String xml) {
			try {
				Frames.write(out, xml);
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			conns.remove(this);
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	public synchronized void start() throws IOException {
		if (running) {
			return;
		}
		running = true;
		GatewayHttp service = new GatewayHttp(this);
		http = HttpServer.create(new InetSocketAddress(ip, ShadowZytJNI.SERVER_PORT), 50);
		http.createContext("/service/", ex -> {
			try {
				service.service(ex);
			} catch (RuntimeException e) {
				GatewayHttp.send(ex, 500, "text/plain", new byte[0]);
			}
		});
		http.createContext("/camera/", service::camera);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();

		channel = new ServerSocket();
		channel.setReuseAddress(true);
		channel.bind(new InetSocketAddress(ip, ShadowZytJNI.TCP_SRV_PORT));
		thread("channel", this::accept);

		discovery = new DatagramSocket(null);
		discovery.setReuseAddress(true);
		discovery.bind(new InetSocketAddress(ShadowZytJNI.MULTICAST_IP, ShadowZytJNI.MULTICAST_PORT));
		discoveryReply = new DatagramSocket(new InetSocketAddress(ip, 0));
		thread("discovery", this::discover);

		timer = Executors.newSingleThreadScheduledExecutor();
		timer.scheduleAtFixedRate(this::heartbeat, 0, ShadowZytJNI.BROADCAST_TIME / 2, TimeUnit.MILLISECONDS);
		synchronized (home) {
			home.log("system", "INFO", "网关启动");
		}
		Cloud cl = cloud;
		if (cl != null) {
			cl.statusChanged(this);
		}
	}

	public synchronized void stop() {
		if (!running) {
			return;
		}
		running = false;
		if (timer != null) {
			timer.shutdownNow();
		}
		for (java.io.Closeable c : new java.io.Closeable[] {discovery, discoveryReply, channel}) {
			try {
				if (c != null) {
					c.close();
				}
			} catch (IOException ignored) {
			}
		}
		dropClients();
		if (http != null) {
			http.stop(0);
			((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
		}
		Cloud cl = cloud;
		if (cl != null) {
			cl.statusChanged(this);
		}
	}

	boolean running() {
		return running;
	}

	/** Closes every connection of the message channel (the server keeps listening). */
	public void dropClients() {
		for (Conn c : conns) {
			c.close();
		}
	}

	/** The number of clients on the message channel. */
	public int clientCount() {
		return conns.size();
	}

	public String label() {
		synchronized (home) {
			return home.label();
		}
	}

	/** Runs code on the state, e.g. a test reading or changing it. */
	public <T> T withState(java.util.function.Function<org.w3c.dom.Document, T> f) {
		synchronized (home) {
			return f.apply(home.doc);
		}
	}

	private static void thread(String name, Runnable r) {
		Thread t = new Thread(r, "gateway-" + name);
		t.setDaemon(true);
		t.start();
	}

	private void accept() {
		while (running) {
			try {
				Conn c = new Conn(channel.accept());
				conns.add(c);
				thread("client", () -> read(c));
			} catch (IOException e) {
				// closed by stop
			}
		}
	}

	private void read(Conn c) {
		try {
			BufferedInputStream in = new BufferedInputStream(c.socket.getInputStream());
			for (String frame; (frame = Frames.read(in)) != null;) {
				try {
					handle(Frames.decode(frame), c);
				} catch (IOException bad) {
					// a frame that does not decode is skipped, as the client does
				}
			}
		} catch (IOException ignored) {
		}
		c.close();
	}

	/** Answers SSDPManager probes (same text format, see there). */
	private void discover() {
		byte[] buf = new byte[2048];
		while (running) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				discovery.receive(p);
				String probe = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
				if (probe.startsWith("M-SEARCH") && probe.contains("ST: " + ShadowZytJNI.SSDP_URN + "\r\n")) {
					byte[] reply = ("HTTP/1.1 200 OK\r\nST: " + ShadowZytJNI.SSDP_URN + "\r\nUSN: " + gwid + "\r\nLOCATION: "
							+ ip + "\r\nSERVER: " + label() + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
					discoveryReply.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
				}
			} catch (IOException e) {
				// closed by stop
			}
		}
	}

	/** GW_REQ_IP request to each client: keeps this gateway "online" in the client. */
	private void heartbeat() {
		for (Conn c : conns) {
			Element m = request(GW_REQ_IP, "", MessageXml.newUuid());
			m.setAttribute("to", c.client);
			MessageXml.setValue(MessageXml.control(m, false), A_GW_LABEL, label());
			c.send(MessageXml.toXml(m));
		}
	}

	/** A request from this gateway. */
	Element request(int cmd, String eqname, String uuid) {
		Element m = MessageXml.newMessage(MessageXml.REQUEST, uuid);
		m.setAttribute("from", gwid + "@" + ip);
		Element c = MessageXml.control(m, true);
		c.setAttribute("eqname", eqname);
		MessageXml.setCmdId(c, cmd);
		return m;
	}

	/** To every LAN client and every remote client of this gateway. */
	void publish(Element m) {
		String xml = MessageXml.toXml(m);
		for (Conn c : conns) {
			c.send(xml);
		}
		Cloud cl = cloud;
		if (cl != null) {
			cl.toClients(this, null, xml);
		}
	}

	/** A report of the equipment's state, sent to every client. */
	void report(Element eq, int cmd, Map<String, String> attrs) {
		Map<String, String> state;
		synchronized (home) {
			state = home.control(eq, cmd, attrs);
		}
		publish(stateReport(MessageXml.newUuid(), eq.getAttribute("name"), cmd, state, MessageXml.NOTIFY));
	}

	private Element stateReport(String uuid, String eqname, int cmd, Map<String, String> state, String type) {
		Element m = MessageXml.newMessage(type, uuid);
		m.setAttribute("from", gwid + "@" + ip);
		Element c = MessageXml.control(m, true);
		c.setAttribute("eqname", eqname);
		MessageXml.setCmdId(c, cmd);
		for (Map.Entry<String, String> a : state.entrySet()) {
			MessageXml.setValue(c, MessageXml.parseId(a.getKey()), a.getValue());
		}
		return m;
	}

	/** Runs a scene and reports it and the equipment it changed. */
	void activate(Element scene) {
		List<Element> changed;
		List<Map<String, String>> states = new ArrayList<>();
		synchronized (home) {
			changed = home.activate(scene);
			for (Element eq : changed) {
				states.add(Home.state(eq));
			}
		}
		for (int i = 0; i < changed.size(); i++) {
			publish(stateReport(MessageXml.newUuid(), changed.get(i).getAttribute("name"), DEV_READ, states.get(i),
					MessageXml.NOTIFY));
		}
	}

	void clientSeen(String uri) {
		synchronized (home) {
			home.log("system", "INFO", "客户端 " + uri + " 连接");
		}
	}

	void permitJoin(int seconds) {
		synchronized (home) {
			joinUntil = seconds > 0 ? System.currentTimeMillis() + seconds * 1000L : 0;
			// devices in range answer once the network is open
			for (Element n : Xml.children(home.section("newdevices"), "equipment")) {
				if (seconds > 0) {
					n.setAttribute("found", "true");
				}
			}
			home.notifyAll();
		}
	}

	/** The long poll of commissioning/findnetworknewdevices: waits while the network is open and nothing was found. */
	void waitForNewDevices(long max) {
		long end = System.currentTimeMillis() + max;
		synchronized (home) {
			try {
				while (System.currentTimeMillis() < Math.min(end, joinUntil)
						&& Xml.children(home.section("newdevices"), "equipment").stream()
								.noneMatch(e -> e.getAttribute("found").equals("true"))) {
					home.wait(500);
				}
			} catch (InterruptedException ignored) {
			}
		}
	}

	/** system/restart and restore_default: the channel's clients are dropped and reconnect. */
	void restartChannel() {
		dropClients();
	}

	// ---- messages from clients (LAN or relay) ----

	void handle(String xml, Peer from) {
		Element m = MessageXml.parse(xml);
		if (m == null) {
			return;
		}
		Element c = MessageXml.control(m, true);
		int cmd = MessageXml.getCmdId(c);
		String eqname = c.getAttribute("eqname");
		if (m.getAttribute("type").equals(MessageXml.REPORT)) {
			handleReport(m, c, cmd, from);
			return;
		}
		if (!m.getAttribute("type").equals(MessageXml.REQUEST)) {
			return;
		}
		if (from instanceof Conn) {
			((Conn) from).client = m.getAttribute("from");
		}
		Element report = MessageXml.reportFor(m);
		Element rc = MessageXml.control(report, true);
		report.setAttribute("from", gwid + "@" + ip);
		if (cmd == DEV_READ || ((cmd & 0xF000) == DEV && cmd > DEV_CONTROL)) {
			Element eq;
			Map<String, String> state = null;
			synchronized (home) {
				eq = home.equipment(eqname);
				if (eq != null) {
					state = cmd == DEV_READ ? Home.state(eq) : home.control(eq, cmd, attrs(c));
					if (cmd != DEV_READ) {
						home.log("system", "INFO", "控制设备 " + eq.getAttribute("label"));
					}
				}
			}
			if (eq == null) {
				report.setAttribute("error", "设备不存在");
				from.send(MessageXml.toXml(report));
				return;
			}
			for (Map.Entry<String, String> a : state.entrySet()) {
				MessageXml.setValue(rc, MessageXml.parseId(a.getKey()), a.getValue());
			}
			if (cmd == DEV_READ) {
				from.send(MessageXml.toXml(report));
			} else {
				publish(report);
			}
			return;
		}
		switch (cmd) {
		case SCENE_ACTIVE:
		case SCENE_DEACTIVE: {
			String name = MessageXml.getValue(c, A_SCENE_NAME);
			Element scene;
			synchronized (home) {
				scene = home.scene(name);
				if (scene != null && cmd == SCENE_DEACTIVE) {
					scene.removeAttribute("active");
				}
			}
			if (scene == null) {
				report.setAttribute("error", "情景不存在");
				from.send(MessageXml.toXml(report));
				return;
			}
			if (cmd == SCENE_ACTIVE) {
				activate(scene);
			}
			publish(report);
			return;
		}
		case SCENE_RETRIEVE:
			synchronized (home) {
				MessageXml.setValue(rc, A_SCENE_NAME, home.activeScenes());
			}
			from.send(MessageXml.toXml(report));
			return;
		case IAS_SET:
		case IAS_READ:
		case IAS_ALERM_CANCEL: {
			synchronized (home) {
				Element ias = Xml.need(home.sys(), "ias");
				String status = MessageXml.getValue(c, A_IAS_STATUS).toLowerCase();
				if (cmd == IAS_SET) {
					if (!status.equals("ias_normal") && !status.equals("ias_around") && !status.equals("ias_cancel")) {
						report.setAttribute("error", "无效的布防模式");
					} else {
						ias.setAttribute("status", status);
						home.log("security", "INFO", Home.labelOf(
								Xml.find(home.section("securitys"), "security", "name", status), status));
					}
				} else if (cmd == IAS_ALERM_CANCEL) {
					ias.setAttribute("alarm", "");
					home.log("security", "INFO", "报警已解除");
				}
				MessageXml.setValue(rc, A_IAS_STATUS, ias.getAttribute("status"));
			}
			if (cmd == IAS_READ || !report.getAttribute("error").isEmpty()) {
				from.send(MessageXml.toXml(report));
			} else {
				publish(report);
			}
			return;
		}
		case MEDIA_WATCH: {
			Element eq;
			synchronized (home) {
				eq = home.equipment(eqname);
			}
			if (eq == null) {
				report.setAttribute("error", "设备不存在");
			} else {
				synchronized (sessions) {
					sessions.put(m.getAttribute("uuid"), eqname);
				}
				MessageXml.setValue(rc, A_SESS_STATUS, "accept");
				MessageXml.setValue(rc, A_SDP, offer(m.getAttribute("uuid")));
			}
			from.send(MessageXml.toXml(report));
			return;
		}
		case MEDIA_HANG:
		case MEDIA_HANGALL:
			synchronized (sessions) {
				sessions.remove(m.getAttribute("uuid"));
				hungUp.put(m.getAttribute("uuid"), cmd);
			}
			// the other clients of this call stop ringing
			for (Conn other : conns) {
				if (other != from) {
					Element hang = request(MEDIA_HANG, eqname, m.getAttribute("uuid"));
					MessageXml.setValue(MessageXml.control(hang, false), A_SESS_STATUS, "init");
					other.send(MessageXml.toXml(hang));
				}
			}
			return;
		default:
			report.setAttribute("error", "不支持的命令");
			from.send(MessageXml.toXml(report));
		}
	}

	private void handleReport(Element m, Element c, int cmd, Peer from) {
		String status = MessageXml.getValue(c, A_SESS_STATUS);
		if (cmd == MEDIA_CALL && status.equalsIgnoreCase("accept")) {
			// the door phone's call was taken: send the offer to the one who answered
			Element r = MessageXml.newMessage(MessageXml.REPORT, m.getAttribute("uuid"));
			r.setAttribute("from", gwid + "@" + ip);
			Element rc = MessageXml.control(r, true);
			rc.setAttribute("eqname", c.getAttribute("eqname"));
			MessageXml.setCmdId(rc, MEDIA_CALL);
			MessageXml.setValue(rc, A_SESS_STATUS, "accept");
			MessageXml.setValue(rc, A_SDP, offer(m.getAttribute("uuid")));
			from.send(MessageXml.toXml(r));
		} else if (cmd == MEDIA_WATCH && status.equalsIgnoreCase("answer")) {
			synchronized (home) {
				home.log("system", "INFO", "视频会话 " + m.getAttribute("uuid") + " 已建立");
			}
		} else if (cmd == GW_INFO_PUSH) {
			synchronized (home) {
				home.log("security", "INFO", "推送已送达 " + MessageXml.getValue(c, A_INFO_UUID));
			}
		} else if (cmd == GW_REQ_IP && from instanceof Conn) {
			((Conn) from).client = m.getAttribute("from");
		}
	}

	private static Map<String, String> attrs(Element control) {
		Map<String, String> map = new LinkedHashMap<>();
		for (int id : MessageXml.attrIds(control)) {
			map.put(MessageXml.hexId(id), MessageXml.getValue(control, id));
		}
		return map;
	}

	/** The offer SDP of a media session (the gateway sends video and audio). */
	private String offer(String session) {
		long id = Math.abs((long) session.hashCode());
		return "v=0\r\no=- " + id + " 2 IN IP4 " + ip + "\r\ns=" + gwid + "\r\nt=0 0\r\n"
				+ "m=audio 9 RTP/SAVPF 0\r\nc=IN IP4 " + ip + "\r\na=rtpmap:0 PCMU/8000\r\na=sendrecv\r\n"
				+ "m=video 9 RTP/SAVPF 100\r\nc=IN IP4 " + ip + "\r\na=rtpmap:100 VP8/90000\r\na=sendonly\r\n";
	}

	/** The open media sessions (watches and door calls). */
	public java.util.Set<String> mediaSessions() {
		synchronized (sessions) {
			return new java.util.HashSet<>(sessions.keySet());
		}
	}

	/** How a client ended the media session: 0x7003 (MEDIA_HANG), 0x7004 (MEDIA_HANGALL), or null. */
	public Integer hungUp(String session) {
		synchronized (sessions) {
			return hungUp.get(session);
		}
	}

	// ---- what the gateway starts by itself (for tests and the console) ----

	/** A visitor rings at a door phone: MEDIA_CALL INIT to every client. Returns the session id. */
	public String startCall(String eqname) {
		String session = MessageXml.newUuid();
		synchronized (sessions) {
			sessions.put(session, eqname);
		}
		Element m = request(MEDIA_CALL, eqname, session);
		MessageXml.setValue(MessageXml.control(m, false), A_SESS_STATUS, "init");
		publish(m);
		return session;
	}

	/** The door phone hangs up. */
	public void hangCall(String session) {
		String eqname;
		synchronized (sessions) {
			eqname = sessions.remove(session);
		}
		Element m = request(MEDIA_HANG, eqname == null ? "" : eqname, session);
		MessageXml.setValue(MessageXml.control(m, false), A_SESS_STATUS, "init");
		publish(m);
	}

	/** The gateway pushes a notice to every client: GW_INFO_PUSH. Returns the notice's uuid. */
	public String pushInfo(String title) {
		String uuid = MessageXml.newUuid(), date;
		synchronized (home) {
			date = home.now();
		}
		Element m = request(GW_INFO_PUSH, "", MessageXml.newUuid());
		Element c = MessageXml.control(m, false);
		MessageXml.setValue(c, A_INFO_UUID, uuid);
		MessageXml.setValue(c, A_INFO_TITLE, title);
		MessageXml.setValue(c, A_INFO_TYPE, "2");
		MessageXml.setValue(c, A_INFO_DATE, date);
		publish(m);
		return uuid;
	}

	/**
	 * A sensor detects something: its state turns on and is reported; when the home is armed and
	 * the sensor belongs to a security zone, an IAS_ALERM push goes to every client.
	 */
	public void trigger(String eqname) {
		Element eq;
		String label, zone, mode;
		synchronized (home) {
			eq = home.equipment(eqname);
			if (eq == null) {
				throw new IllegalArgumentException("no equipment " + eqname);
			}
			label = eq.getAttribute("label");
			zone = eq.getAttribute("securityname");
			mode = Xml.need(home.sys(), "ias").getAttribute("status");
		}
		Map<String, String> on = new LinkedHashMap<>();
		on.put(Home.ON_OFF, "on");
		report(eq, DEV_READ, on);
		if (mode.equals("ias_cancel") || zone.isEmpty() || zone.equals("1")) {
			return;
		}
		String date;
		synchronized (home) {
			Xml.need(home.sys(), "ias").setAttribute("alarm", eqname);
			home.log("security", "ERROR", label + " 报警");
			date = home.now();
		}
		Element m = request(IAS_ALERM, eqname, MessageXml.newUuid());
		Element c = MessageXml.control(m, false);
		c.setAttribute("status", label + " 报警");
		MessageXml.setValue(c, A_INFO_UUID, MessageXml.newUuid());
		MessageXml.setValue(c, A_INFO_TITLE, label + " 报警");
		MessageXml.setValue(c, A_INFO_TYPE, "1");
		MessageXml.setValue(c, A_INFO_DATE, date);
		publish(m);
	}
}
