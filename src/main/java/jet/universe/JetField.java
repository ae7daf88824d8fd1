package jet.universe;

/**
 * A field that reads its values through a connection.
 */
public interface JetField {

	/**
	 * This may be null; for example, fields of hierarchical sources return null.
	 */
	JetUConnection getConnection();
}
