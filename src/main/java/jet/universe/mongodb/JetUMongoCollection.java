package jet.universe.mongodb;

import jet.universe.JetUPath;
import jet.universe.JetUPrejoin;
import jet.universe.JetUResourceContainer;

/**
 * A collection of a MongoDB database; its embedded documents and arrays read as tables joined
 * to it, the joins kept as JetUPrejoin children (by table and column names).
 */
public class JetUMongoCollection extends JetUResourceContainer {

	public JetUMongoCollection() {
	}

	/**
	 * A path with copies of the joins of the collection's tables; the caller may change them.
	 */
	public JetUPath buildPreJoin2() {
		// The path is named after the collection's resource name.
		JetUPath path = new JetUPath();
		path.pathName.set(getResourceName());
		// Only JetUPrejoin children go in, each cloned rather than shared; other children are
		// ignored.
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetUPrejoin)
				path.add((JetUPrejoin) ((JetUPrejoin) children.elementAt(i)).clone());
		return path;
	}
}
