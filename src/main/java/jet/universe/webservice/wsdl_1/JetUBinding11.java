/*
 * Read-only wrapper over a javax.wsdl Binding that reports the port type the binding implements,
 * its SOAP style and its operations, each wrapped as a JetUBindingOperation11.
 */
package jet.universe.webservice.wsdl_1;

import java.util.List;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap12.SOAP12Binding;
import javax.xml.namespace.QName;

/**
 * A binding of a WSDL 1.1 definition.
 */
public class JetUBinding11 {

	private final Binding binding;

	JetUBinding11(Binding binding) {
		this.binding = binding;
	}

	/**
	 * Null when the binding names no port type, so callers must check before looking the port type
	 * up.
	 */
	public QName getRefPortType() {
		return binding.getPortType() == null ? null : binding.getPortType().getQName();
	}

	/**
	 * The SOAP style ("rpc" or "document") of the binding, or "".
	 */
	public String getStyle() {
		List l = binding.getExtensibilityElements();
		// The first SOAP 1.1 or SOAP 1.2 binding element with a style wins; other extensibility
		// elements are passed over, and with none the result is the empty string, not null.
		for (int i = 0; i < l.size(); i++) {
			Object o = l.get(i);
			String s = o instanceof SOAPBinding ? ((SOAPBinding) o).getStyle()
					: o instanceof SOAP12Binding ? ((SOAP12Binding) o).getStyle() : null;
			if (s != null)
				return s;
		}
		return "";
	}

	public Vector getBindingOperations() {
		Vector v = new Vector();
		List l = binding.getBindingOperations();
		// Each call builds a new Vector of fresh wrappers, in the order the binding lists its
		// operations.
		for (int i = 0; i < l.size(); i++)
			v.add(new JetUBindingOperation11((BindingOperation) l.get(i)));
		return v;
	}
}
