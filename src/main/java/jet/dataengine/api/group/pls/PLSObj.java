package jet.dataengine.api.group.pls;

import java.util.Enumeration;

/**
 * Record index lists of a group tree, kept by the group's path key, as saved with a result.
 */
public interface PLSObj {
	/** The record indexes kept for the group with this path key, or null. */
	int[] get(String pathKey);

	/**
	 * The path keys of all lists kept, in no fixed order.
	 */
	Enumeration keys();

	/** The id the lists were saved with, or an empty text. */
	String getId();
}
