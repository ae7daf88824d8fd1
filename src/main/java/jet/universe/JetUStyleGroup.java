package jet.universe;

import java.util.Vector;

/**
 * A group of styles (JetUStyleNode children), named by its instance name; the catalog's root
 * group holds the groups.
 */
public class JetUStyleGroup extends JetUTree implements JetUStyle {

	public JetUStyleGroup() {
	}

	public String getName() {
		return getInstName();
	}

	public String getDesc() {
		return "";
	}

	/**
	 * This group or the group below it with that name.
	 */
	public JetUStyleGroup getGroupByName(String name) {
		// A null name never matches.
		if (name == null)
			return null;
		if (name.equals(getName()))
			return this;
		// Depth first in child order; the first match wins.
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetUStyleGroup) {
				JetUStyleGroup g = ((JetUStyleGroup) o).getGroupByName(name);
				if (g != null)
					return g;
			}
		}
		return null;
	}

	/**
	 * Adds the names of the groups below this one to the list and returns it.
	 */
	public Vector getAllGroupNames(Vector names) {
		// Only groups below this one are listed, depth first, not this group itself. Names are
		// added as found, so a shared name appears twice.
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetUStyleGroup) {
				names.add(((JetUStyleGroup) o).getName());
				((JetUStyleGroup) o).getAllGroupNames(names);
			}
		}
		return names;
	}
}
