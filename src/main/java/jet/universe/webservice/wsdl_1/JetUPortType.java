/*
 * Wraps a javax.wsdl PortType so that one of its operations can be found by name.
 */
package jet.universe.webservice.wsdl_1;

import java.util.List;

import javax.wsdl.Operation;
import javax.wsdl.PortType;
import javax.xml.namespace.QName;

/**
 * A port type of a WSDL 1.1 definition.
 */
public class JetUPortType {

	private final PortType portType;

	JetUPortType(PortType portType) {
		this.portType = portType;
	}

	public JetUOperation getOperation(QName name) {
		List ops = portType.getOperations();
		for (int i = 0; i < ops.size(); i++) {
			Operation o = (Operation) ops.get(i);
			// Only the local part is compared, so the namespace is ignored; the first operation
			// with that name wins, and with no match the result is null.
			if (o.getName().equals(name.getLocalPart()))
				return new JetUOperation(o);
		}
		return null;
	}
}
