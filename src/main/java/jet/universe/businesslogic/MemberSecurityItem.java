/*
 * Holds one principal's member security on one dimension as catalog fields plus its own ordered
 * child list. The three-argument constructor fills the identity fields and adds two empty
 * condition trees, so a new item already has the allow tree at index 0 and the deny tree at index
 * 1. The no-argument constructor adds no children, so the item is filled in afterwards.
 * MemberSecurityEntry finds items by comparing principalType, principalName and dimensionName.
 */
package jet.universe.businesslogic;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.businesslogic.filter.UFilterExpression;

/**
 * What a principal (type 1 user, 2 role, 3 group, 4 anyone unspecified) may see of the members of
 * a dimension (by qualified display name): the allow condition is child 0, the deny condition
 * child 1.
 */
public class MemberSecurityItem extends JetObject implements JetContainable {

	public JetNumber principalType = new JetNumber(this, "PrincipalType");
	public JetString principalName = new JetString(this, "PrincipalName");
	public JetString dimensionName = new JetString(this, "DimensionName");
	public JetBoolean permissionVisible = new JetBoolean(this, "Permission_visible", false);
	public JetBoolean permissionVisibleAllow = new JetBoolean(this, "Permission_visible_allow", false);
	public JetBoolean permissionAccessAllow = new JetBoolean(this, "Permission_access_allow", false);
	public JetBoolean allowUnspecified = new JetBoolean(this, "AllowUnspecified", false);

	/**
	 * Each child's parent link is set by add and cleared by remove, so membership in this list and
	 * the parent link stay in step.
	 */
	public Vector children = new Vector();

	public MemberSecurityItem() {
	}

	public MemberSecurityItem(int type, String name, String dimension) {
		principalType.set(type);
		principalName.set(name);
		dimensionName.set(dimension);
		// Both trees are marked empty, which Jet2IExpression turns into a null condition, so a new
		// item starts with no allow or deny rule.
		UFilterExpression allow = new UFilterExpression(), deny = new UFilterExpression();
		allow.empty.set(true);
		deny.empty.set(true);
		add(allow);
		add(deny);
	}

	public boolean getPermission_visible() {
		return permissionVisible.get();
	}

	public void setPermission_visible(boolean b) {
		permissionVisible.set(b);
	}

	public void setPermission_visible_allow(boolean b) {
		permissionVisibleAllow.set(b);
	}

	public void setPermission_access_allow(boolean b) {
		permissionAccessAllow.set(b);
	}

	public void setAllowUnspecified(boolean b) {
		allowUnspecified.set(b);
	}

	public Vector getChildren() {
		return children;
	}

	public <T extends JetObject> T add(T child) {
		children.add(child);
		child.setParent(this);
		return child;
	}

	public JetObject remove(JetObject child) {
		// The parent is cleared only when the child really was in the list, so removing an object
		// held elsewhere leaves its parent untouched.
		if (children.remove(child))
			child.setParent(null);
		return child;
	}

	public void broadcast(JetObject sender, int iMessage) {
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			// Skips the sender, so a message passed down does not return to the object that sent
			// it.
			if (o instanceof JetContainable && o != sender)
				((JetContainable) o).broadcast(sender, iMessage);
		}
	}
}
