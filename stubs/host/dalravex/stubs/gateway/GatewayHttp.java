/*
 * Part of the home gateway stand-in (see Gateway.java): the gateway's HTTP service
 * (/service/*) answered from the Home state, and the MJPEG camera stream
 * and PTZ calls of its IP cameras (/camera/<equipment>/...).
 */
package dalravex.stubs.gateway;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;

/**
 * Answers the gateway's HTTP paths by reading and editing the shared Home document under its lock,
 * and serves camera URLs with drawn pictures. Unlike a real gateway, several services do no real
 * work: licence verification, application and creation always refuse; updatesystem always reports
 * the current version; synchronous only checks that a Cloud is set; and restart only drops the
 * message channel's clients.
 */
final class GatewayHttp {

	private static final int ROW_LIST = 20;

	private final Gateway gw;

	private final Home home;

	GatewayHttp(Gateway gw) {
		this.gw = gw;
		this.home = gw.home;
	}

	static Map<String, String> form(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw == null) {
			return map;
		}
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				map.put(pair.substring(0, i), decode(pair.substring(i + 1)));
			}
		}
		return map;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static void xml(HttpExchange ex, String xml) throws IOException {
		send(ex, 200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	/** The status envelope that HttpMessageEntity reads. */
	static String result(boolean ok, String message) {
		return "<result message=\"" + Xml.escape(message) + "\">" + ok + "</result>";
	}

	/** A root whose text is the value. */
	static String value(String v) {
		return "<result>" + Xml.escape(v) + "</result>";
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** /service/<path> */
	void service(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath().substring("/service/".length());
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		if (path.equals("commissioning/findnetworknewdevices") && ex.getRequestMethod().equals("GET")) {
			gw.permitJoin(30); // a find as the POST form's: the window opens for its default time
			gw.waitForNewDevices(30000);
		}
		Object answer;
		synchronized (home) {
			answer = answer(path, q, ex.getRequestMethod());
		}
		if (answer instanceof Integer) {
			send(ex, (Integer) answer, "text/plain", new byte[0]);
		} else if (answer instanceof byte[]) {
			send(ex, 200, "application/octet-stream", (byte[]) answer);
		} else {
			xml(ex, (String) answer);
		}
	}

	private Object answer(String path, Map<String, String> q, String method) {
		Element root = home.root();
		Element sys = home.sys();
		Document out = Xml.newDocument("result");
		Element res = out.getDocumentElement();
		switch (path) {
		// ---- equipment ----
		case "equipment/list": {
			String type = q.getOrDefault("typename", "");
			for (Element eq : home.equipments()) {
				String t = eq.getAttribute("typename");
				if (t.equals(type) || (t.isEmpty() && type.equals("other"))) {
					Xml.append(res, eq);
				}
			}
			return Xml.toString(out, false);
		}
		case "equipment/get": {
			Element eq = home.equipment(q.getOrDefault("name", ""));
			return eq == null ? "<equipment/>" : Xml.toString(eq, false);
		}
		case "equipment/save":
			return value(saveEquipment(q));
		case "equipment/remove": {
			Element eq = home.equipment(q.getOrDefault("name", ""));
			if (eq == null) {
				return result(false, "设备不存在");
			}
			home.removeEquipment(eq);
			home.log("system", "INFO", "删除设备 " + eq.getAttribute("label"));
			return result(true, "删除成功");
		}
		case "equipment/control": {
			Element eq = home.equipment(q.getOrDefault("name", ""));
			Element c = Xml.child(Xml.fragment(q.get("xml_data")), "control");
			if (eq == null || c == null) {
				return 400;
			}
			gw.report(eq, Home.cmdOf(c), Home.attrsOf(c));
			return result(true, "ok");
		}
		// ---- commissioning ----
		case "commissioning/findnetworknewdevices":
			if (method.equals("POST")) {
				gw.permitJoin(Integer.parseInt(q.getOrDefault("duration", "0").trim()));
				return result(true, "ok");
			}
			// fall through: the long poll (see service) answers with what was found
		case "commissioning/shownewdevices":
			for (Element eq : Xml.children(home.section("newdevices"), "equipment")) {
				if (eq.getAttribute("found").equals("true")) {
					Xml.append(res, eq).removeAttribute("found");
				}
			}
			return Xml.toString(out, false);
		case "commissioning/matchcode": {
			Element eq = home.equipment(q.getOrDefault("name", ""));
			if (eq == null) {
				return 404;
			}
			home.log("system", "INFO", "设备 " + eq.getAttribute("label") + " 对码");
			return result(true, "ok");
		}
		// ---- community ----
		case "community/ls":
			for (Element m : Xml.children(home.section("msgs"), "msg")) {
				if (m.getAttribute("type").equals(q.getOrDefault("type", "").trim())) {
					Xml.append(res, m);
				}
			}
			return Xml.toString(out, false);
		// ---- timers ----
		case "equipmentclock/get": {
			Element c = clock(q.get("name"));
			return c == null ? "<clockequipment/>" : Xml.toString(c, false);
		}
		case "equipmentclock/list":
			for (Element c : Xml.children(home.section("clockequipments"), "clockequipment")) {
				String type = c.getAttribute("type").isEmpty() ? "0" : c.getAttribute("type");
				if (!q.containsKey("type") || q.get("type").trim().equals(type)) {
					Xml.append(res, c);
				}
			}
			return Xml.toString(out, false);
		case "equipmentclock/equipment": // the targets of a kind that have no timer yet
			for (Element eq : home.equipments()) {
				if (!eq.getAttribute("equipmentid").isEmpty() && untimed("0", eq)) {
					Xml.append(res, eq);
				}
			}
			return Xml.toString(out, false);
		case "equipmentclock/scene":
			for (Element s : home.scenes()) {
				if (untimed("2", s)) Xml.append(res, s);
			}
			return Xml.toString(out, false);
		case "equipmentclock/security":
			for (Element s : Xml.children(home.section("securitys"), "security")) {
				if (untimed("1", s)) Xml.append(res, s);
			}
			return Xml.toString(out, false);
		case "equipmentclock/add": {
			Element c = Xml.child(Xml.fragment(q.get("xml_data")), "clockequipment");
			if (c == null || c.getAttribute("fname").isEmpty()) {
				return value("");
			}
			Element clocks = home.section("clockequipments");
			String name = Xml.nextName(Xml.children(clocks, "clockequipment"), "clock_");
			c = Xml.append(clocks, c);
			c.setAttribute("name", name);
			Element target = target(c);
			c.setAttribute("label", Home.labelOf(target, c.getAttribute("fname")));
			c.setAttribute("icon", target == null ? "" : target.getAttribute("icon"));
			return value(name);
		}
		case "equipmentclock/enable": {
			Element c = clock(q.get("name"));
			if (c == null) {
				return 404;
			}
			c.setAttribute("enable", String.valueOf(Boolean.parseBoolean(q.get("enable"))));
			return result(true, "ok");
		}
		case "equipmentclock/edit": {
			Element c = clock(q.get("name"));
			Element n = Xml.child(Xml.fragment(q.get("xml_data")), "clockequipment");
			if (c == null || n == null) {
				return 404;
			}
			Element copy = (Element) home.doc.importNode(n, true);
			for (String keep : new String[] {"name", "label", "icon", "fname", "type"}) {
				if (copy.getAttribute(keep).isEmpty()) {
					copy.setAttribute(keep, c.getAttribute(keep));
				}
			}
			c.getParentNode().replaceChild(copy, c);
			return result(true, "ok");
		}
		case "equipmentclock/remove": {
			Element c = clock(q.get("name"));
			if (c == null) {
				return 404;
			}
			c.getParentNode().removeChild(c);
			return result(true, "ok");
		}
		// ---- licences: the certification service always refuses ----
		case "license/list":
			for (Element c : Xml.children(home.section("certifications"), "certification")) {
				Xml.append(res, c);
			}
			return Xml.toString(out, false);
		case "license/getlicense": {
			Element c = Xml.find(home.section("certifications"), "certification", "key", q.getOrDefault("key", ""));
			return value(c == null ? "" : c.getAttribute("value"));
		}
		case "license/remove": {
			Element c = Xml.find(home.section("certifications"), "certification", "name", q.getOrDefault("name", ""));
			if (c == null) {
				return 404;
			}
			c.getParentNode().removeChild(c);
			return result(true, "ok");
		}
		case "license/verify":
			return result(false, "终端未授权");
		case "license/apply":
			return result(false, "网关不接受授权申请");
		case "license/createlicense":
			return 403; // the client reads only the status: a refusal it sees
		// ---- scenes ----
		case "scene/ls":
			for (Element s : home.scenes()) {
				Xml.append(res, s);
			}
			return Xml.toString(out, false);
		case "scene/add": {
			String label = q.getOrDefault("label", q.getOrDefault("scene_label", ""));
			if (label.isEmpty()) {
				return result(false, "名称不能为空");
			}
			Element scenes = home.section("scenes");
			Element s = home.doc.createElement("scene");
			s.setAttribute("name", Xml.nextName(home.scenes(), "s_"));
			s.setAttribute("label", label);
			s.setAttribute("icon", q.getOrDefault("icon", ""));
			s.setAttribute("code", String.valueOf(home.scenes().size() + 1));
			scenes.appendChild(s);
			return result(true, "添加成功");
		}
		case "scene/update": {
			Element s = home.scene(q.getOrDefault("name", ""));
			if (s == null) {
				return result(false, "情景不存在");
			}
			s.setAttribute("label", q.getOrDefault("label", s.getAttribute("label")));
			s.setAttribute("icon", q.getOrDefault("icon", s.getAttribute("icon")));
			return result(true, "修改成功");
		}
		case "scene/equipment_add":
		case "scene/equipment_edit": {
			Element s = home.scene(q.getOrDefault("scene_id", ""));
			Element eq = home.equipment(q.getOrDefault("eq_id", ""));
			Element c = Xml.child(Xml.fragment(q.get("xml_data")), "control");
			if (s == null || eq == null || c == null) {
				return 404;
			}
			Element m = Xml.find(s, "member", "fname", eq.getAttribute("name"));
			if (m == null) {
				m = (Element) s.appendChild(home.doc.createElement("member"));
				m.setAttribute("fname", eq.getAttribute("name"));
			}
			Xml.removeChildren(m, "control");
			Xml.append(m, c).setAttribute("eqname", eq.getAttribute("name"));
			return result(true, "ok");
		}
		case "scene/equipment_ls": {
			Element s = home.scene(q.getOrDefault("scene_id", ""));
			for (Element m : Xml.children(s, "member")) {
				Element eq = home.equipment(m.getAttribute("fname"));
				if (eq != null) {
					home.equipmentWith(res, eq, Xml.child(m, "control"));
				}
			}
			return Xml.toString(out, false);
		}
		case "scene/remove_equipment": {
			Element s = home.scene(q.getOrDefault("scene_id", ""));
			Element m = s == null ? null : Xml.find(s, "member", "fname", q.getOrDefault("eq_id", ""));
			if (m == null) {
				return 404;
			}
			s.removeChild(m);
			return result(true, "ok");
		}
		case "scene/remove": {
			Element s = home.scene(q.getOrDefault("scene_id", ""));
			if (s == null) {
				return result(false, "情景不存在");
			}
			s.getParentNode().removeChild(s);
			return result(true, "删除成功");
		}
		case "scene/active_scene": {
			Element s = home.scene(q.getOrDefault("scene_id", ""));
			if (s == null) {
				return 404;
			}
			gw.activate(s);
			return result(true, "ok");
		}
		case "scene/begine_scene":
			home.learnUntil = System.currentTimeMillis() + 20000;
			home.learned.clear();
			return result(true, "ok");
		case "scene/end_scene": {
			Element s = home.scene(q.getOrDefault("scene_id", ""));
			if (s == null) {
				return 404;
			}
			for (Map.Entry<String, Element> e : home.learned.entrySet()) {
				Element m = Xml.find(s, "member", "fname", e.getKey());
				if (m == null) {
					m = (Element) s.appendChild(home.doc.createElement("member"));
					m.setAttribute("fname", e.getKey());
				}
				Xml.removeChildren(m, "control");
				m.appendChild(e.getValue());
			}
			home.learned.clear();
			home.learnUntil = 0;
			return result(true, "ok");
		}
		case "scene/option_equipment_ls": {
			Element s = home.scene(q.getOrDefault("scene_id", ""));
			for (Element eq : home.equipments()) {
				if (s != null && Xml.find(s, "member", "fname", eq.getAttribute("name")) == null
						&& !eq.getAttribute("equipmentid").isEmpty()) {
					Xml.append(res, eq);
				}
			}
			return Xml.toString(out, false);
		}
		// ---- rooms ----
		case "spatial/list":
			for (Element s : Xml.children(home.section("spatials"), "spatial")) {
				Xml.append(res, s);
			}
			return Xml.toString(out, false);
		case "spatial/add": {
			Element spatials = home.section("spatials");
			Element s = home.doc.createElement("spatial");
			s.setAttribute("name", Xml.nextName(Xml.children(spatials, "spatial"), "sp_"));
			s.setAttribute("label", q.getOrDefault("label", ""));
			s.setAttribute("icon", q.getOrDefault("icon", ""));
			s.setAttribute("description", "");
			spatials.appendChild(s);
			return result(true, "ok");
		}
		case "spatial/update": {
			Element s = Xml.find(home.section("spatials"), "spatial", "name", q.getOrDefault("name", ""));
			if (s == null) {
				return 404;
			}
			s.setAttribute("label", q.getOrDefault("label", s.getAttribute("label")));
			s.setAttribute("icon", q.getOrDefault("icon", s.getAttribute("icon")));
			return result(true, "ok");
		}
		case "spatial/remove": {
			String name = q.getOrDefault("name", "");
			Element s = Xml.find(home.section("spatials"), "spatial", "name", name);
			if (s == null || name.equals("0")) {
				return 404;
			}
			s.getParentNode().removeChild(s);
			for (Element eq : home.equipments()) {
				if (eq.getAttribute("spatialname").equals(name)) {
					eq.setAttribute("spatialname", "");
				}
			}
			return result(true, "ok");
		}
		// ---- security ----
		case "security/settingnewpassword": {
			String old = q.getOrDefault("oldpass", "");
			if (!md5(old).equalsIgnoreCase(Xml.text(sys, "security")) || q.getOrDefault("newpass", "").isEmpty()) {
				return 403;
			}
			Xml.setText(sys, "security", md5(q.get("newpass")));
			home.log("security", "INFO", "安防密码已修改");
			return result(true, "ok");
		}
		case "security/logs":
			return logs("security", q);
		// ---- system ----
		case "system/logs":
			return logs("system", q);
		case "system/adminverify": {
			Element admin = Xml.need(sys, "admin");
			return admin.getAttribute("username").equals(q.get("username"))
					&& admin.getAttribute("password").equals(q.get("password")) ? result(true, "ok") : 403;
		}
		case "system/adminedit": {
			if (q.getOrDefault("user", "").isEmpty() || q.getOrDefault("pass", "").isEmpty()) {
				return 400;
			}
			Element admin = Xml.need(sys, "admin");
			admin.setAttribute("username", q.get("user"));
			admin.setAttribute("password", q.get("pass"));
			return result(true, "ok");
		}
		case "system/restart":
			home.log("system", "INFO", "网关重启");
			gw.restartChannel();
			return result(true, "ok");
		case "system/restore_default":
			home.reset();
			home.log("system", "INFO", "恢复出厂设置");
			gw.restartChannel();
			return result(true, "ok");
		case "system/protocol_ls":
			for (Element p : Xml.children(home.section("protocols"), "protocol")) {
				Xml.append(res, p);
			}
			return Xml.toString(out, false);
		case "system/config":
			Xml.append(res, Xml.need(sys, "users"));
			for (String k : new String[] {"useralias", "roomno", "version", "last_start_time"}) {
				Xml.setText(res, k, Xml.text(sys, k));
			}
			Xml.setText(res, "gwid", gw.gwid);
			return Xml.toString(out, false);
		case "system/saveuser": {
			String user = q.getOrDefault("username", "");
			if (user.isEmpty()) {
				return result(false, "用户名不能为空");
			}
			Element users = Xml.need(sys, "users");
			Element u = null;
			for (Element e : Xml.children(users, "user")) {
				if (Xml.text(e, "username").equals(user)) {
					u = e;
				}
			}
			if (u == null) {
				u = (Element) users.appendChild(home.doc.createElement("user"));
				u.setAttribute("name", Xml.nextName(Xml.children(users, "user"), "u"));
			}
			boolean def = Boolean.parseBoolean(q.get("isdefault"));
			if (def) {
				for (Element e : Xml.children(users, "user")) {
					e.setAttribute("isdefault", "false");
				}
			}
			u.setAttribute("isdefault", String.valueOf(def));
			Xml.setText(u, "username", user);
			Xml.setText(u, "password", q.getOrDefault("password", ""));
			return result(true, "保存成功");
		}
		case "system/deleteuser": {
			Element u = Xml.find(Xml.need(sys, "users"), "user", "name", q.getOrDefault("name", ""));
			if (u == null) {
				return 404;
			}
			u.getParentNode().removeChild(u);
			return result(true, "ok");
		}
		case "system/save":
			if (q.containsKey("useralias")) {
				Xml.setText(sys, "useralias", q.get("useralias"));
			}
			if (q.containsKey("roomno")) {
				Xml.setText(sys, "roomno", q.get("roomno"));
			}
			return result(true, "ok");
		case "system/registeruser": {
			String user = q.getOrDefault("username", "");
			if (user.isEmpty() || q.getOrDefault("pass", "").isEmpty()) {
				return result(false, "用户名和密码不能为空");
			}
			Cloud cloud = gw.cloud;
			if (cloud == null) {
				return result(false, "云服务器不可用");
			}
			return cloud.register(user, q.get("pass"), gw.gwid) ? result(true, "注册成功") : result(false, "用户已存在");
		}
		case "system/downconfig":
			return home.deflated();
		case "system/test":
			return result(true, "ok");
		case "system/test2":
			gw.clientSeen(q.getOrDefault("uri", ""));
			return result(true, home.label());
		case "system/synchronous":
			return gw.cloud != null ? result(true, "同步完成") : result(false, "云服务器不可用");
		case "system/updatesystem":
			return result(true, "当前已是最新版本 " + Xml.text(sys, "version"));
		case "system/date":
			return value(home.now());
		case "system/set_date":
			try {
				// The host clock is never changed: only an offset from it is kept, which the
				// camera frame adds when it draws its clock bar.
				home.dateOffset = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(q.getOrDefault("date", ""))
						.getTime() - System.currentTimeMillis();
				return result(true, "设置成功");
			} catch (Exception e) {
				return result(false, "日期格式错误");
			}
		case "system/netcard": {
			Element net = Xml.need(sys, "netcard");
			for (Element c : Xml.children(net, null)) {
				Xml.append(res, c);
			}
			Element first = Xml.child(net, "card"); // the answer has one <dns>: the first card's
			Xml.setText(res, "dns", first == null ? "" : first.getAttribute("dns"));
			return Xml.toString(out, false);
		}
		case "system/set_netcard": {
			Element given = Xml.child(Xml.fragment(q.get("netcard")), "netcard");
			if (given == null) {
				return 400;
			}
			Element net = Xml.need(sys, "netcard");
			for (Element c : Xml.children(given, "card")) {
				Element card = Xml.find(net, "card", "name", c.getAttribute("name"));
				if (card == null) {
					card = Xml.append(net, c);
				}
				card.setAttribute("isauto", c.getAttribute("isauto"));
				for (String k : new String[] {"ip", "mask", "gateway"}) {
					card.setAttribute(k, c.getAttribute(k));
				}
				if (Xml.child(given, "dns") != null) { // each card keeps the DNS its save sends
					card.setAttribute("dns", Xml.text(given, "dns"));
				}
			}
			if (Xml.child(given, "hostname") != null) {
				Xml.setText(net, "hostname", Xml.text(given, "hostname"));
			}
			return result(true, "ok");
		}
		case "system/server_ls": {
			Element s = Xml.need(sys, "servers");
			for (String k : new String[] {"cloud_ser", "service_ser", "manager_ser"}) {
				Xml.setText(res, k, s.getAttribute(k));
			}
			return Xml.toString(out, false);
		}
		case "system/save_server": {
			Element s = Xml.need(sys, "servers");
			s.setAttribute("service_ser", q.getOrDefault("service_ser", ""));
			s.setAttribute("manager_ser", q.getOrDefault("manager_ser", ""));
			return result(true, "ok");
		}
		case "system/test_cloud_server":
			return gw.cloud != null && Xml.need(sys, "servers").getAttribute("cloud_ser").equals(gw.cloud.address())
					? result(true, "ok") : 503;
		default:
			return 404;
		}
	}

	private Element clock(String name) {
		return Xml.find(home.section("clockequipments"), "clockequipment", "name", name == null ? "" : name);
	}

	private boolean untimed(String type, Element target) {
		for (Element c : Xml.children(home.section("clockequipments"), "clockequipment")) {
			if (c.getAttribute("type").equals(type) && c.getAttribute("fname").equals(target.getAttribute("name"))) {
				return false;
			}
		}
		return true;
	}

	/** The equipment, scene or security mode a timer runs. */
	private Element target(Element clock) {
		String fname = clock.getAttribute("fname");
		switch (clock.getAttribute("type")) {
		case "1":
			return Xml.find(home.section("securitys"), "security", "name", fname);
		case "2":
			return home.scene(fname);
		default:
			return home.equipment(fname);
		}
	}

	private String logs(String type, Map<String, String> q) {
		String date = q.getOrDefault("date", "");
		String level = q.getOrDefault("level", "");
		List<Element> match = new ArrayList<>();
		for (Element l : Xml.children(home.section("logs"), "log")) {
			if (l.getAttribute("type").equals(type) && l.getAttribute("datetime").startsWith(date)
					&& (level.isEmpty() || l.getAttribute("level").equalsIgnoreCase(level))) {
				match.add(0, l);
			}
		}
		int row = 1;
		try {
			row = Math.max(1, Integer.parseInt(q.getOrDefault("row", "1").trim()));
		} catch (NumberFormatException ignored) {
		}
		Document out = Xml.newDocument("logs");
		Element res = out.getDocumentElement();
		res.setAttribute("row_count", String.valueOf(match.size()));
		res.setAttribute("row_list", String.valueOf(ROW_LIST));
		for (int i = row - 1; i < Math.min(match.size(), row - 1 + ROW_LIST); i++) {
			Xml.append(res, match.get(i)).removeAttribute("type");
		}
		return Xml.toString(out, false);
	}

	private String saveEquipment(Map<String, String> q) {
		String label = q.getOrDefault("label", "");
		if (label.isEmpty()) {
			return "";
		}
		Element eq;
		String name = q.get("name");
		// a found device keeps the name the gateway gave it in the list of new devices
		boolean found = name != null && home.equipment(name) == null
				&& Xml.find(home.section("newdevices"), "equipment", "name", name) != null;
		if (name == null || name.isEmpty() || found) {
			eq = home.doc.createElement("equipment");
			eq.setAttribute("name", found ? name : Xml.nextName(home.equipments(), "eq_"));
			home.section("equipments").appendChild(eq);
			for (String k : new String[] {"securityname", "subtype", "icon"}) {
				eq.setAttribute(k, "");
			}
		} else {
			eq = home.equipment(name);
			if (eq == null) {
				return "";
			}
		}
		for (String k : new String[] {"label", "equipmentid", "haid", "controlequipmentname", "typename", "spatialname",
				"customicon"}) {
			eq.setAttribute(k, q.getOrDefault(k, eq.getAttribute(k)));
		}
		eq.setAttribute("allowedremote", String.valueOf("on".equals(q.get("checked"))));
		if (q.containsKey("securityname")) {
			eq.setAttribute("securityname", q.get("securityname"));
		}
		Element data = Xml.fragment(q.get("xml_data"));
		Element control = Xml.child(data, "control");
		if (control != null) {
			Xml.removeChildren(eq, "control");
			Xml.append(eq, control).setAttribute("eqname", eq.getAttribute("name"));
		}
		Element params = Xml.child(data, "params");
		if (params != null || q.containsKey("paramsid")) {
			Xml.removeChildren(eq, "params");
			Element p = params != null ? Xml.append(eq, params) : (Element) eq.appendChild(home.doc.createElement("params"));
			p.setAttribute("paramsid", q.getOrDefault("paramsid", p.getAttribute("paramsid")));
		}
		// a paired device leaves the list of devices waiting to be added
		for (Element n : Xml.children(home.section("newdevices"), "equipment")) {
			if (n.getAttribute("equipmentid").equals(eq.getAttribute("equipmentid"))) {
				n.getParentNode().removeChild(n);
			}
		}
		home.log("system", "INFO", "保存设备 " + label);
		return eq.getAttribute("name");
	}

	// ---- cameras ----

	/** /camera/<equipment>/videostream.cgi (MJPEG) and /camera/<equipment>/decoder_control.cgi?...&command=X */
	void camera(HttpExchange ex) throws IOException {
		String[] parts = ex.getRequestURI().getRawPath().split("/");
		Element eq;
		synchronized (home) {
			eq = parts.length == 4 ? home.equipment(parts[2]) : null;
		}
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		// Only the fixed pair admin/admin is accepted as user and pwd, where a real IP camera
		// checks the account configured on it. A wrong pair gives 401 and an unknown equipment
		// gives 404.
		if (eq == null || !"admin".equals(q.get("user")) || !"admin".equals(q.get("pwd"))) {
			send(ex, eq == null ? 404 : 401, "text/plain", new byte[0]);
			return;
		}
		if (parts[3].equals("decoder_control.cgi")) {
			String command = q.getOrDefault("command", "");
			Map<String, String> attrs = new LinkedHashMap<>();
			attrs.put(command.startsWith("zoom") ? "0x1031" : "0x1011", command);
			synchronized (home) {
				// The pan or zoom command is only recorded in the equipment's state (as attribute
				// 0x1011 or 0x1031). The drawn frames then show it, and no camera moves.
				home.control(eq, command.startsWith("zoom") ? 0x1114 : 0x1103, attrs);
			}
			send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.US_ASCII));
			return;
		}
		String boundary = "frame";
		ex.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=" + boundary);
		ex.sendResponseHeaders(200, 0);
		try (OutputStream out = ex.getResponseBody()) {
			while (gw.running()) {
				// Each frame is a drawn 320x240 picture, not captured video: a marker placed by
				// the last pan command and sized by the zoom, plus a clock bar. Frames go out
				// about five per second until the gateway stops or the viewer disconnects.
				byte[] jpeg = frame(eq);
				out.write(("--" + boundary + "\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n")
						.getBytes(StandardCharsets.US_ASCII));
				out.write(jpeg);
				out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				Thread.sleep(200);
			}
		} catch (IOException | InterruptedException e) {
			// the viewer went away
		}
	}

	/**
	 * One picture, shapes only (no fonts needed): a marker moved by the last pan command, sized by
	 * the zoom, and a bar that grows with the seconds of the gateway clock.
	 */
	private byte[] frame(Element eq) throws IOException {
		String move, zoom;
		long now;
		synchronized (home) {
			Map<String, String> state = Home.state(eq);
			move = state.getOrDefault("0x1011", "");
			zoom = state.getOrDefault("0x1031", "");
			now = System.currentTimeMillis() + home.dateOffset;
		}
		int x = 160 + (move.equals("left") ? -80 : move.equals("right") ? 80 : 0);
		int y = 120 + (move.equals("up") ? -60 : move.equals("down") ? 60 : 0);
		int r = zoom.equals("zoom_in") ? 40 : zoom.equals("zoom_out") ? 10 : 20;
		BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(30, 60, 90));
		g.fillRect(0, 0, 320, 240);
		g.setColor(new Color(240, 200, 60));
		g.fillOval(x - r, y - r, 2 * r, 2 * r);
		g.setColor(Color.WHITE);
		g.fillRect(0, 230, (int) (now / 1000 % 60) * 320 / 59, 10);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}
}
