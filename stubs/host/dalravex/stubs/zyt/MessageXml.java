package dalravex.stubs.zyt;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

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
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import com.solrono.assistance.HA_ATTR_E;

/**
 * Part of the stand-in for the native library zyt-droid: the message XML that ProtocolMessage and
 * ControlXML read and write, as plain static methods over org.w3c.dom, so that the gateway
 * stand-in can build and read the same messages. Wire format:
 * <pre>
 * &lt;message type="request|report|notify" uuid="" from="" to="" error=""&gt;
 *   &lt;control eqname="" cmdid="0x1101" status=""&gt;&lt;attr id="0x1001"&gt;on&lt;/attr&gt;&lt;/control&gt;
 * &lt;/message&gt;
 * </pre>
 * Ids are "0x" + 4 lower-case hex digits; enumerated values are {@link #attrName(int)} strings.
 */
public final class MessageXml {
    public static final String REQUEST = "request";
    public static final String REPORT = "report";
    public static final String NOTIFY = "notify";

    private static final DocumentBuilderFactory FACTORY = DocumentBuilderFactory.newInstance();

    private MessageXml() {
    }

    /** A fresh document for detached nodes. */
    public static synchronized Document newDocument() {
        try {
            return FACTORY.newDocumentBuilder().newDocument();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Parses any XML text; null when it is empty or not well-formed. */
    public static Document parseDocument(String xml) {
        if (xml == null || xml.trim().isEmpty()) {
            return null;
        }
        try {
            DocumentBuilder builder;
            synchronized (MessageXml.class) {
                builder = FACTORY.newDocumentBuilder();
            }
            builder.setErrorHandler(new DefaultHandler());
            String text = xml.trim();
            if (text.startsWith("\uFEFF")) {
                text = text.substring(1);
            }
            return builder.parse(new InputSource(new StringReader(text)));
        } catch (Exception e) {
            return null;
        }
    }

    /** The root element of any XML text, or null. */
    public static Element parseElement(String xml) {
        Document doc = parseDocument(xml);
        return doc == null ? null : doc.getDocumentElement();
    }

    /** The &lt;message&gt; root of a message text, or null when the text is no message. */
    public static Element parse(String xml) {
        Element root = parseElement(xml);
        return root != null && "message".equals(root.getTagName()) ? root : null;
    }

    /** The element and its content as text, without an XML declaration. */
    public static String toXml(Element element) {
        if (element == null) {
            return "";
        }
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            StringWriter out = new StringWriter();
            t.transform(new DOMSource(element), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 32-hex-digit message id. */
    public static String newUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A new &lt;message&gt; (root of its own document) with empty from, to and error. */
    public static Element newMessage(String type, String uuid) {
        Document doc = newDocument();
        Element msg = doc.createElement("message");
        msg.setAttribute("type", type);
        msg.setAttribute("uuid", uuid == null ? "" : uuid);
        msg.setAttribute("from", "");
        msg.setAttribute("to", "");
        msg.setAttribute("error", "");
        doc.appendChild(msg);
        return msg;
    }

    /** The report answering a request: same uuid, from and to swapped, a copy of its control. */
    public static Element reportFor(Element request) {
        Element report = newMessage(REPORT, request.getAttribute("uuid"));
        report.setAttribute("from", request.getAttribute("to"));
        report.setAttribute("to", request.getAttribute("from"));
        Element control = control(request, false);
        if (control != null) {
            report.appendChild(report.getOwnerDocument().importNode(control, true));
        }
        return report;
    }

    /** The message's &lt;control&gt; child; created when missing and create is set, else null. */
    public static Element control(Element message, boolean create) {
        Element control = firstChild(message, "control");
        if (control == null && create) {
            control = message.getOwnerDocument().createElement("control");
            control.setAttribute("eqname", "");
            message.appendChild(control);
        }
        return control;
    }

    /** A new &lt;control&gt; (root of its own document). */
    public static Element newControl() {
        Document doc = newDocument();
        Element control = doc.createElement("control");
        control.setAttribute("eqname", "");
        doc.appendChild(control);
        return control;
    }

    public static String getValue(Element control, int attrId) {
        Element attr = attr(control, attrId);
        return attr == null ? "" : attr.getTextContent();
    }

    public static boolean existAttr(Element control, int attrId) {
        return attr(control, attrId) != null;
    }

    /** Sets (one entry per id) the value of an attribute id; a null value counts as "". */
    public static void setValue(Element control, int attrId, String value) {
        Element attr = attr(control, attrId);
        if (attr == null) {
            attr = control.getOwnerDocument().createElement("attr");
            attr.setAttribute("id", hexId(attrId));
            control.appendChild(attr);
        }
        attr.setTextContent(value == null ? "" : value);
    }

    /** All attribute ids present, in document order. */
    public static List<Integer> attrIds(Element control) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Element attr : children(control, "attr")) {
            ids.add(parseId(attr.getAttribute("id")));
        }
        return ids;
    }

    /** The cmdid as a number; 0 when absent or not a number. */
    public static int getCmdId(Element control) {
        int id = control == null ? -1 : parseId(control.getAttribute("cmdid"));
        return id < 0 ? 0 : id;
    }

    public static void setCmdId(Element control, int cmdId) {
        control.setAttribute("cmdid", hexId(cmdId));
    }

    /** "0x" + 4 lower-case hex digits. */
    public static String hexId(int id) {
        return String.format(Locale.ROOT, "0x%04x", id);
    }

    /** Reads "0x1a2b" (or decimal); -1 when not a number. */
    public static int parseId(String text) {
        if (text == null) {
            return -1;
        }
        String s = text.trim().toLowerCase(Locale.ROOT);
        try {
            return s.startsWith("0x") ? Integer.parseInt(s.substring(2), 16) : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** An HA_ATTR_E value as text: its constant name without HA_ATTRID_/HA_ATTR_, lower case; "" if unknown. */
    public static String attrName(int haAttr) {
        for (HA_ATTR_E e : HA_ATTR_E.values()) {
            if (e.swigValue() == haAttr) {
                return nameOf(e);
            }
        }
        return "";
    }

    private static String nameOf(HA_ATTR_E e) {
        String name = e.name();
        name = name.startsWith("HA_ATTRID_") ? name.substring(10) : name.substring(8);
        return name.toLowerCase(Locale.ROOT);
    }

    /** Inverse of {@link #attrName(int)}, case-insensitive; HA_ATTR_NULL's value when unknown. */
    public static int attrValue(String text) {
        if (text != null && !text.trim().isEmpty()) {
            for (HA_ATTR_E e : HA_ATTR_E.values()) {
                if (nameOf(e).equalsIgnoreCase(text.trim())) {
                    return e.swigValue();
                }
            }
        }
        return HA_ATTR_E.HA_ATTR_NULL.swigValue();
    }

    /** The first child element with this tag, or null. */
    public static Element firstChild(Element parent, String tag) {
        if (parent == null) {
            return null;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(tag)) {
                return (Element) n;
            }
        }
        return null;
    }

    /** The child elements with this tag, in document order. */
    public static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<Element>();
        if (parent != null) {
            for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && ((Element) n).getTagName().equals(tag)) {
                    list.add((Element) n);
                }
            }
        }
        return list;
    }

    private static Element attr(Element control, int attrId) {
        for (Element attr : children(control, "attr")) {
            if (parseId(attr.getAttribute("id")) == attrId) {
                return attr;
            }
        }
        return null;
    }
}
