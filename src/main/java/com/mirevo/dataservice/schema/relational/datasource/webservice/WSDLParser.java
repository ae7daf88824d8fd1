/*
 * Loads a WSDL document into a namespace-aware DOM, then branches on the root namespace: a WSDL
 * 2.0 root is built into the private component classes here, and any other root goes to a wsdl4j
 * reader that reuses the same DOM. Either way, the Policy elements of both WS-Policy namespaces
 * are gathered into a policy map. The 2.0 components are built in document order — interfaces with
 * their operations, then bindings, then services — so each name lookup sees only the components
 * built before it.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.Base64;
import java.util.Vector;

import javax.wsdl.Definition;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.mirevo.dataservice.api.wsdl20.Binding;
import com.mirevo.dataservice.api.wsdl20.BindingOperation;
import com.mirevo.dataservice.api.wsdl20.Description;
import com.mirevo.dataservice.api.wsdl20.Direction;
import com.mirevo.dataservice.api.wsdl20.ElementDeclaration;
import com.mirevo.dataservice.api.wsdl20.Endpoint;
import com.mirevo.dataservice.api.wsdl20.Interface;
import com.mirevo.dataservice.api.wsdl20.InterfaceMessageReference;
import com.mirevo.dataservice.api.wsdl20.InterfaceOperation;
import com.mirevo.dataservice.api.wsdl20.Service;
import com.mirevo.webservice.policy.PolicyMap;

import jet.dataengine.api.DSException;

/**
 * Reads a WSDL document from a URL (with basic authentication when a user is given) or a file:
 * a WSDL 1.1 definition through wsdl4j, a WSDL 2.0 description into the wsdl20 components; the
 * WS-Policy policies it holds into a policy map.
 */
public class WSDLParser {
    private static final String WSDL20 = "http://www.w3.org/ns/wsdl";
    private static final String WSOAP = "http://www.w3.org/ns/wsdl/soap";
    private static final String XSD = "http://www.w3.org/2001/XMLSchema";
    private static final String WSU = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
    /**
     * Policies are searched in both namespaces; a document using both adds both sets to the map.
     */
    private static final String[] WSP = {"http://schemas.xmlsoap.org/ws/2004/09/policy", "http://www.w3.org/ns/ws-policy"};

    /**
     * After a successful parse exactly one of desc and def is set, chosen by the root namespace,
     * and policy is always set.
     */
    public static class ParseResult {
        public Description desc;
        public Definition def;
        public PolicyMap policy;
    }

    public static ParseResult parse(String uri, String user, String pwd) throws DSException {
        try {
            Document doc = load(uri, user, pwd);
            Element root = doc.getDocumentElement();
            ParseResult r = new ParseResult();
            // Only an exact match with the WSDL 2.0 namespace takes the 2.0 path; every other root
            // goes to wsdl4j.
            if (WSDL20.equals(root.getNamespaceURI())) {
                r.desc = new DescriptionImpl(root);
            } else {
                WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
                reader.setFeature("javax.wsdl.verbose", false);
                // The DOM already parsed is handed over, with the URI as the document base against
                // which wsdl4j resolves relative locations.
                r.def = reader.readWSDL(uri, doc);
            }
            r.policy = new PolicyMap();
            for (int k = 0; k < WSP.length; k++) {
                // getElementsByTagNameNS searches the whole document, so policies nested anywhere,
                // such as inside bindings, are found.
                NodeList l = doc.getElementsByTagNameNS(WSP[k], "Policy");
                for (int i = 0; i < l.getLength(); i++) {
                    Element p = (Element) l.item(i);
                    // wsu:Id takes precedence over Name; a policy with neither gets an empty id
                    // and is skipped. Policies sharing an id are all passed to addPolicy in
                    // document order.
                    String id = p.hasAttributeNS(WSU, "Id") ? p.getAttributeNS(WSU, "Id") : p.getAttribute("Name");
                    if (id.length() > 0) {
                        r.policy.addPolicy(id, p);
                    }
                }
            }
            return r;
        } catch (DSException e) {
            throw e;
        } catch (Exception e) {
            throw new DSException(5862, new Object[]{uri}, e);
        }
    }

    private static Document load(String uri, String user, String pwd) throws Exception {
        // A string naming an existing local file is read as that file; anything else must parse as
        // a URL, or the exception ends up wrapped by parse.
        File f = new File(uri);
        URL url = f.exists() ? f.toURI().toURL() : new URL(uri);
        URLConnection c = url.openConnection();
        // Credentials are sent only for a non-empty user, and a null password counts as empty.
        // Example: user a with password b sends "Basic " plus the Base64 of the UTF-8 bytes of
        // "a:b".
        if (user != null && user.length() > 0) {
            String auth = user + ":" + (pwd == null ? "" : pwd);
            c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(auth.getBytes("UTF-8")));
        }
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Every lookup in this package uses getNamespaceURI and getLocalName, which return null on
        // a DOM that is not namespace-aware.
        dbf.setNamespaceAware(true);
        // These settings stop the parser from loading external entities, external DTDs and
        // XInclude content.
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        dbf.setXIncludeAware(false);
        dbf.setExpandEntityReferences(false);
        InputStream in = c.getInputStream();
        try {
            // The URL is passed as the system id so relative references inside the document
            // resolve against it.
            return dbf.newDocumentBuilder().parse(in, url.toString());
        } finally {
            in.close();
        }
    }

    /**
     * Returns only direct children with that namespace and local name, in document order; deeper
     * matches are not included.
     */
    static Vector<Element> children(Element e, String ns, String name) {
        Vector<Element> v = new Vector<Element>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ns.equals(n.getNamespaceURI()) && name.equals(n.getLocalName())) {
                v.addElement((Element) n);
            }
        }
        return v;
    }

    /** The QName of a prefixed name in an attribute of the element. */
    static QName qname(Element e, String value) {
        if (value == null || value.length() == 0) {
            return null;
        }
        // With no colon the prefix is null and lookupNamespaceURI gives the default namespace in
        // scope. Example: "tns:Foo" with tns bound to N gives {N}Foo; with an unbound prefix it
        // gives Foo in the empty namespace.
        int i = value.indexOf(':');
        String prefix = i < 0 ? null : value.substring(0, i);
        String ns = e.lookupNamespaceURI(prefix);
        return new QName(ns == null ? "" : ns, value.substring(i + 1));
    }

    /**
     * The constructor builds every component; the package-level lookups below are linear scans,
     * used while building, that return the first match or null.
     */
    private static final class DescriptionImpl implements Description {
        private Vector<InterfaceImpl> interfaces = new Vector<InterfaceImpl>();
        private Vector<Binding> bindings = new Vector<Binding>();
        private Vector<Service> services = new Vector<Service>();
        private Vector schemas = new Vector();

        DescriptionImpl(Element root) {
            // Each component name is qualified with the root's targetNamespace, or "" when it has
            // none.
            String tns = root.getAttribute("targetNamespace");
            Vector<Element> types = children(root, WSDL20, "types");
            for (int i = 0; i < types.size(); i++) {
                // Only schema elements directly under types are kept, stored as DOM elements.
                schemas.addAll(children(types.elementAt(i), XSD, "schema"));
            }
            Vector<Element> l = children(root, WSDL20, "interface");
            for (int i = 0; i < l.size(); i++) {
                InterfaceImpl in = new InterfaceImpl(new QName(tns, l.elementAt(i).getAttribute("name")), this);
                Vector<Element> ops = children(l.elementAt(i), WSDL20, "operation");
                for (int j = 0; j < ops.size(); j++) {
                    // Operation names are not checked for duplicates, so a lookup by name returns
                    // the first operation declared.
                    in.operations.addElement(new OperationImpl(ops.elementAt(j), new QName(tns, ops.elementAt(j).getAttribute("name")), in));
                }
                interfaces.addElement(in);
            }
            l = children(root, WSDL20, "binding");
            for (int i = 0; i < l.size(); i++) {
                // Bindings are built after all interfaces so that their operation references can
                // resolve.
                bindings.addElement(new BindingImpl(l.elementAt(i), new QName(tns, l.elementAt(i).getAttribute("name")), this));
            }
            l = children(root, WSDL20, "service");
            for (int i = 0; i < l.size(); i++) {
                services.addElement(new ServiceImpl(l.elementAt(i), tns, this));
            }
        }

        InterfaceImpl getInterface(QName name) {
            for (int i = 0; i < interfaces.size(); i++) {
                if (interfaces.elementAt(i).getName().equals(name)) {
                    return interfaces.elementAt(i);
                }
            }
            return null;
        }

        /**
         * Every interface is searched, so an operation is found by its QName whichever interface
         * declares it; when two share a name, the earlier interface wins.
         */
        InterfaceOperation getOperation(QName name) {
            for (int i = 0; i < interfaces.size(); i++) {
                InterfaceOperation o = interfaces.elementAt(i).getInterfaceOperation(name);
                if (o != null) {
                    return o;
                }
            }
            return null;
        }

        Binding getBinding(QName name) {
            for (int i = 0; i < bindings.size(); i++) {
                if (((BindingImpl) bindings.elementAt(i)).name.equals(name)) {
                    return bindings.elementAt(i);
                }
            }
            return null;
        }

        public Service[] getServices() {
            return services.toArray(new Service[services.size()]);
        }

        public Service getService(QName name) {
            for (int i = 0; i < services.size(); i++) {
                if (services.elementAt(i).getName().equals(name)) {
                    return services.elementAt(i);
                }
            }
            return null;
        }

        public Binding[] getBindings() {
            return bindings.toArray(new Binding[bindings.size()]);
        }

        /**
         * Returns the vector itself, so a caller's changes alter this description's schemas.
         */
        public Vector getXmlSchemas() {
            return schemas;
        }
    }

    private static final class OperationImpl implements InterfaceOperation {
        private QName name;
        private Interface parent;
        private InterfaceMessageReference[] refs;

        OperationImpl(Element e, QName name, Interface parent) {
            this.name = name;
            this.parent = parent;
            Vector<Element> in = children(e, WSDL20, "input");
            Vector<Element> out = children(e, WSDL20, "output");
            // Inputs fill the front of the array and outputs the rest, each in document order.
            // Example: two inputs and one output give IN, IN, OUT.
            refs = new InterfaceMessageReference[in.size() + out.size()];
            for (int i = 0; i < refs.length; i++) {
                boolean isIn = i < in.size();
                Element m = isIn ? in.elementAt(i) : out.elementAt(i - in.size());
                // An absent element attribute yields null; a token such as #any yields a QName
                // whose local part starts with #.
                refs[i] = new MessageRefImpl(isIn ? Direction.IN : Direction.OUT, qname(m, m.getAttribute("element")));
            }
        }

        public QName getName() {
            return name;
        }

        public InterfaceMessageReference[] getInterfaceMessageReferences() {
            return refs;
        }

        public Interface getParent() {
            return parent;
        }
    }

    private static final class MessageRefImpl implements InterfaceMessageReference, ElementDeclaration {
        private Direction direction;
        private QName element;

        MessageRefImpl(Direction direction, QName element) {
            this.direction = direction;
            this.element = element;
        }

        public Direction getDirection() {
            return direction;
        }

        /** None for the "#any" and "#none" message contents. */
        public ElementDeclaration getElementDeclaration() {
            return element == null || element.getLocalPart().startsWith("#") ? null : this;
        }

        public QName getName() {
            return element;
        }
    }

    private static final class BindingImpl implements Binding {
        private QName name;
        private String soapVersion;
        private BindingOperation[] operations;

        BindingImpl(Element e, QName name, DescriptionImpl desc) {
            this.name = name;
            // Only a binding whose type is the WSDL SOAP namespace gets a version: its
            // wsoap:version attribute, or "1.2" when that is absent. Other bindings keep null.
            if (WSOAP.equals(e.getAttribute("type"))) {
                soapVersion = e.hasAttributeNS(WSOAP, "version") ? e.getAttributeNS(WSOAP, "version") : "1.2";
            }
            Vector<Element> ops = children(e, WSDL20, "operation");
            operations = new BindingOperation[ops.size()];
            for (int i = 0; i < operations.length; i++) {
                Element o = ops.elementAt(i);
                // An unresolved operation ref leaves the binding operation with a null interface
                // operation; the action is null without a wsoap:action attribute.
                operations[i] = new BindingOperationImpl(desc.getOperation(qname(o, o.getAttribute("ref"))),
                        o.hasAttributeNS(WSOAP, "action") ? o.getAttributeNS(WSOAP, "action") : null);
            }
        }

        public String getSoapVersion() {
            return soapVersion;
        }

        public BindingOperation[] getBindingOperations() {
            return operations;
        }
    }

    private static final class BindingOperationImpl implements BindingOperation {
        private InterfaceOperation operation;
        private String action;

        BindingOperationImpl(InterfaceOperation operation, String action) {
            this.operation = operation;
            this.action = action;
        }

        public InterfaceOperation getInterfaceOperation() {
            return operation;
        }

        public String getWsoapAction() {
            return action;
        }
    }

    private static final class ServiceImpl implements Service {
        private QName name;
        private Interface itf;
        private Endpoint[] endpoints;

        ServiceImpl(Element e, String tns, DescriptionImpl desc) {
            name = new QName(tns, e.getAttribute("name"));
            itf = desc.getInterface(qname(e, e.getAttribute("interface")));
            Vector<Element> l = children(e, WSDL20, "endpoint");
            endpoints = new Endpoint[l.size()];
            for (int i = 0; i < endpoints.length; i++) {
                Element p = l.elementAt(i);
                String address = p.getAttribute("address");
                // An unknown binding name gives a null binding, and an empty or missing address
                // gives a null URI. A malformed address makes URI.create throw, which fails the
                // whole parse.
                endpoints[i] = new EndpointImpl(new QName(tns, p.getAttribute("name")),
                        desc.getBinding(qname(p, p.getAttribute("binding"))), address.length() == 0 ? null : URI.create(address));
            }
        }

        public QName getName() {
            return name;
        }

        public Interface getInterface() {
            return itf;
        }

        public Endpoint[] getEndpoints() {
            return endpoints;
        }
    }

    private static final class EndpointImpl implements Endpoint {
        private QName name;
        private Binding binding;
        private URI address;

        EndpointImpl(QName name, Binding binding, URI address) {
            this.name = name;
            this.binding = binding;
            this.address = address;
        }

        public QName getQName() {
            return name;
        }

        public Binding getBinding() {
            return binding;
        }

        public URI getAddress() {
            return address;
        }
    }
}
