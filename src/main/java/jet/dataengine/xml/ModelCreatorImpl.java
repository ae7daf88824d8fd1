/*
 * Builds ElementTreeNode trees that describe XML structure and wraps them in a
 * MetadataContainerImpl. With URI info, process parses one document as an instance or a schema.
 * Otherwise it gathers the SOAP schemas, keeps the global elements named by the root and message
 * parts, and for rpc style nests them under an operation node. treesOf rebuilds trees from a
 * stored URI, choosing schema or instance by the root's namespace. Call setRootDocs and setMessage
 * before process; getMetadataContainer is null until process succeeds.
 */
package jet.dataengine.xml;

import java.io.StringReader;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import jet.JRException;
import jet.dataengine.api.datasource.xml.ElementTreeNode;
import jet.dataengine.api.datasource.xml.MetadataContainer;
import jet.dataengine.api.datasource.xml.ModelCreator;
import jet.dataengine.api.datasource.xml.SchemaURIInfo;
import jet.dataengine.api.datasource.xml.XMLModelSource;
import jet.universe.webservice.wsdl_1.JetUMessage;
import jet.universe.webservice.wsdl_1.JetUPart;

/**
 * Builds element trees from XML schemas (global elements, their complex types, sequences,
 * choices and attributes) or from an instance document (its elements and attributes, an element
 * seen twice in one parent being repeating).
 */
public class ModelCreatorImpl implements ModelCreator {
	private static final String XSD = "http://www.w3.org/2001/XMLSchema";
	private final XMLModelSource source;
	/**
	 * root and message only filter which global elements the SOAP path keeps.
	 */
	private QName root;
	private JetUMessage message;
	private MetadataContainerImpl result;

	public ModelCreatorImpl(XMLModelSource source) {
		this.source = source;
	}

	public void setRootDocs(QName root) {
		this.root = root;
	}

	public void setMessage(JetUMessage message) {
		this.message = message;
	}

	public MetadataContainer getMetadataContainer() {
		return result;
	}

	public void process() throws JRException {
		try {
			if (source.getURIInfo() != null) {
				SchemaURIInfo u = source.getURIInfo();
				Document d = parse(u.getURI(), u.isContent());
				// An instance document gives a single tree rooted at the document element; any
				// other type is read as one schema.
				ElementTreeNode[] t = u.getType() == SchemaURIInfo.INSTANCE ? new ElementTreeNode[] { instance(d.getDocumentElement(), null) }
						: schemaTrees(new Element[] { d.getDocumentElement() }, null);
				// Inline content stores an empty schema URI, so a later treesOf call on it yields
				// no trees.
				result = new MetadataContainerImpl(u.isContent() ? "" : u.getURI(), t);
				return;
			}
			Element[] schemas = schemaElements(source.getSOAPInfo().getXmlSchemas());
			// Only local names are collected, so namespaces play no part when matching global
			// elements.
			Vector wanted = new Vector();
			if (root != null)
				wanted.addElement(root.getLocalPart());
			if (message != null && message.getParts() != null) {
				JetUPart[] parts = message.getParts();
				for (int i = 0; i < parts.length; i++)
					if (parts[i].getRefQName() != null)
						wanted.addElement(parts[i].getRefQName().getLocalPart());
			}
			// An empty wanted list turns into no filter, so every global element is kept.
			ElementTreeNode[] t = schemaTrees(schemas, wanted.isEmpty() ? null : wanted);
			QName op = source.getSOAPInfo().getOperationQName();
			// For rpc style, all trees become children of one node named after the operation.
			if ("rpc".equals(source.getSOAPInfo().getStyle()) && op != null) {
				ElementTreeNode r = new ElementTreeNode(op.getLocalPart(), op.getNamespaceURI(), false);
				for (int i = 0; i < t.length; i++)
					r.addChild(t[i]);
				t = new ElementTreeNode[] { r };
			}
			// The schema URI field holds the operation QName's string form, or "" when there is
			// none.
			result = new MetadataContainerImpl(op == null ? "" : op.toString(), t);
		} catch (Exception e) {
			// Any failure, whether parsing or otherwise, is rethrown as JRException with the
			// original as its cause.
			JRException je = new JRException();
			je.initCause(e);
			throw je;
		}
	}

	/** The trees of the schema or instance document at uri; empty when it cannot be read. */
	static ElementTreeNode[] treesOf(String uri) {
		if (uri == null || uri.length() == 0)
			return new ElementTreeNode[0];
		try {
			Document d = parse(uri, false);
			Element e = d.getDocumentElement();
			// A root in the XML Schema namespace means a schema; any other root is read as an
			// instance.
			return XSD.equals(e.getNamespaceURI()) ? schemaTrees(new Element[] { e }, null)
					: new ElementTreeNode[] { instance(e, null) };
		} catch (Exception e) {
			// Any parse or read error gives an empty array instead of an exception.
			return new ElementTreeNode[0];
		}
	}

	private static Document parse(String text, boolean isContent) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed for getLocalName and for the XSD namespace checks.
		f.setNamespaceAware(true);
		f.setExpandEntityReferences(false);
		// Documents with a DOCTYPE are rejected, and entity references are not expanded.
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		// With isContent the string itself is parsed; otherwise it is treated as a URI.
		return isContent ? f.newDocumentBuilder().parse(new InputSource(new StringReader(text)))
				: f.newDocumentBuilder().parse(text);
	}

	private static Element[] schemaElements(Object o) {
		Vector v = new Vector();
		addSchemas(o, v);
		return (Element[]) v.toArray(new Element[v.size()]);
	}

	/**
	 * Accepts Documents, Elements, and Collections or arrays of them at any nesting; other objects
	 * are ignored.
	 */
	private static void addSchemas(Object o, Vector v) {
		if (o instanceof Document)
			v.addElement(((Document) o).getDocumentElement());
		else if (o instanceof Element)
			v.addElement(o);
		else if (o instanceof Collection)
			for (Iterator it = ((Collection) o).iterator(); it.hasNext();)
				addSchemas(it.next(), v);
		else if (o != null && o.getClass().isArray())
			for (int i = 0; i < Array.getLength(o); i++)
				addSchemas(Array.get(o, i), v);
	}

	// ---- instance documents

	private static ElementTreeNode instance(Element e, ElementTreeNode parent) {
		String name = e.getLocalName() == null ? e.getTagName() : e.getLocalName();
		// A child whose name already exists under this parent reuses that node, so repeated
		// elements merge into one node carrying the union of their attributes and children.
		ElementTreeNode n = parent == null ? new ElementTreeNode(name, e.getNamespaceURI(), false) : parent.getChild(name, false);
		if (n == null)
			n = parent.addChild(new ElementTreeNode(name, e.getNamespaceURI(), false));
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Node a = attrs.item(i);
			String an = a.getLocalName() == null ? a.getNodeName() : a.getLocalName();
			// Namespace declarations are skipped, and an attribute already present is not added
			// twice.
			if (!an.startsWith("xmlns") && n.getChild(an, true) == null)
				n.addChild(new ElementTreeNode(an, a.getNamespaceURI(), true));
		}
		Hashtable seen = new Hashtable();
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element) {
				ElementTreeNode cn = instance((Element) c, n);
				// A child name seen twice in one parent returns the same node, so its second put
				// finds an entry and marks it repeating. For example, <a><b/><b/></a> gives a with
				// one repeating child b.
				if (seen.put(cn, cn) != null)
					cn.setRepeating(true);
			}
		}
		return n;
	}

	// ---- schemas

	private static ElementTreeNode[] schemaTrees(Element[] schemas, Vector wanted) {
		// Only top-level XSD children are indexed, by name; a later schema's declaration replaces
		// an earlier one of the same name.
		Hashtable elements = new Hashtable(), types = new Hashtable();
		for (int i = 0; i < schemas.length; i++)
			for (Node c = schemas[i].getFirstChild(); c != null; c = c.getNextSibling())
				if (c instanceof Element && XSD.equals(c.getNamespaceURI())) {
					String name = ((Element) c).getAttribute("name");
					if ("element".equals(c.getLocalName()))
						elements.put(name, c);
					else if ("complexType".equals(c.getLocalName()))
						types.put(name, c);
				}
		Vector out = new Vector();
		// The order of the trees follows Hashtable iteration, not document order.
		for (Iterator it = elements.keySet().iterator(); it.hasNext();) {
			String name = (String) it.next();
			if (wanted == null || wanted.contains(name))
				out.addElement(schemaElement((Element) elements.get(name), elements, types, 0));
		}
		return (ElementTreeNode[]) out.toArray(new ElementTreeNode[out.size()]);
	}

	private static String local(String qname) {
		// Strips a namespace prefix, so "tns:Order" gives "Order"; unprefixed names are unchanged.
		return qname.substring(qname.indexOf(':') + 1);
	}

	private static ElementTreeNode schemaElement(Element decl, Hashtable elements, Hashtable types, int depth) {
		// A ref takes the global element's tree but the referring declaration's maxOccurs; an
		// unknown ref gives a bare node.
		if (decl.hasAttribute("ref")) {
			Element g = (Element) elements.get(local(decl.getAttribute("ref")));
			ElementTreeNode n = g == null ? new ElementTreeNode(local(decl.getAttribute("ref")), null, false)
					: schemaElement(g, elements, types, depth);
			n.setRepeating(repeats(decl));
			return n;
		}
		ElementTreeNode n = new ElementTreeNode(decl.getAttribute("name"), null, false);
		n.setRepeating(repeats(decl));
		// Beyond depth 32 no content is expanded, which stops recursive type chains.
		if (depth > 32)
			return n;
		// A type attribute is looked up among the global complex types, and a name not found there
		// adds no children; without a type attribute an inline complexType is used.
		Element type = decl.hasAttribute("type") ? (Element) types.get(local(decl.getAttribute("type"))) : child(decl, "complexType");
		if (type != null)
			content(type, n, elements, types, depth + 1);
		return n;
	}

	private static void content(Element e, ElementTreeNode n, Hashtable elements, Hashtable types, int depth) {
		NodeList list = e.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			if (!(list.item(i) instanceof Element) || !XSD.equals(list.item(i).getNamespaceURI()))
				continue;
			Element c = (Element) list.item(i);
			String k = c.getLocalName();
			if ("element".equals(k))
				n.addChild(schemaElement(c, elements, types, depth));
			else if ("attribute".equals(k))
				n.addChild(new ElementTreeNode(c.hasAttribute("name") ? c.getAttribute("name") : local(c.getAttribute("ref")), null, true));
			else if ("extension".equals(k) && types.get(local(c.getAttribute("base"))) != null) {
				content((Element) types.get(local(c.getAttribute("base"))), n, elements, types, depth + 1);
				content(c, n, elements, types, depth);
			} else if (!"annotation".equals(k))
				content(c, n, elements, types, depth);
		}
	}

	private static Element child(Element e, String localName) {
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
			if (c instanceof Element && localName.equals(c.getLocalName()))
				return (Element) c;
		return null;
	}

	private static boolean repeats(Element decl) {
		String m = decl.getAttribute("maxOccurs");
		// getAttribute returns "" when maxOccurs is absent. Repeating means unbounded or any value
		// other than "", 0 or 1, so "5" is repeating.
		return "unbounded".equals(m) || (m.length() > 0 && !m.equals("0") && !m.equals("1"));
	}
}
