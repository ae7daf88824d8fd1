package jet.export.xml.xs;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A simple type whose values are those of any of its member types.
 */
public class XSUnionType extends XSObject {
    private final String[] types;

    public XSUnionType(String name, String[] types) {
        this.name = name;
        this.types = types;
    }

    /** the type of a simpleType node made of a union, or null for any other simple type */
    public static XSUnionType createByNode(Node n, String ns) {
        Vector<Element> u = children(n, "union");
        if (u.isEmpty())
            return null;
        // Member names are split on runs of whitespace after trimming, so "a  b " gives {"a",
        // "b"}; prefixes are kept.
        XSUnionType ret = new XSUnionType(getAttValue(n, SchemaSymbols.ATT_NAME), u.get(0).getAttribute("memberTypes").trim().split("\\s+"));
        ret.ns = ns;
        return ret;
    }

    public Element createElement(Document doc) {
        Element e = element(doc, SchemaSymbols.ELT_SIMPLETYPE), u = element(doc, "union");
        e.setAttribute(SchemaSymbols.ATT_NAME, name);
        // Joined by single spaces and written as read, not passed through qualifyType.
        u.setAttribute("memberTypes", String.join(" ", types));
        e.appendChild(u);
        return e;
    }
}
