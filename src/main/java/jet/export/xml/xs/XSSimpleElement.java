/*
 * Describes one element declaration of a schema and writes it as DOM. With no attributes it
 * becomes a plain element that carries its type and default. Otherwise it wraps a complex type
 * whose simple content extends the type and holds the attributes. Attributes are kept by name, and
 * clearMem empties them.
 */
package jet.export.xml.xs;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An element holding a value (a property) declared in a complex type: name, type, default value
 * and its attributes; it may be left out.
 */
public class XSSimpleElement extends XSObject implements RefElement {
    final String type, value;
    final boolean external;
    final Hashtable<String, XSAttribute> attributes = new Hashtable<String, XSAttribute>();
    private int occur = 0;

    public XSSimpleElement(String name, String type, String value, boolean isExternalType) {
        this.name = name;
        this.type = type;
        this.value = value;
        external = isExternalType;
    }

    /** the default value, or null */
    public String getValue() {
        return value;
    }

    public boolean setAttribute(XSAttribute att) {
        // putIfAbsent keeps the first attribute of a name; adding a second attribute with that
        // name returns false and changes nothing.
        return attributes.putIfAbsent(att.getName(), att) == null;
    }

    public XSAttribute getAttribute(String name) {
        return attributes.get(name);
    }

    public void setOccur(int occur) {
        this.occur = occur;
    }

    public Element createElement(Document doc) {
        Element e = element(doc, SchemaSymbols.ELT_ELEMENT);
        e.setAttribute(SchemaSymbols.ATT_NAME, name);
        // occur starts at 0, so the element is written optional unless setOccur gives another
        // value.
        if (occur == 0)
            e.setAttribute("minOccurs", "0");
        // An external type is written as given; a built-in name gets the prefix, so int becomes
        // xs:int with the default namespace.
        String t = external ? type : qualifyType(type);
        if (attributes.isEmpty()) {
            if (t != null)
                e.setAttribute(SchemaSymbols.ATT_TYPE, t);
            if (value != null && value.length() > 0)
                e.setAttribute("default", value);
            return e;
        }
        Element ct = element(doc, SchemaSymbols.ELT_COMPLEXTYPE), sc = element(doc, "simpleContent"), ext = element(doc, "extension");
        // With attributes but no type, the content extends the prefixed string type.
        ext.setAttribute("base", t == null ? qualifyType("string") : t);
        for (XSAttribute a : attributes.values())
            ext.appendChild(a.createElement(doc));
        sc.appendChild(ext);
        ct.appendChild(sc);
        e.appendChild(ct);
        return e;
    }

    public void clearMem() {
        attributes.clear();
    }
}
