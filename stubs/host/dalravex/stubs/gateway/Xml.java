/*
 * Part of the home gateway and cloud account service stand-in (see Gateway.java): small DOM
 * helpers for its state documents and its XML answers.
 */
package dalravex.stubs.gateway;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class Xml {

	private Xml() {
	}

	static DocumentBuilder builder() {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return f.newDocumentBuilder();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static Document load(File file) {
		try {
			return builder().parse(file);
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + file, e);
		}
	}

	static Document parse(String xml) throws Exception {
		return builder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	/** Parses a fragment (several elements, or none) into the children of a detached element. */
	static Element fragment(String xml) {
		try {
			return parse("<x>" + (xml == null ? "" : xml) + "</x>").getDocumentElement();
		} catch (Exception e) {
			return builder().newDocument().createElement("x");
		}
	}

	static Document newDocument(String root) {
		Document d = builder().newDocument();
		d.appendChild(d.createElement(root));
		return d;
	}

	static List<Element> children(Node parent, String name) {
		List<Element> list = new ArrayList<>();
		if (parent == null) {
			return list;
		}
		NodeList nl = parent.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n instanceof Element && (name == null || n.getNodeName().equals(name))) {
				list.add((Element) n);
			}
		}
		return list;
	}

	static Element child(Element parent, String name) {
		List<Element> l = children(parent, name);
		return l.isEmpty() ? null : l.get(0);
	}

	/** The child element, created when missing. */
	static Element need(Element parent, String name) {
		Element e = child(parent, name);
		if (e == null) {
			e = parent.getOwnerDocument().createElement(name);
			parent.appendChild(e);
		}
		return e;
	}

	static Element find(Element parent, String name, String attr, String value) {
		for (Element e : children(parent, name)) {
			if (e.getAttribute(attr).equals(value)) {
				return e;
			}
		}
		return null;
	}

	static String text(Element parent, String name) {
		Element e = child(parent, name);
		return e == null ? "" : e.getTextContent();
	}

	static void setText(Element parent, String name, String value) {
		need(parent, name).setTextContent(value);
	}

	/** Copies node (from any document) as the last child of parent. */
	static Element append(Element parent, Node node) {
		return (Element) parent.appendChild(parent.getOwnerDocument().importNode(node, true));
	}

	static void removeChildren(Element parent, String name) {
		for (Element e : children(parent, name)) {
			parent.removeChild(e);
		}
	}

	static String toString(Node node, boolean declaration) {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, declaration ? "no" : "yes");
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			StringWriter w = new StringWriter();
			t.transform(new DOMSource(node), new StreamResult(w));
			return w.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Next free name prefix + number among the name attributes of the elements. */
	static String nextName(List<Element> elements, String prefix) {
		int max = 0;
		for (Element e : elements) {
			String n = e.getAttribute("name");
			if (n.startsWith(prefix)) {
				try {
					max = Math.max(max, Integer.parseInt(n.substring(prefix.length())));
				} catch (NumberFormatException ignored) {
				}
			}
		}
		return prefix + (max + 1);
	}
}
