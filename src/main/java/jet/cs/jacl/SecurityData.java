package jet.cs.jacl;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The security data (users, groups, roles) of the server the engine runs in, handed to the
 * permission checks of the catalog's access control. Each role and group keeps its member users.
 */
public class SecurityData {
	private Vector<String> users = new Vector<String>();
	private Hashtable<String, Vector<String>> roles = new Hashtable<String, Vector<String>>();
	private Hashtable<String, Vector<String>> groups = new Hashtable<String, Vector<String>>();

	/**
	 * Users keep the order they were added in; a user already listed is not added twice.
	 */
	public void addUser(String user) {
		if (!users.contains(user))
			users.addElement(user);
	}

	public void addUserToRole(String user, String role) {
		addMember(roles, role, user);
	}

	public void addUserToGroup(String user, String group) {
		addMember(groups, group, user);
	}

	/**
	 * The role or group is created even for a null user, so isRole and isGroup hold for it with no
	 * members. A member is also added to users, and duplicates are skipped.
	 */
	private void addMember(Hashtable<String, Vector<String>> t, String name, String user) {
		Vector<String> v = t.get(name);
		if (v == null)
			t.put(name, v = new Vector<String>());
		if (user != null) {
			addUser(user);
			if (!v.contains(user))
				v.addElement(user);
		}
	}

	public boolean isUser(String name) {
		return users.contains(name);
	}

	public boolean isRole(String name) {
		return roles.containsKey(name);
	}

	public boolean isGroup(String name) {
		return groups.containsKey(name);
	}

	public boolean isUserInRole(String user, String role) {
		Vector<String> v = roles.get(role);
		return v != null && v.contains(user);
	}

	public boolean isUserInGroup(String user, String group) {
		Vector<String> v = groups.get(group);
		return v != null && v.contains(user);
	}
}
