package dalravex.stubs.zyt;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Part of the stand-in for the native library zyt-droid: the table that maps the "C pointers"
 * (longs) handed to the SWIG proxies onto Java objects, as a node handle (document + element)
 * does in the real library. Callers hold the lock of ShadowZytJNI.
 */
final class Handles {

    /** A document, file-backed when {@link #file} is set (setters then save it). */
    static final class Doc {
        Document dom;
        File file;

        Doc(Document dom, File file) {
            this.dom = dom;
            this.file = file;
        }

        Element root() {
            return dom == null ? null : dom.getDocumentElement();
        }

        /** Loads the file; a missing or bad file gives an empty document with this root name. */
        void load(File f, String rootName) {
            file = f;
            dom = null;
            if (f.isFile()) {
                try {
                    DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    builder.setErrorHandler(new DefaultHandler());
                    dom = builder.parse(f);
                    stripBlanks(dom.getDocumentElement());
                } catch (Exception e) {
                    dom = null;
                }
            }
            if (dom == null) {
                dom = MessageXml.newDocument();
                dom.appendChild(dom.createElement(rootName));
            }
        }

        void save() {
            if (file == null || dom == null) {
                return;
            }
            try {
                Transformer t = TransformerFactory.newInstance().newTransformer();
                t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                t.setOutputProperty(OutputKeys.INDENT, "yes");
                t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
                t.transform(new DOMSource(dom), new StreamResult(file));
            } catch (Exception e) {
                throw new IllegalStateException("cannot write " + file, e);
            }
        }
    }

    /** A node handle: an element of a document, or empty (el == null). */
    static final class Ref {
        final Doc doc;
        final Element el;

        Ref(Doc doc, Element el) {
            this.doc = doc;
            this.el = el;
        }

        boolean empty() {
            return el == null;
        }

        String attr(String name) {
            return el == null ? "" : el.getAttribute(name);
        }

        /** Sets an attribute and saves a file-backed document; false on an empty node. */
        boolean set(String name, String value) {
            if (el == null) {
                return false;
            }
            el.setAttribute(name, value == null ? "" : value);
            doc.save();
            return true;
        }

        Element child(String tag) {
            return MessageXml.firstChild(el, tag);
        }

        Element child(String tag, boolean create) {
            Element c = child(tag);
            if (c == null && create && el != null) {
                c = el.getOwnerDocument().createElement(tag);
                el.appendChild(c);
            }
            return c;
        }
    }

    /** An owned list of element handles (std::vector in the real library). */
    static final class Items {
        final List<Long> handles = new ArrayList<Long>();
    }

    private static final Map<Long, Object> TABLE = new HashMap<Long, Object>();
    private static final Map<Element, Long> SHARED = new IdentityHashMap<Element, Long>();
    private static long next = 1;
    private static long sharedEmpty;

    private Handles() {
    }

    static long put(Object o) {
        long h = next++;
        TABLE.put(h, o);
        return h;
    }

    static Object get(long h) {
        return TABLE.get(h);
    }

    static void free(long h) {
        TABLE.remove(h);
    }

    /** The node of a handle; an unknown or non-node handle reads as an empty node. */
    static Ref ref(long h) {
        Object o = TABLE.get(h);
        return o instanceof Ref ? (Ref) o : new Ref(new Doc(null, null), null);
    }

    /** A new owned handle to el (which may be null: an empty node) of doc. */
    static long node(Doc doc, Element el) {
        return put(new Ref(doc, el));
    }

    /** The one non-owned handle of el (or of "empty"): for returns that the caller never frees. */
    static long shared(Doc doc, Element el) {
        if (el == null) {
            if (sharedEmpty == 0) {
                sharedEmpty = put(new Ref(new Doc(null, null), null));
            }
            return sharedEmpty;
        }
        Long h = SHARED.get(el);
        if (h == null) {
            h = put(new Ref(doc, el));
            SHARED.put(el, h);
        }
        return h;
    }

    /** A detached deep copy of el, root of its own document (empty stays empty). */
    static long copy(Element el) {
        if (el == null) {
            return node(new Doc(null, null), null);
        }
        Document d = MessageXml.newDocument();
        Element c = (Element) d.importNode(el, true);
        d.appendChild(c);
        return node(new Doc(d, null), c);
    }

    /** A new detached element with this tag. */
    static long fresh(String tag) {
        Document d = MessageXml.newDocument();
        Element c = d.createElement(tag);
        d.appendChild(c);
        return node(new Doc(d, null), c);
    }

    /** An owned list handle holding a new handle for each element. */
    static long list(Doc doc, List<Element> elements) {
        Items items = new Items();
        for (Element e : elements) {
            items.handles.add(node(doc, e));
        }
        return put(items);
    }

    static Items items(long h) {
        Object o = TABLE.get(h);
        return o instanceof Items ? (Items) o : new Items();
    }

    /** Element i of a list, non-owned; an empty node when out of range. */
    static long item(long list, int i) {
        Items items = items(list);
        return i >= 0 && i < items.handles.size() ? items.handles.get(i) : shared(null, null);
    }

    /** Frees a list; its elements stay valid, since the app may keep them after the list. */
    static void freeList(long h) {
        free(h);
    }

    /** The next sibling with the same tag, or null. */
    static Element nextSame(Element el) {
        if (el == null) {
            return null;
        }
        for (Node n = el.getNextSibling(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(el.getTagName())) {
                return (Element) n;
            }
        }
        return null;
    }

    /** Follows a path of child tags ("a/b"); null when a step is missing. */
    static Element path(Element el, String path) {
        for (String step : path.split("/")) {
            el = MessageXml.firstChild(el, step);
            if (el == null) {
                return null;
            }
        }
        return el;
    }

    /** Follows a path of child tags, creating the missing steps. */
    static Element pathCreate(Element el, String path) {
        for (String step : path.split("/")) {
            Element c = MessageXml.firstChild(el, step);
            if (c == null) {
                c = el.getOwnerDocument().createElement(step);
                el.appendChild(c);
            }
            el = c;
        }
        return el;
    }

    /** The children of the element at path with this tag. */
    static List<Element> all(Element el, String path, String tag) {
        return MessageXml.children(path.isEmpty() ? el : path(el, path), tag);
    }

    /** The first child (under path) whose attribute equals value (case-insensitive if asked), or null. */
    static Element find(Element el, String path, String tag, String attr, String value, boolean ignoreCase) {
        for (Element c : all(el, path, tag)) {
            String v = c.getAttribute(attr);
            if (ignoreCase ? v.equalsIgnoreCase(value) : v.equals(value)) {
                return c;
            }
        }
        return null;
    }

    static Element first(Element el, String path, String tag) {
        List<Element> list = all(el, path, tag);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Text of a child element, "" when missing. */
    static String childText(Element el, String tag) {
        Element c = MessageXml.firstChild(el, tag);
        return c == null ? "" : c.getTextContent();
    }

    /** Sets the text of a child element, creating it. */
    static void setChildText(Element el, String tag, String text) {
        Element c = MessageXml.firstChild(el, tag);
        if (c == null) {
            c = el.getOwnerDocument().createElement(tag);
            el.appendChild(c);
        }
        c.setTextContent(text == null ? "" : text);
    }

    /** The first text child's value, "" when there is none (pugixml child_value()). */
    static String firstText(Element el) {
        if (el != null) {
            for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Text) {
                    return n.getNodeValue();
                }
            }
        }
        return "";
    }

    /** Replaces (or appends) the child with this tag by a copy of src; removes it when src is null. */
    static void replaceChild(Element el, String tag, Element src) {
        Element old = MessageXml.firstChild(el, tag);
        Element copy = src == null ? null : (Element) el.getOwnerDocument().importNode(src, true);
        if (old != null && copy != null) {
            el.replaceChild(copy, old);
        } else if (old != null) {
            el.removeChild(old);
        } else if (copy != null) {
            el.appendChild(copy);
        }
    }

    static void removeAll(Element el, String tag) {
        for (Element c : MessageXml.children(el, tag)) {
            el.removeChild(c);
        }
    }

    /** Elements selected by an XPath relative to el, in document order. */
    static List<Element> select(Element el, String xpath) {
        List<Element> list = new ArrayList<Element>();
        if (el == null || xpath == null) {
            return list;
        }
        try {
            XPath xp = XPathFactory.newInstance().newXPath();
            NodeList nodes = (NodeList) xp.evaluate(xpath, el, XPathConstants.NODESET);
            for (int i = 0; i < nodes.getLength(); i++) {
                if (nodes.item(i) instanceof Element) {
                    list.add((Element) nodes.item(i));
                }
            }
        } catch (Exception e) {
            // a bad path selects nothing
        }
        return list;
    }

    /** Drops whitespace-only text between elements, so that saved files stay tidy. */
    static void stripBlanks(Element el) {
        boolean hasElements = false;
        for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
            hasElements |= n instanceof Element;
        }
        Node n = el.getFirstChild();
        while (n != null) {
            Node following = n.getNextSibling();
            if (n instanceof Element) {
                stripBlanks((Element) n);
            } else if (hasElements && n instanceof Text && n.getNodeValue().trim().isEmpty()) {
                el.removeChild(n);
            }
            n = following;
        }
    }
}
