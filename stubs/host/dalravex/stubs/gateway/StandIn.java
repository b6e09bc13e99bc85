/*
 * Starts the home gateway stand-ins (Gateway) and the cloud account service stand-in (Cloud) in
 * one process, and points the app's update and information pages at the cloud stand-in
 * (system properties dalravex.version.url and dalravex.info.url, read by WorkConfig and
 * InFoContentFragment).
 *
 * In a test:   StandIn s = StandIn.start("127.0.0.1=GW0001", "127.0.0.2=GW0002"); ... s.stop();
 * By hand:     java -cp target/test-classes:target/classes dalravex.stubs.gateway.StandIn
 *              [--no-cloud] [ip=gwid ...]      (default: 127.0.0.1=GW0001 127.0.0.2=GW0002)
 * then type:   call <gwid> <equipment> | hang <gwid> <session> | trigger <gwid> <equipment> |
 *              info <gwid> <title> | drop <gwid> | quit
 */
package dalravex.stubs.gateway;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class StandIn {

	public final Cloud cloud;

	public final List<Gateway> gateways = new ArrayList<>();

	private StandIn(Cloud cloud) {
		this.cloud = cloud;
	}

	/** Cloud and gateways, each spec "ip=gwid". */
	public static StandIn start(String... specs) throws IOException {
		return start(true, specs);
	}

	public static StandIn start(boolean withCloud, String... specs) throws IOException {
		StandIn s = new StandIn(withCloud ? new Cloud() : null);
		try {
			if (s.cloud != null) {
				s.cloud.start();
				System.setProperty("dalravex.version.url", "http://" + s.cloud.address() + "/zyt_android.xml");
				System.setProperty("dalravex.info.url", "http://" + s.cloud.address() + "/AssistanceWeb/application/message/");
			}
			for (String spec : specs) {
				String[] p = spec.split("=");
				Gateway g = new Gateway(p[0], p[1]);
				if (s.cloud != null) {
					s.cloud.add(g);
				}
				s.gateways.add(g);
				g.start();
			}
		} catch (IOException | RuntimeException e) {
			s.stop();
			throw e;
		}
		return s;
	}

	public Gateway gateway(String gwid) {
		for (Gateway g : gateways) {
			if (g.gwid.equals(gwid)) {
				return g;
			}
		}
		throw new IllegalArgumentException("no gateway " + gwid);
	}

	public void stop() {
		for (Gateway g : gateways) {
			g.stop();
		}
		if (cloud != null) {
			cloud.stop();
		}
	}

	public static void main(String[] args) throws IOException {
		boolean withCloud = true;
		List<String> specs = new ArrayList<>();
		for (String a : args) {
			if (a.equals("--no-cloud")) {
				withCloud = false;
			} else {
				specs.add(a);
			}
		}
		if (specs.isEmpty()) {
			specs.add("127.0.0.1=GW0001");
			specs.add("127.0.0.2=GW0002");
		}
		StandIn s = start(withCloud, specs.toArray(new String[0]));
		System.out.println("running " + specs + (withCloud ? " and the cloud on " + Cloud.HOST + ":" + Cloud.HTTP_PORT : ""));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] w = line.trim().split("\\s+");
			try {
				switch (w[0]) {
				case "call":
					System.out.println("session " + s.gateway(w[1]).startCall(w[2]));
					break;
				case "hang":
					s.gateway(w[1]).hangCall(w[2]);
					break;
				case "trigger":
					s.gateway(w[1]).trigger(w[2]);
					break;
				case "info":
					System.out.println("notice " + s.gateway(w[1]).pushInfo(w[2]));
					break;
				case "drop":
					s.gateway(w[1]).dropClients();
					break;
				case "quit":
					s.stop();
					return;
				default:
					System.out.println("call|hang|trigger|info|drop <gwid> ... | quit");
				}
			} catch (RuntimeException e) {
				System.out.println(e.getMessage());
			}
		}
		s.stop();
	}
}
