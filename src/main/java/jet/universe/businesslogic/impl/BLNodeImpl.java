package jet.universe.businesslogic.impl;

import java.lang.reflect.Array;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetSet;
import jet.controls.JetString;
import jet.universe.JetUDatabase;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JUnifiedBusinessView;

/**
 * Base of the nodes of business logics and views: a name, a display name and child nodes. Names
 * and display names are unique among siblings (ignoring case) and hold no '.', which joins them
 * into qualified names.
 */
public abstract class BLNodeImpl extends JetSet implements BLNode {

	public JetString name = new JetString(this, "Name");
	public JetString displayName = new JetString(this, "DisplayName");

	public BLNodeImpl() {
	}

	public String getName() {
		String s = name.get();
		// An empty or null name falls back to the display name, which is never null, so this never
		// returns null.
		return s == null || s.length() == 0 ? getDisplayName() : s;
	}

	public void setName(String strName) throws BLDupleNameException, BLIlegalNameException {
		// Checked before setting, so a rejected name leaves the old one in place.
		checkName(strName, false);
		name.set(strName);
	}

	public String getDisplayName() {
		String s = displayName.get();
		// Null becomes empty, which initAfterLoad treats as unset.
		return s == null ? "" : s;
	}

	public void setDisplayName(String strName) throws BLDupleNameException, BLIlegalNameException {
		checkName(strName, true);
		displayName.set(strName);
	}

	void checkName(String s, boolean display) throws BLDupleNameException, BLIlegalNameException {
		// Null, blank or dotted names are refused; a dot would break qualified names.
		if (s == null || s.trim().length() == 0 || s.indexOf('.') >= 0)
			throw new BLIlegalNameException(s);
		// Without a node parent there are no siblings to clash with.
		Object p = getParent();
		if (p instanceof BLNodeImpl) {
			Vector c = ((BLNodeImpl) p).getChildren();
			for (int i = 0; i < c.size(); i++) {
				Object o = c.elementAt(i);
				// Names are compared with names and display names with display names, ignoring
				// case; the node itself is skipped, so setting its current name again passes.
				if (o != this && o instanceof BLNodeImpl
						&& s.equalsIgnoreCase(display ? ((BLNodeImpl) o).getDisplayName() : ((BLNodeImpl) o).getName()))
					throw new BLDupleNameException(s);
			}
		}
	}

	/** The root of the names: a business logic or a unified business view. */
	boolean isRoot() {
		return this instanceof JUnifiedBusinessView || this instanceof JBusinessLogic;
	}

	public String getQualifyDisplayName() {
		JetContainable p = getParent();
		// Roots and their direct children give only their display name: dimension D in category C
		// of a logic gives "C.D".
		if (isRoot() || !(p instanceof BLNodeImpl) || ((BLNodeImpl) p).isRoot())
			return getDisplayName();
		return ((BLNodeImpl) p).getQualifyDisplayName() + "." + getDisplayName();
	}

	public String getBLQualifyName() {
		JetContainable p = getParent();
		// Unlike display names, the path starts at the root: logic L, category C, dimension D
		// gives "L.C.D".
		if (isRoot() || !(p instanceof BLNodeImpl))
			return getName();
		return ((BLNodeImpl) p).getBLQualifyName() + "." + getName();
	}

	public JUnifiedBusinessView getUbv() {
		// Starts at this node itself; null when neither it nor any ancestor is a view.
		for (Object o = this; o != null; o = ((JetObject) o).getParent())
			if (o instanceof JUnifiedBusinessView)
				return (JUnifiedBusinessView) o;
		return null;
	}

	public JetUDatabase getDatabase() {
		for (Object o = this; o != null; o = ((JetObject) o).getParent())
			if (o instanceof JetUDatabase)
				return (JetUDatabase) o;
		return null;
	}

	public BLNode[] getBLChildren() {
		return children(BLNode.class, false);
	}

	/**
	 * The child nodes (or all nodes below when deep) of the kind, in tree order.
	 */
	<T> T[] children(Class<T> kind, boolean deep) {
		Vector v = new Vector();
		collect(this, kind, deep, v);
		// The array has the requested element type, so callers can use it without casting.
		return (T[]) v.toArray((T[]) Array.newInstance(kind, v.size()));
	}

	private static void collect(JetSet node, Class kind, boolean deep, Vector out) {
		Vector c = node.getChildren();
		for (int i = 0; i < c.size(); i++) {
			Object o = c.elementAt(i);
			if (kind.isInstance(o))
				out.add(o);
			// Only BLNodeImpl nodes are descended into; other sets are listed when they match the
			// kind but not searched.
			if (deep && o instanceof BLNodeImpl)
				collect((BLNodeImpl) o, kind, true, out);
		}
	}

	/**
	 * The node below this one with that qualified display name, ignoring case.
	 */
	public BLNode getByDisplayName(String qualifyDisplayName) {
		// Searches every depth below this node, not the node itself.
		BLNode[] all = children(BLNode.class, true);
		for (int i = 0; i < all.length; i++)
			if (all[i].getQualifyDisplayName().equalsIgnoreCase(qualifyDisplayName))
				return all[i];
		return null;
	}

	public String toString() {
		return getClass().getName() + "[" + getBLQualifyName() + "]";
	}
}
