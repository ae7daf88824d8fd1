package jet.universe.webservice.wsdl_1;

import java.util.Vector;

import javax.wsdl.Operation;

/**
 * An operation of a WSDL 1.1 port type.
 */
public class JetUOperation {

	private final Operation operation;

	JetUOperation(Operation operation) {
		this.operation = operation;
	}

	/**
	 * The input ("in") and output ("out") messages of the operation.
	 */
	public Vector getRelatedMessageRefs() {
		// Input comes first, then output. A side with no message is left out, so the vector holds
		// 0 to 2 entries.
		Vector v = new Vector();
		if (operation.getInput() != null && operation.getInput().getMessage() != null)
			v.add(new JetUPortTypeMessageReference("in", operation.getInput().getMessage().getQName()));
		if (operation.getOutput() != null && operation.getOutput().getMessage() != null)
			v.add(new JetUPortTypeMessageReference("out", operation.getOutput().getMessage().getQName()));
		return v;
	}
}
