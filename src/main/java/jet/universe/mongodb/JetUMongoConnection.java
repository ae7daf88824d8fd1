package jet.universe.mongodb;

import java.util.Vector;

import jet.controls.JetVector;
import jet.universe.JetUJDBCConnection;

/**
 * A connection to a MongoDB server through its JDBC driver: the databases to read
 * (dataBaseNames) and their collections (JetUMongoDatabase children, the schema).
 */
public class JetUMongoConnection extends JetUJDBCConnection {

	public JetVector dataBaseNames = new JetVector(this, "DataBaseNames");

	public JetUMongoConnection() {
	}

	/**
	 * The schema of the server: this connection, whose children are its databases.
	 */
	public JetUMongoConnection getSchema() {
		// The connection itself is the schema, so its databases are read from its children.
		return this;
	}

	public JetUMongoDatabase[] getDataBases() {
		Vector v = new Vector();
		Vector c = getChildren();
		// Children of other kinds are skipped, and the order of the rest is kept.
		for (int i = 0; i < c.size(); i++)
			if (c.elementAt(i) instanceof JetUMongoDatabase)
				v.add(c.elementAt(i));
		return (JetUMongoDatabase[]) v.toArray(new JetUMongoDatabase[v.size()]);
	}
}
