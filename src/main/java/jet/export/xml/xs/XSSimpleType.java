/*
 * Reads a simpleType restricted by a pattern from a schema DOM and writes it back. The base is
 * stored without its prefix, and at most one pattern is kept.
 */
package jet.export.xml.xs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A simple type restricting a built-in type by a pattern.
 */
public class XSSimpleType extends XSObject {
    private final String base;
    private String pattern;

    public XSSimpleType(String name, String base) {
        this.name = name;
        this.base = base;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getPattern() {
        return pattern;
    }

    /** the type of a simpleType node restricted by a pattern, or null for any other simple type */
    public static XSSimpleType createByNode(Node n, String ns) {
        // Only the first restriction child counts; a restriction with enumerations returns null
        // and is left to other types.
        Element r = children(n, "restriction").isEmpty() ? null : children(n, "restriction").get(0);
        if (r == null || !children(r, "enumeration").isEmpty())
            return null;
        // The base loses its prefix here (xs:string gives string); createElement adds the prefix
        // of this type's namespace back, for built-in names only.
        XSSimpleType ret = new XSSimpleType(getAttValue(n, SchemaSymbols.ATT_NAME), typeName(r.getAttribute("base")));
        ret.ns = ns;
        if (!children(r, "pattern").isEmpty())
            ret.pattern = children(r, "pattern").get(0).getAttribute("value");
        return ret;
    }

    public Element createElement(Document doc) {
        Element e = element(doc, SchemaSymbols.ELT_SIMPLETYPE), r = element(doc, "restriction");
        e.setAttribute(SchemaSymbols.ATT_NAME, name);
        r.setAttribute("base", qualifyType(base));
        // With no pattern, the restriction is written with only its base.
        if (pattern != null) {
            Element p = element(doc, "pattern");
            p.setAttribute("value", pattern);
            r.appendChild(p);
        }
        e.appendChild(r);
        return e;
    }
}
