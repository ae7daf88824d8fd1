/*
 * Holds one attribute declaration, either built directly or read by createAttrByNode from an
 * attribute node of a schema, and writes it back as an attribute element with its name, type and
 * default.
 */
package jet.export.xml.xs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An attribute declaration: name, type and default value.
 */
public class XSAttribute extends XSObject {
    private String type, value;

    public XSAttribute(String name, String type, String value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    /** the default value, or null */
    public String getValue() {
        return value;
    }

    public static XSAttribute createAttrByNode(Node n, String ns) {
        String name = getAttValue(n, SchemaSymbols.ATT_NAME);
        if (name == null)
            return null;
        String type = getAttValue(n, SchemaSymbols.ATT_TYPE), value = getAttValue(n, "default");
        // A default attribute wins over a fixed one; with neither, the value is null, so
        // createElement writes no default.
        XSAttribute ret = new XSAttribute(name, typeName(type), value != null ? value : getAttValue(n, "fixed"));
        ret.ns = ns;
        return ret;
    }

    public Element createElement(Document doc) {
        Element e = element(doc, SchemaSymbols.ELT_ATTRIBUTE);
        e.setAttribute(SchemaSymbols.ATT_NAME, name);
        if (type != null)
            e.setAttribute(SchemaSymbols.ATT_TYPE, qualifyType(type));
        // An empty default is left out just as a null one is.
        if (value != null && value.length() > 0)
            e.setAttribute("default", value);
        return e;
    }
}
