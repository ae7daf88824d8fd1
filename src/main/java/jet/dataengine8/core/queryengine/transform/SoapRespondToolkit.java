/*
 * Sends a SOAP 1.1 request for a catalog web service operation and returns the reply as XML text.
 * getSoapRespond takes the endpoint, SOAP action and operation name from the connection's XML
 * metadata. It posts an envelope whose body holds only an empty element for the operation, then
 * reads the whole reply. bodyContent parses that reply and serializes the first element inside the
 * envelope Body. Any failure on the way, including a missing endpoint, reaches the caller as the
 * cause of a JRException.
 */
package jet.dataengine8.core.queryengine.transform;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import jet.JRException;
import jet.dataengine.api.datasource.xml.InstanceSOAPInfo;
import jet.dataengine.api.datasource.xml.XMLInstanceSource;
import jet.dataengine.xml.MetadataContainerImpl;
import jet.universe.JetUUniverse;
import jet.universe.JetUWSOperationConnection;

/**
 * Calls a web service operation and returns its response.
 */
public class SoapRespondToolkit {
	/**
	 * SOAP 1.1 envelope namespace. It gives the request its soapenv prefix and is used to find the
	 * Body of the reply, so a reply in another envelope namespace falls back to its document
	 * element.
	 */
	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/**
	 * Posts a request for the connection's operation to the first endpoint of its instance source
	 * and returns the content of the response body (its first element) as XML text.
	 */
	public String getSoapRespond(JetUUniverse universe, String dataSourceName, JetUWSOperationConnection conn)
			throws JRException {
		try {
			MetadataContainerImpl md = conn.getXMLMetadata();
			XMLInstanceSource src = md == null ? null : md.getInstSource();
			InstanceSOAPInfo info = src == null ? null : src.getSOAPInfo();
			// Only the first URI is ever tried. With no metadata, no SOAP info or an empty URI
			// list, the IllegalStateException becomes the cause of the JRException thrown below.
			if (info == null || info.getURIs() == null || info.getURIs().isEmpty())
				throw new IllegalStateException("no endpoint");
			String uri = String.valueOf(info.getURIs().elementAt(0));
			Vector actions = info.getSoapActions();
			// With no SOAP action, the header is sent as an empty quoted string.
			String action = actions != null && !actions.isEmpty() ? String.valueOf(actions.elementAt(0)) : "";
			// The operation name in the metadata takes precedence over the connection's own.
			QName op = info.getOperationName() != null ? info.getOperationName() : conn.getOperationName();
			// The operation element is empty, so no arguments are sent; an operation getRates in
			// namespace urn:x gives <op:getRates xmlns:op="urn:x"/>.
			String body = "<soapenv:Envelope xmlns:soapenv=\"" + SOAP_ENV + "\"><soapenv:Body><op:" + op.getLocalPart()
					+ " xmlns:op=\"" + op.getNamespaceURI() + "\"/></soapenv:Body></soapenv:Envelope>";
			HttpURLConnection http = (HttpURLConnection) new URL(uri).openConnection();
			http.setRequestMethod("POST");
			http.setDoOutput(true);
			http.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			http.setRequestProperty("SOAPAction", "\"" + action + "\"");
			OutputStream out = http.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Status 400 and above read the error stream, so a SOAP fault body is still parsed and
			// returned rather than getInputStream throwing.
			InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				bo.write(buf, 0, n);
			in.close();
			// The reply bytes are decoded as UTF-8, whatever charset the server declares.
			return bodyContent(new String(bo.toByteArray(), "UTF-8"));
		} catch (Exception e) {
			// The JRException has no message of its own; the real failure is only in its cause.
			JRException je = new JRException();
			je.initCause(e);
			throw je;
		}
	}

	/**
	 * Returns the first element child of the first Body without an XML declaration. With no Body
	 * it returns the document element, and if Body has no element child it returns the raw reply
	 * text.
	 */
	private static String bodyContent(String xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		// Parsing throws on any reply with a DOCTYPE, and a parser that lacks this feature makes
		// setFeature throw; both end in the caller's JRException.
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document d = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		Node body = d.getElementsByTagNameNS(SOAP_ENV, "Body").item(0);
		// Body's first child may be whitespace text, so the loop skips ahead to the first Element
		// sibling.
		Node n = body == null ? d.getDocumentElement() : body.getFirstChild();
		while (n != null && !(n instanceof Element))
			n = n.getNextSibling();
		if (n == null)
			return xml;
		StringWriter w = new StringWriter();
		javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		t.transform(new DOMSource(n), new StreamResult(w));
		return w.toString();
	}
}
