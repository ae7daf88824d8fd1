package jet.universe.mongodb;

import java.util.Vector;

import jet.universe.JetUResourceContainer;

/**
 * A database of a MongoDB server, with its collections (JetUMongoCollection children).
 */
public class JetUMongoDatabase extends JetUResourceContainer {

	public JetUMongoDatabase() {
	}

	public JetUMongoCollection[] getCollections() {
		Vector v = new Vector();
		// Only JetUMongoCollection children count, in their order. An empty array is returned when
		// there are none.
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetUMongoCollection)
				v.add(children.elementAt(i));
		return (JetUMongoCollection[]) v.toArray(new JetUMongoCollection[v.size()]);
	}
}
