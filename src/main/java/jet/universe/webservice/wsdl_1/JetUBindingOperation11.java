/*
 * Wraps a javax.wsdl BindingOperation to give its name and the SOAP action to send with it.
 */
package jet.universe.webservice.wsdl_1;

import java.util.List;

import javax.wsdl.BindingOperation;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.extensions.soap12.SOAP12Operation;

/**
 * An operation of a WSDL 1.1 binding.
 */
public class JetUBindingOperation11 {

	private final BindingOperation operation;

	JetUBindingOperation11(BindingOperation operation) {
		this.operation = operation;
	}

	public String getName() {
		return operation.getName();
	}

	/**
	 * The SOAP action of the operation, or "".
	 */
	public String getSoapAction() {
		List l = operation.getExtensibilityElements();
		// Scans the extensibility elements in order and returns the action URI of the first SOAP
		// 1.1 or 1.2 operation element that has one, so an element with a null action is passed
		// over; with none the result is "", not null.
		for (int i = 0; i < l.size(); i++) {
			Object o = l.get(i);
			String s = o instanceof SOAPOperation ? ((SOAPOperation) o).getSoapActionURI()
					: o instanceof SOAP12Operation ? ((SOAP12Operation) o).getSoapActionURI() : null;
			if (s != null)
				return s;
		}
		return "";
	}
}
