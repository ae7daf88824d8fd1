package jet.universe;

/**
 * Told when the current catalog changes, closes, is renamed, or one of its nodes changes.
 */
public interface UUniverseListener {

	void objectChanged(JetUUniverse universe, JetUTreeNode object, int type);

	boolean isInUse(JetUUniverse universe, JetUTreeNode object, StringBuffer buffer);

	void UniverseClosing(JetUUniverse universe);

	/**
	 * oldUniverse and newUniverse are the catalogs before and after the switch.
	 */
	void UniverseChanged(JetUUniverse oldUniverse, JetUUniverse newUniverse);

	void UniverseNameChanged();
}
