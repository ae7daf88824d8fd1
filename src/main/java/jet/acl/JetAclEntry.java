/*
 * One principal's entry in a JetAcl: type and name properties, with JetPermission children.
 */
package jet.acl;

import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetSet;
import jet.controls.JetString;

/**
 * The permissions (JetPermission children) of one principal: type 1 user, 2 role, 3 group.
 */
public class JetAclEntry extends JetSet {

	/**
	 * Defaults to 1, the user type.
	 */
	public JetNumber principalType = new JetNumber(this, "PrincipalType", 1);
	public JetString principalName = new JetString(this, "PrincipalName");

	public JetAclEntry() {
	}

	/**
	 * Builds a new vector holding only the JetPermission children.
	 */
	public Vector getPermissions() {
		Vector v = new Vector();
		Vector c = getChildren();
		for (int i = 0; i < c.size(); i++)
			if (c.elementAt(i) instanceof JetPermission)
				v.add(c.elementAt(i));
		return v;
	}
}
