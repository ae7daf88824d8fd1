package jet.universe.businesslogic.impl;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLNode;

/**
 * A unified business view made from an older business logic or view; it remembers where it came
 * from (query, name, display name, and type: 1 demand query logic, 2 other logic, 3 view).
 */
public class UpgradedUnifiedBusinessView extends UnifiedBusinessView {

	public JetString oldQueryName = new JetString(this, "OldQueryName");
	public JetString oldBusinessName = new JetString(this, "OldBusinessName");
	public JetString oldDisplayName = new JetString(this, "OldDisplayName");
	public JetNumber oldBusinessType = new JetNumber(this, "OldBusinessType");
	public JetBoolean prefetch = new JetBoolean(this, "Prefetch", false);

	public UpgradedUnifiedBusinessView() {
	}

	/**
	 * Moves the node under this view; a sibling of the same name is refused.
	 */
	public void addChild(BLNode node) throws BLDupleNameException {
		// Names compare ignoring case. A node that is not a BLNodeImpl skips the check.
		if (node instanceof BLNodeImpl) {
			String n = ((BLNodeImpl) node).getName();
			BLNode[] c = getBLChildren();
			for (int i = 0; i < c.length; i++)
				if (c[i] instanceof BLNodeImpl && ((BLNodeImpl) c[i]).getName().equalsIgnoreCase(n))
					throw new BLDupleNameException(n);
		}
		// The node is detached from its old parent first, so it never stays a child of two nodes.
		if (((JetObject) node).getParent() != null)
			((JetObject) node).getParent().remove((JetObject) node);
		add((JetObject) node);
	}

	/**
	 * Sets the display name as it is, without the checks of setDisplayName.
	 */
	public void setDisplayName4upgrade(String name) {
		displayName.set(name);
	}
}
