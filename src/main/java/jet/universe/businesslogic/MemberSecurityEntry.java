package jet.universe.businesslogic;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetSet;
import jet.cs.jacl.SecurityData;

/**
 * The member security of a business view: its MemberSecurityItem children.
 */
public class MemberSecurityEntry extends JetSet {

	public MemberSecurityEntry() {
	}

	public void addSecurityItem(MemberSecurityItem item) {
		add(item);
	}

	/**
	 * Copies the children first, since remove changes the list being walked.
	 */
	public void clear() {
		Object[] c = getChildren().toArray();
		for (int i = 0; i < c.length; i++)
			remove((JetObject) c[i]);
	}

	/**
	 * The items of the principal.
	 */
	public MemberSecurityItem[] getSecurityItem(int type, String name) {
		Vector v = new Vector();
		Vector c = getChildren();
		for (int i = 0; i < c.size(); i++) {
			MemberSecurityItem m = (MemberSecurityItem) c.elementAt(i);
			// name must not be null; an item whose principal name is null never matches.
			if (m.principalType.get() == type && name.equals(m.principalName.get()))
				v.add(m);
		}
		// Empty array when the principal has no items.
		return (MemberSecurityItem[]) v.toArray(new MemberSecurityItem[v.size()]);
	}

	/**
	 * The item of the principal on the dimension, or null.
	 */
	public MemberSecurityItem getSecurityItem(int type, String name, String dimension) {
		// dimension must not be null.
		MemberSecurityItem[] items = getSecurityItem(type, name);
		for (int i = 0; i < items.length; i++)
			if (dimension.equals(items[i].dimensionName.get()))
				return items[i];
		return null;
	}

	public boolean removeSecurityItem(int type, String name) {
		// Returns whether anything was removed.
		MemberSecurityItem[] items = getSecurityItem(type, name);
		for (int i = 0; i < items.length; i++)
			remove(items[i]);
		return items.length > 0;
	}

	/**
	 * Removes the items of users, roles and groups the security data no longer knows.
	 */
	public boolean removeInvalidSecurityItem(SecurityData sd) {
		boolean ret = false;
		// Copies the children first because items are removed during the loop.
		Object[] c = getChildren().toArray();
		for (int i = 0; i < c.length; i++) {
			MemberSecurityItem m = (MemberSecurityItem) c[i];
			int t = m.principalType.get();
			String n = m.principalName.get();
			// Types other than 1, 2 and 3, such as 4 for anyone unspecified, are always kept.
			boolean known = t == 1 ? sd.isUser(n) : t == 2 ? sd.isRole(n) : t == 3 ? sd.isGroup(n) : true;
			if (!known) {
				remove(m);
				ret = true;
			}
		}
		return ret;
	}
}
