package jet.universe.webservice.wsdl_1;

import java.net.URI;
import java.util.List;

import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap12.SOAP12Address;
import javax.xml.namespace.QName;

/**
 * A port of a WSDL 1.1 service: its binding and address.
 */
public class JetUPort {

	private final Service service;
	private final Port port;

	JetUPort(Service service, Port port) {
		this.service = service;
		this.port = port;
	}

	public QName getQName() {
		// Ports have a plain name, so the service's namespace qualifies it.
		return new QName(service.getQName().getNamespaceURI(), port.getName());
	}

	public QName getRefBinding() {
		return port.getBinding() == null ? null : port.getBinding().getQName();
	}

	/**
	 * The location of the SOAP address of the port, or null.
	 */
	public URI getUri() {
		// The first SOAP 1.1 or 1.2 address wins. A location that is not a valid URI makes
		// URI.create throw IllegalArgumentException.
		List l = port.getExtensibilityElements();
		for (int i = 0; i < l.size(); i++) {
			Object o = l.get(i);
			String loc = o instanceof SOAPAddress ? ((SOAPAddress) o).getLocationURI()
					: o instanceof SOAP12Address ? ((SOAP12Address) o).getLocationURI() : null;
			if (loc != null)
				return URI.create(loc);
		}
		return null;
	}
}
