package jet.universe.webservice.policy;

import com.mirevo.webservice.policy.PolicyMap;

import jet.controls.JetObject;

/**
 * The WS-Policy map of a web service connection.
 */
public class JetUPolicyMap extends JetObject {

	/**
	 * Transient: left out of Java serialization; the no-argument constructor leaves it null.
	 */
	private transient PolicyMap policyMap;

	public JetUPolicyMap() {
	}

	public JetUPolicyMap(PolicyMap policyMap) {
		this.policyMap = policyMap;
	}
}
