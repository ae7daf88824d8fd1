package jet.universe;

/**
 * A catalog node that can make a copy of itself under a free name.
 */
public interface JetUCloneable {

	/**
	 * This returns a new node; each implementing class picks the free name.
	 */
	JetUDBTreeNode copy();
}
