package jet.dataengine.groupengine;

/**
 * The orders of groups and records.
 */
public class GroupConstant {
	public static final int ASCENDING = 0;
	public static final int DESCENDING = 1;
	public static final int NATURAL = 2;
	public static final int ORIGINAL = 3;

	/** Group kinds: a group holding subgroups, a leaf holding records, the end of siblings. */
	public static final int MID_GROUP = 0;
	public static final int LEAF_GROUP = 1;
	public static final int GROUP_END = 2;

	/**
	 * Indexed by the order constants, so their values must stay 0 to 3 in this order.
	 */
	private static final String[] ORDER_NAMES = { "Ascending", "Descending", "Natural", "Original" };

	/**
	 * The order named by s, ignoring case, or -1 for an unknown name.
	 */
	public static int getOrderForString(String s) {
		if (s != null)
			for (int i = 0; i < ORDER_NAMES.length; i++)
				if (ORDER_NAMES[i].equalsIgnoreCase(s.trim()))
					return i;
		return -1;
	}

	/**
	 * Null for any value outside 0 to 3.
	 */
	public static String getStringForOrder(int order) {
		return order >= 0 && order < ORDER_NAMES.length ? ORDER_NAMES[order] : null;
	}
}
