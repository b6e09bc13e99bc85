/*
 * Part of the home gateway stand-in (see Gateway.java): the gateway's state, one <gwid>.xml home
 * description (the app's home description plus the gateway-only parts listed in the seed files), loaded from
 * the seed file and changed by the requests. Callers lock the Home object around each use.
 */
package dalravex.stubs.gateway;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class Home {

	static final String ON_OFF = "0x1001", LEVEL = "0x1010", SET_TEMP = "0x1003";

	private static final int MAX_LOGS = 500;

	private final File seed;

	private final String ip;

	Document doc;

	/** Gateway clock = this machine's clock + offset (system/set_date). */
	long dateOffset;

	/** End of the scene learning window (scene/begine_scene), and what was controlled in it. */
	long learnUntil;

	final Map<String, Element> learned = new LinkedHashMap<>();

	Home(File seed, String ip) {
		this.seed = seed;
		this.ip = ip;
		reset();
	}

	/** Back to the seed (also system/restore_default). */
	void reset() {
		doc = Xml.load(seed);
		fillAddress(doc.getDocumentElement());
		Xml.setText(sys(), "last_start_time", now());
		dateOffset = 0;
		learnUntil = 0;
		learned.clear();
	}

	private void fillAddress(Element e) {
		for (int i = 0; i < e.getAttributes().getLength(); i++) {
			org.w3c.dom.Node a = e.getAttributes().item(i);
			if (a.getNodeValue().contains("{gwip}")) {
				a.setNodeValue(a.getNodeValue().replace("{gwip}", ip));
			}
		}
		for (Element c : Xml.children(e, null)) {
			fillAddress(c);
		}
	}

	Element root() {
		return doc.getDocumentElement();
	}

	Element sys() {
		return Xml.need(root(), "system");
	}

	Element section(String name) {
		return Xml.need(root(), name);
	}

	String label() {
		return Xml.text(sys(), "useralias");
	}

	String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + dateOffset));
	}

	/** The whole description as system/downconfig and the cloud's equipment/download send it. */
	byte[] deflated() {
		return Frames.deflate(Xml.toString(doc, true).getBytes(StandardCharsets.UTF_8));
	}

	void log(String type, String level, String text) {
		Element logs = section("logs");
		Element log = doc.createElement("log");
		log.setAttribute("type", type);
		log.setAttribute("level", level);
		log.setAttribute("datetime", now());
		log.setTextContent(text);
		logs.appendChild(log);
		List<Element> all = Xml.children(logs, "log");
		for (int i = 0; i < all.size() - MAX_LOGS; i++) {
			logs.removeChild(all.get(i));
		}
	}

	// ---- equipment ----

	Element equipment(String name) {
		return Xml.find(section("equipments"), "equipment", "name", name);
	}

	List<Element> equipments() {
		return Xml.children(section("equipments"), "equipment");
	}

	static String labelOf(Element e, String fallback) {
		return e == null ? fallback : e.getAttribute("label");
	}

	/** The equipment's state, attribute id -> value, in the order stored. */
	static Map<String, String> state(Element eq) {
		Map<String, String> map = new LinkedHashMap<>();
		for (Element a : Xml.children(Xml.child(eq, "state"), "attr")) {
			map.put(a.getAttribute("id"), a.getTextContent());
		}
		return map;
	}

	private static void putState(Element eq, String id, String value) {
		Element state = Xml.need(eq, "state");
		Element a = Xml.find(state, "attr", "id", id);
		if (a == null) {
			a = (Element) state.appendChild(eq.getOwnerDocument().createElement("attr"));
			a.setAttribute("id", id);
		}
		a.setTextContent(value);
	}

	/**
	 * Applies a device command to the equipment's state and returns the new state. Every attribute
	 * sent is kept; a level or set temperature of "up"/"down" steps the stored one; opening a door turns it on.
	 */
	Map<String, String> control(Element eq, int cmd, Map<String, String> attrs) {
		for (Map.Entry<String, String> a : attrs.entrySet()) {
			String value = a.getValue();
			boolean temp = a.getKey().equals(SET_TEMP);
			if ((temp || a.getKey().equals(LEVEL)) && (value.equalsIgnoreCase("up") || value.equalsIgnoreCase("down"))) {
				int level = 0;
				try {
					level = Integer.parseInt(state(eq).getOrDefault(a.getKey(), "0"));
				} catch (NumberFormatException ignored) {
				}
				int step = temp ? 1 : 10; // a set temperature steps by one degree
				level = Math.max(0, Math.min(100, level + (value.equalsIgnoreCase("up") ? step : -step)));
				value = String.valueOf(level);
			}
			putState(eq, a.getKey(), value);
		}
		if (cmd == 0x1113) {
			putState(eq, ON_OFF, "on");
		}
		if (cmd == 0x1115) { // DEV_STUDY: the gateway learns the remote's code for that key
			eq.setAttribute("learnt", (eq.getAttribute("learnt") + " " + attrs.getOrDefault("0x1004", "")).trim());
		}
		if (System.currentTimeMillis() < learnUntil && cmd > Gateway.DEV_CONTROL) {
			learned.put(eq.getAttribute("name"), controlElement(doc, eq.getAttribute("name"), cmd, attrs));
		}
		return state(eq);
	}

	/** A <control> element in the message form. */
	static Element controlElement(Document d, String eqname, int cmd, Map<String, String> attrs) {
		Element c = d.createElement("control");
		c.setAttribute("eqname", eqname);
		c.setAttribute("cmdid", String.format("0x%04x", cmd));
		for (Map.Entry<String, String> a : attrs.entrySet()) {
			Element e = d.createElement("attr");
			e.setAttribute("id", a.getKey());
			e.setTextContent(a.getValue());
			c.appendChild(e);
		}
		return c;
	}

	static int cmdOf(Element control) {
		try {
			return Integer.decode(control.getAttribute("cmdid"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static Map<String, String> attrsOf(Element control) {
		Map<String, String> map = new LinkedHashMap<>();
		for (Element a : Xml.children(control, "attr")) {
			map.put(a.getAttribute("id"), a.getTextContent());
		}
		return map;
	}

	/** Removes an equipment and every scene member and timer that names it. */
	void removeEquipment(Element eq) {
		String name = eq.getAttribute("name");
		eq.getParentNode().removeChild(eq);
		for (Element s : scenes()) {
			Element m = Xml.find(s, "member", "fname", name);
			if (m != null) {
				s.removeChild(m);
			}
		}
		for (Element c : Xml.children(section("clockequipments"), "clockequipment")) {
			if (c.getAttribute("fname").equals(name)) {
				c.getParentNode().removeChild(c);
			}
		}
	}

	// ---- scenes ----

	List<Element> scenes() {
		return Xml.children(section("scenes"), "scene");
	}

	Element scene(String name) {
		return Xml.find(section("scenes"), "scene", "name", name);
	}

	/** Runs the scene's members; returns the equipment changed. */
	List<Element> activate(Element scene) {
		List<Element> changed = new ArrayList<>();
		for (Element m : Xml.children(scene, "member")) {
			Element eq = equipment(m.getAttribute("fname"));
			Element c = Xml.child(m, "control");
			if (eq != null && c != null) {
				control(eq, cmdOf(c), attrsOf(c));
				changed.add(eq);
			}
		}
		scene.setAttribute("active", "true");
		log("system", "INFO", "情景 " + scene.getAttribute("label") + " 启动");
		return changed;
	}

	String activeScenes() {
		StringBuilder sb = new StringBuilder();
		for (Element s : scenes()) {
			if (s.getAttribute("active").equals("true")) {
				sb.append(sb.length() > 0 ? "," : "").append(s.getAttribute("name"));
			}
		}
		return sb.toString();
	}

	/** An equipment element as the client reads it, with the given control node (or none). */
	Element equipmentWith(Element target, Element eq, Element control) {
		Element copy = Xml.append(target, eq);
		Xml.removeChildren(copy, "control");
		if (control != null) {
			Xml.append(copy, control);
		}
		return copy;
	}
}
