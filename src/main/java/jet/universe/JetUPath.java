package jet.universe;

import java.util.Vector;

import jet.controls.JetString;

/**
 * A named join path of the prejoins of a data source: the joins (JetUPrejoin children) that link
 * its tables.
 */
public class JetUPath extends JetUResourceContainer {

	public JetString pathName = new JetString(this, "PathName");

	public JetUPath() {
	}

	/**
	 * Whether both paths hold the same joins, in any order.
	 */
	public boolean equal(JetUPath path) {
		// The sizes must match, and then every join here needs an equal join there, in any
		// position. Children must be JetUPrejoin, and path must not be null.
		Vector mine = getChildren(), other = path.getChildren();
		if (mine.size() != other.size())
			return false;
		for (int i = 0; i < mine.size(); i++) {
			boolean found = false;
			for (int k = 0; !found && k < other.size(); k++)
				found = ((JetUPrejoin) mine.elementAt(i)).equal((JetUPrejoin) other.elementAt(k));
			if (!found)
				return false;
		}
		return true;
	}

	public String getInstancePrefix() {
		return "UPath";
	}
}
