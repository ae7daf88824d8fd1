package jet.security;

import java.util.Hashtable;

/**
 * The page security of a DHTML result, which also keeps for each security id the groups of the
 * report it may see.
 */
public class DHTMLPageACL extends PageACL {

	private final Hashtable groups = new Hashtable();

	public DHTMLPageACL() {
	}

	public Hashtable getGroups(String id) {
		return (Hashtable) groups.get(id);
	}

	public void addGroups(String id, Hashtable grps) {
		// A null table removes the id's entry, since a Hashtable cannot hold a null value.
		if (grps == null)
			groups.remove(id);
		else
			groups.put(id, grps);
	}
}
