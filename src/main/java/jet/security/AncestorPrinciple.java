package jet.security;

/**
 * Security ids of pages name a user plainly and a group or role with these prefixes.
 */
public class AncestorPrinciple {

	/**
	 * A group's id is this prefix followed by the group name, as in $group$sales.
	 */
	public static final String groupPrefix = "$group$";

	public static final String rolePrefix = "$role$";
}
