package jet.universe.webservice.wsdl_1;

import javax.xml.namespace.QName;

/**
 * A message an operation takes ("in") or gives ("out").
 */
public class JetUPortTypeMessageReference {

	/**
	 * "in" or "out", as JetUOperation sets it; the message is a name to look up in the definition.
	 */
	private final String label;
	private final QName message;

	JetUPortTypeMessageReference(String label, QName message) {
		this.label = label;
		this.message = message;
	}

	public String getMessageLabel() {
		return label;
	}

	public QName getRefMessage() {
		return message;
	}
}
