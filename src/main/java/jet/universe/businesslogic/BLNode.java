package jet.universe.businesslogic;

/**
 * A node of a business logic or business view: its element type (0 business logic, 1 business
 * view, 2 category, 3 hierarchy, 4 dimension or group, 5 measure or aggregation, 6 filter, 7
 * detail, 8 unified business view), display name and qualified names.
 */
public interface BLNode {

	/**
	 * One of the type numbers listed above; details give 7 in both logics and views.
	 */
	int getElementType();

	String getDisplayName();

	/** The display names from below the view down to this node, joined by '.'. */
	String getQualifyDisplayName();

	/** The names from the root of the business logic down to this node, joined by '.'. */
	String getBLQualifyName();
}
