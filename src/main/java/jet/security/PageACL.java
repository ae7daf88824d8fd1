package jet.security;

import java.util.Hashtable;

/**
 * Which pages of a report result each security id (user, or prefixed group or role) may see:
 * the id to the int[] of its page numbers.
 */
public class PageACL extends Hashtable {

	public PageACL() {
	}

	/**
	 * The table of the page level security: the ids with their pages.
	 */
	public Hashtable getPLSTable() {
		// The ACL itself is that table, so changes made through it change this ACL.
		return this;
	}
}
