package jet.acl;

import jet.controls.JetSet;
import jet.controls.JetString;

/**
 * A row level security policy: the records a principal may see are those meeting any of its
 * condition groups (JetSCGroup children, the conditions of a group all met).
 */
public class JetPolicy extends JetSet {

	/**
	 * getRLSPolicy merges the groups, not this name.
	 */
	public JetString name = new JetString(this, "Name");

	public JetPolicy() {
	}
}
