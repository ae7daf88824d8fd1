package jet.universe.webservice.wsdl_1;

import javax.wsdl.Part;
import javax.xml.namespace.QName;

/**
 * A part of a WSDL 1.1 message.
 */
public class JetUPart {

	private final Part part;

	JetUPart(Part part) {
		this.part = part;
	}

	/**
	 * The element the part is, or else its type.
	 */
	public QName getRefQName() {
		// Element-style parts name an element; otherwise the type name is used, null if neither is
		// set.
		return part.getElementName() != null ? part.getElementName() : part.getTypeName();
	}
}
