/*
 * Models a complex type declaration: its value elements, kept in the order added and unique by
 * name, and its attributes, unique by name in a hashtable. createComplexByNode reads one from a
 * schema node through load, and createElement writes it back. appendContent puts the value
 * elements into a choice with minOccurs 0 and maxOccurs unbounded, so they may come in any order
 * and any number. XSElement reuses load and appendContent and passes in elements of its own to go
 * into the same choice.
 */
package jet.export.xml.xs;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A complex type: the attributes and the value elements (properties) of an object, in any order.
 */
public class XSComplexType extends XSObject {
    public Vector simpleElements = new Vector();
    protected Hashtable<String, XSAttribute> attributes = new Hashtable<String, XSAttribute>();
    protected String id;
    protected boolean onlyData;

    public XSComplexType(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOnlyData(boolean onlyData) {
        this.onlyData = onlyData;
    }

    /** the type this declaration is of; a complex type is of no other type */
    public String getType() {
        return null;
    }

    public boolean isExternalType() {
        return false;
    }

    public boolean setAttribute(XSAttribute att) {
        // putIfAbsent keeps the first declaration of a name; when one was already there the new
        // one is dropped and false is returned.
        return attributes.putIfAbsent(att.getName(), att) == null;
    }

    public XSAttribute getAttribute(String name) {
        return attributes.get(name);
    }

    /** the default value of the attribute, or null */
    public String getAttDefault(String name) {
        XSAttribute a = attributes.get(name);
        return a == null ? null : a.getValue();
    }

    public boolean addSimpleElement(XSSimpleElement element) {
        // Names are compared exactly; a duplicate is not added and false is returned, so the first
        // declaration wins, as it does for attributes.
        if (getSimpleElement(element.getName()) != null)
            return false;
        simpleElements.add(element);
        return true;
    }

    public XSSimpleElement getSimpleElement(String name) {
        // A linear scan; the vector's order is also the order in which appendContent writes the
        // value elements.
        for (int i = 0; i < simpleElements.size(); i++)
            if (((XSSimpleElement) simpleElements.get(i)).getName().equals(name))
                return (XSSimpleElement) simpleElements.get(i);
        return null;
    }

    /** the default value of the value element, or null */
    public String getValue(String name) {
        XSSimpleElement e = getSimpleElement(name);
        return e == null ? null : e.getValue();
    }

    public static XSComplexType createComplexByNode(Node n, String ns) {
        String name = getAttValue(n, SchemaSymbols.ATT_NAME);
        if (name == null)
            return null;
        XSComplexType ret = new XSComplexType(name);
        ret.ns = ns;
        ret.id = getAttValue(n, "id");
        ret.load(n);
        return ret;
    }

    /** Reads the value elements and attributes under the type node n. */
    void load(Node n) {
        // The group is looked for as choice, then sequence, then all, and only the first one found
        // is read.
        Element group = descendant(n, "choice");
        for (String g : new String[] { "sequence", "all" })
            if (group == null)
                group = descendant(n, g);
        if (group != null) {
            for (Element e : children(group, SchemaSymbols.ELT_ELEMENT)) {
                // References and unnamed elements are skipped here; XSElement reads references
                // itself.
                if (e.hasAttribute("ref") || e.getAttribute(SchemaSymbols.ATT_NAME).length() == 0)
                    continue;
                Element ext = descendant(e, "extension");
                // When the element extends a base type through an extension node, that base is its
                // type; otherwise its type attribute is used.
                String type = ext != null ? ext.getAttribute("base") : e.getAttribute(SchemaSymbols.ATT_TYPE);
                String value = e.hasAttribute("default") ? e.getAttribute("default") : e.hasAttribute("fixed") ? e.getAttribute("fixed") : null;
                XSSimpleElement se = new XSSimpleElement(e.getAttribute(SchemaSymbols.ATT_NAME), typeName(type), value,
                        type != null && !type.startsWith(ns + COLON));
                se.ns = ns;
                if (ext != null)
                    for (Element a : children(ext, SchemaSymbols.ELT_ATTRIBUTE))
                        se.setAttribute(XSAttribute.createAttrByNode(a, ns));
                addSimpleElement(se);
            }
        }
        // An extension inside the group belongs to a value element, not to this type: the walk
        // goes up from it toward n and clears holder when it passes the group.
        Element holder = descendant(n, "extension");
        for (Node p = holder; p != null && p != n && group != null; p = p.getParentNode())
            if (p == group)
                holder = null;
        // Attributes are gathered from the first complexType under n, from an extension outside
        // the group, then from n itself; since setAttribute keeps the first of a name, this order
        // decides which declaration wins.
        for (Node h : new Node[] { descendant(n, SchemaSymbols.ELT_COMPLEXTYPE), holder, n })
            if (h != null)
                for (Element a : children(h, SchemaSymbols.ELT_ATTRIBUTE)) {
                    XSAttribute att = XSAttribute.createAttrByNode(a, ns);
                    if (att != null)
                        setAttribute(att);
                }
    }

    /** the value elements, as an unbounded choice, and the attributes, into the parent */
    void appendContent(Document doc, Element parent, Vector<Element> extra) {
        // No choice is written when there is nothing to put in it; the extra elements come ahead
        // of the value elements.
        if (!simpleElements.isEmpty() || !extra.isEmpty()) {
            Element group = element(doc, "choice");
            group.setAttribute("minOccurs", "0");
            group.setAttribute("maxOccurs", "unbounded");
            for (Element e : extra)
                group.appendChild(e);
            for (Object e : simpleElements)
                group.appendChild(((XSSimpleElement) e).createElement(doc));
            parent.appendChild(group);
        }
        // Attributes follow the group, as XML Schema requires; their order is the hashtable's, not
        // the order they were added in.
        for (XSAttribute a : attributes.values())
            parent.appendChild(a.createElement(doc));
    }

    public Element createElement(Document doc) {
        Element e = element(doc, SchemaSymbols.ELT_COMPLEXTYPE);
        e.setAttribute(SchemaSymbols.ATT_NAME, name);
        if (id != null)
            e.setAttribute("id", id);
        appendContent(doc, e, new Vector<Element>());
        return e;
    }

    public void clearMem() {
        simpleElements.clear();
        attributes.clear();
    }
}
