package jet.report.onTheFlyFormula;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.report.formula.JetRptAbstractFormula;
import jet.universe.businesslogic.DataElementInfo;

/**
 * A formula a report defines on its data; in a business view it is a node of the view, known by
 * its qualified display name, with the role it is used in (use type).
 */
public class JetRptFlyFormula extends JetRptAbstractFormula implements JetContainable, DataElementInfo {
	public JetNumber roleType = new JetNumber(this, "RoleType", 1);
	protected Vector<JetObject> children = new Vector<JetObject>();

	public JetRptFlyFormula() {
	}

	public JetRptFlyFormula(boolean isAnonymous, String name, String expr, String displayExpr, int useType) {
		super(isAnonymous, name, expr, displayExpr);
		roleType.set(useType);
	}

	public int getRoleType() {
		return roleType.intValue();
	}

	public void setRoleType(int t) {
		roleType.set(t);
	}

	public String getQualifiedDisplayName() {
		return getName();
	}

	public String getQualifyDisplayName() {
		return getName();
	}

	public String getBLQualifyName() {
		return getName();
	}

	public String getRefMappingName() {
		return getMappingName();
	}

	/** A detail (7) of the view. */
	public int getElementType() {
		return 7;
	}

	public String getDisplayName() {
		String n = getName();
		int i = n == null ? -1 : n.lastIndexOf('.');
		// Drops the qualifier, so "Orders.Total" shows as "Total"; a name without a dot, or null,
		// is returned as is.
		return i < 0 ? n : n.substring(i + 1);
	}

	public Vector getChildren() {
		return children;
	}

	public <T extends JetObject> T add(T child) {
		// Detaches the child from its old parent first, so it is not held by both.
		if (child.getParent() != null)
			child.getParent().remove(child);
		children.add(child);
		child.setParent(this);
		return child;
	}

	public JetObject remove(JetObject child) {
		// The parent is cleared only if the child was here; the child is returned either way.
		if (children.remove(child))
			child.setParent(null);
		return child;
	}

	public void broadcast(JetObject sender, int msg) {
		// Skips the sender, so a message is not sent back to where it came from.
		for (JetObject c : children)
			if (c != sender && c instanceof JetContainable)
				((JetContainable) c).broadcast(sender, msg);
	}

	public String getInstancePrefix() {
		return "JRFlyFormula";
	}
}
