package jet.acl;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetSet;
import jet.controls.JetVector;

/**
 * What a principal may see: columns (the listed ones granted, all others denied, when grant is
 * set; else the listed ones denied) and, with a JetPolicy child, the rows.
 */
public class JetPermission extends JetSet {

	public JetVector columns = new JetVector(this, "Columns");
	/**
	 * Defaults to false, so listed columns are denied.
	 */
	public JetBoolean grant = new JetBoolean(this, "Grant", false);

	public JetPermission() {
	}

	/**
	 * The row policy of the permission, or null.
	 */
	public Object getPolicy() {
		// The first JetPolicy child; any later ones are ignored.
		Vector c = getChildren();
		for (int i = 0; i < c.size(); i++)
			if (c.elementAt(i) instanceof JetPolicy)
				return c.elementAt(i);
		return null;
	}

	/** Whether the permission limits columns. */
	boolean isColumnPermission() {
		// A grant with no columns still counts: it leaves the principal no columns.
		return grant.get() || columns.get().size() > 0;
	}
}
