/*
 * Wraps a javax.wsdl Service to list its ports.
 */
package jet.universe.webservice.wsdl_1;

import java.util.Iterator;
import java.util.Vector;

import javax.wsdl.Port;
import javax.wsdl.Service;

/**
 * A service of a WSDL 1.1 definition.
 */
public class JetUService11 {

	private final Service service;

	JetUService11(Service service) {
		this.service = service;
	}

	public Vector getPorts() {
		Vector v = new Vector();
		// Each port is wrapped together with its service, because JetUPort takes its namespace
		// from the service's qualified name.
		for (Iterator it = service.getPorts().values().iterator(); it.hasNext();)
			v.add(new JetUPort(service, (Port) it.next()));
		return v;
	}
}
