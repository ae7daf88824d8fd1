package jet.universe.businesslogic;

/**
 * A node of a business logic or view that holds other nodes.
 */
public interface BLContainer extends BLNode {

	BLNode[] getBLChildren();

	/**
	 * The unified business view this container lies in, or null outside one.
	 */
	JUnifiedBusinessView getUbv();
}
