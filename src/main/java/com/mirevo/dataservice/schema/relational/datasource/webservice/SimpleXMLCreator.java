/*
 * Walks the DOM of XML schemas to build a tree of empty JetUWSElement nodes. global finds a
 * top-level declaration by kind and name, build turns an element declaration into a node and
 * resolves its complex type, and particles descends through content models, attaching child nodes.
 * A shared path set holds the types and groups being expanded. Each is added before descending and
 * removed after, so a recursive type stops at its second appearance while siblings reusing that
 * type still expand.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import jet.universe.webservice.JetUWSElement;
import jet.universe.webservice.wsdl_1.JetUMessage;
import jet.universe.webservice.wsdl_1.JetUPart;

/**
 * Makes the empty request elements of a web service operation from the XML schemas of its
 * description: each element with its child elements (sequence, all, choice, extensions, groups
 * and references followed; a type met again inside itself is not followed).
 */
public class SimpleXMLCreator {
    private static final String XSD = "http://www.w3.org/2001/XMLSchema";

    /** The element of the name declared by the schemas (childless when not declared). */
    public static JetUWSElement deriveXMLFromXSD(Vector schemas, QName name) {
        Element decl = global(schemas, "element", name);
        if (decl == null) {
            return new JetUWSElement(name.getLocalPart(), name.getNamespaceURI(), "");
        }
        return build(schemas, decl, name.getNamespaceURI(), new HashSet<Element>());
    }

    /** The elements of the parts of a WSDL 1.1 message; a part given by a type is named after it. */
    public static JetUWSElement[] deriveXMLFromXSD(Vector schemas, JetUMessage message) {
        JetUPart[] parts = message.getParts();
        JetUWSElement[] ret = new JetUWSElement[parts.length];
        for (int i = 0; i < parts.length; i++) {
            QName q = parts[i].getRefQName();
            // A part that names a global element is built from it. Otherwise the part names a
            // type, so the node takes the type's local name with no namespace, and gets children
            // only if a complexType of that name exists.
            if (global(schemas, "element", q) != null) {
                ret[i] = deriveXMLFromXSD(schemas, q);
            } else {
                ret[i] = new JetUWSElement(q.getLocalPart(), "", "");
                Element type = global(schemas, "complexType", q);
                if (type != null) {
                    Set<Element> path = new HashSet<Element>();
                    // The type goes on the path first, so a type that contains itself is not
                    // expanded again inside itself.
                    path.add(type);
                    particles(schemas, type, ret[i], path);
                }
            }
        }
        return ret;
    }

    private static JetUWSElement build(Vector schemas, Element decl, String ns, Set<Element> path) {
        // A reference builds the global element with the referenced namespace; an unresolved
        // reference yields a childless node named by the reference.
        if (decl.hasAttribute("ref")) {
            QName ref = WSDLParser.qname(decl, decl.getAttribute("ref"));
            Element g = global(schemas, "element", ref);
            return g == null ? new JetUWSElement(ref.getLocalPart(), ref.getNamespaceURI(), "") : build(schemas, g, ref.getNamespaceURI(), path);
        }
        JetUWSElement e = new JetUWSElement(decl.getAttribute("name"), ns, "");
        // An inline complexType wins over a type attribute; a type naming a simpleType or a
        // built-in type finds no complexType, so the node stays childless.
        Element type = first(decl, "complexType");
        if (type == null && decl.hasAttribute("type")) {
            type = global(schemas, "complexType", WSDLParser.qname(decl, decl.getAttribute("type")));
        }
        // Set.add returns false when the type is already on the current path, which ends the
        // recursion. Removing it afterwards lets a later sibling of the same type expand fully.
        if (type != null && path.add(type)) {
            particles(schemas, type, e, path);
            path.remove(type);
        }
        return e;
    }

    private static void particles(Vector schemas, Element node, JetUWSElement parent, Set<Element> path) {
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Elements outside the schema namespace are skipped, and schema elements of kinds not
            // handled below, such as annotation or attribute, are ignored.
            if (!(n instanceof Element) || !XSD.equals(n.getNamespaceURI())) {
                continue;
            }
            Element c = (Element) n;
            String k = c.getLocalName();
            if (k.equals("element")) {
                parent.add(build(schemas, c, localNamespace(c), path));
            } else if (k.equals("group") && c.hasAttribute("ref")) {
                Element g = global(schemas, "group", WSDLParser.qname(c, c.getAttribute("ref")));
                if (g != null && path.add(g)) {
                    particles(schemas, g, parent, path);
                    path.remove(g);
                }
            } else if (k.equals("extension")) {
                // The base type's particles are added first, then the extension's own, so
                // inherited children come before new ones.
                Element base = global(schemas, "complexType", WSDLParser.qname(c, c.getAttribute("base")));
                if (base != null && path.add(base)) {
                    particles(schemas, base, parent, path);
                    path.remove(base);
                }
                particles(schemas, c, parent, path);
            } else if (k.equals("sequence") || k.equals("all") || k.equals("choice") || k.equals("complexContent")
                    || k.equals("restriction")) {
                // Compositors and content wrappers add no node of their own; their children join
                // the same parent, so a choice contributes every alternative.
                particles(schemas, c, parent, path);
            }
        }
    }

    /** A local element is in the schema's namespace when qualified, else in none. */
    private static String localNamespace(Element decl) {
        Element schema = decl;
        while (schema != null && !(XSD.equals(schema.getNamespaceURI()) && "schema".equals(schema.getLocalName()))) {
            schema = schema.getParentNode() instanceof Element ? (Element) schema.getParentNode() : null;
        }
        if (schema == null) {
            return "";
        }
        // A form attribute overrides elementFormDefault. Example: elementFormDefault "qualified"
        // with targetNamespace T gives T, but form "unqualified" on the element gives "".
        String form = decl.hasAttribute("form") ? decl.getAttribute("form") : schema.getAttribute("elementFormDefault");
        return "qualified".equals(form) ? schema.getAttribute("targetNamespace") : "";
    }

    private static Element first(Element e, String kind) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && XSD.equals(n.getNamespaceURI()) && kind.equals(n.getLocalName())) {
                return (Element) n;
            }
        }
        return null;
    }

    /** The top-level declaration of the kind and name in the schemas. */
    private static Element global(Vector schemas, String kind, QName name) {
        // qname gives null for a missing or empty attribute, so an absent ref, type or base
        // resolves to nothing here.
        if (name == null) {
            return null;
        }
        for (int i = 0; i < schemas.size(); i++) {
            Object o = schemas.elementAt(i);
            // A Document entry contributes its root element; any other entry is cast to Element.
            Element schema = o instanceof org.w3c.dom.Document ? ((org.w3c.dom.Document) o).getDocumentElement() : (Element) o;
            // Only a schema whose targetNamespace equals the name's namespace exactly is searched;
            // a schema without one matches only names with an empty namespace. The first match
            // across the vector wins.
            if (!name.getNamespaceURI().equals(schema.getAttribute("targetNamespace"))) {
                continue;
            }
            for (Node n = schema.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && XSD.equals(n.getNamespaceURI()) && kind.equals(n.getLocalName())
                        && name.getLocalPart().equals(((Element) n).getAttribute("name"))) {
                    return (Element) n;
                }
            }
        }
        return null;
    }
}
