package jet.export.xml.xs;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A simple type whose values are lists of an item type.
 */
public class XSListSimpleType extends XSObject {
    private final String itemType;

    public XSListSimpleType(String name, String itemType) {
        this.name = name;
        this.itemType = itemType;
    }

    /** the type of a simpleType node made of a list, or null for any other simple type */
    public static XSListSimpleType createListByNode(Node n, String ns) {
        Vector<Element> l = children(n, "list");
        if (l.isEmpty())
            return null;
        // itemType is kept as written, prefix included, unlike the base of a restriction.
        XSListSimpleType ret = new XSListSimpleType(getAttValue(n, SchemaSymbols.ATT_NAME), l.get(0).getAttribute("itemType"));
        ret.ns = ns;
        return ret;
    }

    public Element createElement(Document doc) {
        Element e = element(doc, SchemaSymbols.ELT_SIMPLETYPE), l = element(doc, "list");
        e.setAttribute(SchemaSymbols.ATT_NAME, name);
        // Written back as read, not passed through qualifyType.
        l.setAttribute("itemType", itemType);
        e.appendChild(l);
        return e;
    }
}
