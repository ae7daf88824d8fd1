package jet.dataengine.api.datasource.xml;

import java.util.Vector;

import javax.xml.namespace.QName;

/**
 * Where the instance documents of a web service operation come from: the service, the operation,
 * and per port the endpoint URI, binding style and SOAP action.
 */
public class InstanceSOAPInfo {
	private final QName serviceName, operationName;
	private final Vector ports, uris, styles, soapActions;

	public InstanceSOAPInfo(QName serviceName, QName operationName, Vector ports, Vector uris, Vector styles,
			Vector soapActions) {
		// The vectors are read by index: the entries at index i of uris, styles and soapActions
		// belong to the port at index i. They are kept, not copied.
		this.serviceName = serviceName;
		this.operationName = operationName;
		this.ports = ports;
		this.uris = uris;
		this.styles = styles;
		this.soapActions = soapActions;
	}

	public QName getServiceName() { return serviceName; }
	public QName getOperationName() { return operationName; }
	public Vector getPorts() { return ports; }
	public Vector getURIs() { return uris; }
	public Vector getStyles() { return styles; }
	public Vector getSoapActions() { return soapActions; }
}
