/*
 * Wraps a javax.wsdl Message to give its qualified name and its parts as JetUPart wrappers.
 */
package jet.universe.webservice.wsdl_1;

import java.util.List;

import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.xml.namespace.QName;

/**
 * A message of a WSDL 1.1 definition.
 */
public class JetUMessage {

	private final Message message;

	JetUMessage(Message message) {
		this.message = message;
	}

	public QName getQName() {
		return message.getQName();
	}

	public JetUPart[] getParts() {
		// A null part order asks for all parts in the order they are defined in the message.
		List l = message.getOrderedParts(null);
		JetUPart[] ret = new JetUPart[l.size()];
		for (int i = 0; i < ret.length; i++)
			ret[i] = new JetUPart((Part) l.get(i));
		return ret;
	}
}
