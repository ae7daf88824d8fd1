package jet.export.xml.xs;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A declaration of an XML schema: its name, its namespace prefix and how it is written.
 */
public abstract class XSObject {
    public static final String DEFAULT_NAMESPACE = "xs";
    public static final String COLON = ":";

    protected String name;
    /**
     * The prefix put before every tag this declaration writes; the readers set it to the prefix of
     * the schema read.
     */
    protected String ns = DEFAULT_NAMESPACE;

    public String getName() {
        return name;
    }

    /** the schema element of this declaration */
    public abstract Element createElement(Document doc);

    /** Drops what the declaration holds; a declaration without parts holds nothing. */
    public void clearMem() {
    }

    protected Element element(Document doc, String tag) {
        // The tag is prefix + ":" + tag, for example "xs:restriction".
        return doc.createElement(ns + COLON + tag);
    }

    private static final java.util.List<String> BUILTIN = java.util.Arrays.asList("string", "boolean", "decimal",
            "float", "double", "int", "integer", "long", "short", "byte", "unsignedInt", "unsignedShort", "unsignedByte",
            "dateTime", "date", "time", "hexBinary", "base64Binary", "anyURI", "Name", "NCName", "token");

    /** a built-in type name with the schema prefix, a type of the schema as it is */
    protected String qualifyType(String type) {
        // Only names in BUILTIN get the prefix ("int" gives "xs:int"); names of the schema's own
        // types and null come back unchanged.
        return type != null && BUILTIN.contains(type) ? ns + COLON + type : type;
    }

    static String localName(Node n) {
        String s = n.getNodeName();
        // With no colon, indexOf gives -1 and the whole name is kept; "xs:list" gives "list", so
        // any prefix matches.
        return s.substring(s.indexOf(':') + 1);
    }

    /** the child elements of n with the local name */
    static Vector<Element> children(Node n, String local) {
        Vector<Element> ret = new Vector<Element>();
        NodeList list = n.getChildNodes();
        for (int i = 0; i < list.getLength(); i++)
            if (list.item(i) instanceof Element && localName(list.item(i)).equals(local))
                ret.add((Element) list.item(i));
        return ret;
    }

    /** the first descendant element of n with the local name, or null */
    static Element descendant(Node n, String local) {
        NodeList list = n.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node c = list.item(i);
            if (c instanceof Element) {
                // Depth-first in document order; a matching element is returned without looking
                // inside it.
                Element e = localName(c).equals(local) ? (Element) c : descendant(c, local);
                if (e != null)
                    return e;
            }
        }
        return null;
    }

    /** a type named in a schema without the built-in prefix */
    static String typeName(String type) {
        // Strips any prefix, not only the built-in one: "xs:int" gives "int", "my:t" gives "t".
        return type == null ? null : type.substring(type.indexOf(':') + 1);
    }

    public static Node findNode(NodeList list, String qname) {
        for (int i = 0; i < list.getLength(); i++)
            if (list.item(i).getNodeName().equals(qname))
                return list.item(i);
        return null;
    }

    public static Vector findNodes(NodeList list, String qname) {
        Vector ret = new Vector();
        for (int i = 0; i < list.getLength(); i++)
            if (list.item(i).getNodeName().equals(qname))
                ret.add(list.item(i));
        return ret;
    }

    /** the value of the attribute of the node, or null */
    public static String getAttValue(Node node, String att) {
        // A null node, or one without attributes (not an element), gives null.
        if (node == null || node.getAttributes() == null)
            return null;
        Node a = node.getAttributes().getNamedItem(att);
        return a == null ? null : a.getNodeValue();
    }
}
