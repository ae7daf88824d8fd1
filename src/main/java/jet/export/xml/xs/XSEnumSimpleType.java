/*
 * Models a simple type that restricts a base type to a list of values, read by createEnumByNode
 * from a simpleType node and written back by createElement as a restriction with one enumeration
 * per value.
 */
package jet.export.xml.xs;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A simple type whose values are listed.
 */
public class XSEnumSimpleType extends XSObject {
    private final String base;
    private String[] values;

    public XSEnumSimpleType(String name, String base, String[] values) {
        this.name = name;
        this.base = base;
        this.values = values;
    }

    public String[] getValues() {
        return values;
    }

    /** the type of a simpleType node listing its values, or null for any other simple type */
    public static XSEnumSimpleType createEnumByNode(Node n, String ns) {
        Vector<Element> r = children(n, "restriction");
        // Only the first restriction child is looked at; a simpleType with no restriction, or with
        // no enumeration under it, is some other simple type and gives null.
        if (r.isEmpty() || children(r.get(0), "enumeration").isEmpty())
            return null;
        Vector<Element> en = children(r.get(0), "enumeration");
        String[] values = new String[en.size()];
        // Values keep the order of the enumeration nodes, and an enumeration without a value
        // attribute gives an empty string.
        for (int i = 0; i < values.length; i++)
            values[i] = en.get(i).getAttribute("value");
        XSEnumSimpleType ret = new XSEnumSimpleType(getAttValue(n, SchemaSymbols.ATT_NAME),
                typeName(r.get(0).getAttribute("base")), values);
        ret.ns = ns;
        return ret;
    }

    public Element createElement(Document doc) {
        Element e = element(doc, SchemaSymbols.ELT_SIMPLETYPE), r = element(doc, "restriction");
        e.setAttribute(SchemaSymbols.ATT_NAME, name);
        r.setAttribute("base", qualifyType(base));
        for (String v : values) {
            Element en = element(doc, "enumeration");
            en.setAttribute("value", v);
            r.appendChild(en);
        }
        e.appendChild(r);
        return e;
    }

    public void clearMem() {
        // An empty array rather than null, so createElement still runs and writes a restriction
        // with no enumerations.
        values = new String[0];
    }
}
