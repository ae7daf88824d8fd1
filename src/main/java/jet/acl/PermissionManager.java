/*
 * Works out, at construction, which permissions of an access control list apply to one user, by
 * matching each entry's principal against the user name or against the user's roles and groups,
 * taken from SecurityData or a SecurityContext. The list is given directly or looked up by
 * resource name in a JetUDatabase. The collected permissions are then the only state the query
 * methods read: the column checks combine grant and deny lists, and getRLSPolicy merges the
 * condition groups of every applicable policy.
 */
package jet.acl;

import java.util.Vector;

import jet.controls.JetObject;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicyLinkException;
import jet.cs.jacl.SecurityData;
import jet.server.api.SecurityContext;
import jet.universe.JetUAcl;
import jet.universe.JetUDatabase;
import jet.universe.exception.SecurityEntryException;

/**
 * The permissions an access control list gives one user, directly or through the user's roles
 * and groups: the columns the user may not see and the rows (policy) the user may see.
 */
public class PermissionManager {

	/**
	 * All permissions of the matching entries, in entry order; several entries may add to it.
	 */
	private final Vector permissions = new Vector();

	public PermissionManager(JetAcl acl, String user, SecurityData sd) throws ACLException, JPolicyLinkException,
			JPermissionLinkException {
		collect(acl, user, sd, null);
	}

	public PermissionManager(JetAcl acl, SecurityContext ctx) throws ACLException, JPolicyLinkException,
			JPermissionLinkException {
		collect(acl, ctx.getUserName(), null, ctx);
	}

	public PermissionManager(JetUDatabase db, String user, String securityName, SecurityData sd)
			throws JPermissionLinkException, JPolicyLinkException, SecurityEntryException {
		collect(findAcl(db, securityName), user, sd, null);
	}

	public PermissionManager(JetUDatabase db, String securityName, SecurityContext ctx)
			throws JPermissionLinkException, JPolicyLinkException, SecurityEntryException {
		collect(findAcl(db, securityName), ctx.getUserName(), null, ctx);
	}

	/**
	 * A null database or an unknown resource name throws SecurityEntryException carrying the name.
	 */
	private static JetAcl findAcl(JetUDatabase db, String securityName) throws SecurityEntryException {
		JetUAcl u = db == null ? null : db.getAclByResourceName(securityName);
		if (u == null)
			throw new SecurityEntryException(securityName);
		return u.getAcl();
	}

	/**
	 * With a context, roles and groups come only from it; with neither a context nor sd, role and
	 * group entries never apply, and any type other than 1, 2 or 3 never applies.
	 */
	private void collect(JetAcl acl, String user, SecurityData sd, SecurityContext ctx) {
		Vector entries = acl.getEntries();
		for (int i = 0; i < entries.size(); i++) {
			JetAclEntry e = (JetAclEntry) entries.elementAt(i);
			String name = e.principalName.get();
			int type = e.principalType.get();
			boolean applies = type == 1 ? name.equalsIgnoreCase(user)
					: type == 2 ? (ctx != null ? ctx.isUserInRole(name) : sd != null && sd.isUserInRole(user, name))
							: type == 3 && (ctx != null ? ctx.isUserInGroup(name)
									: sd != null && sd.isUserInGroup(user, name));
			if (applies)
				permissions.addAll(e.getPermissions());
		}
	}

	private boolean hasGrant() {
		for (int i = 0; i < permissions.size(); i++)
			if (((JetPermission) permissions.elementAt(i)).grant.get())
				return true;
		return false;
	}

	/**
	 * A deny listing wins over everything; otherwise, once any permission grants, a column must be
	 * listed in a granting one. For example, with grant [A] and deny [B], A is allowed and B and C
	 * are denied; with only deny [B], C is allowed.
	 */
	private boolean isDenied(String column) {
		boolean granted = !hasGrant();
		for (int i = 0; i < permissions.size(); i++) {
			JetPermission p = (JetPermission) permissions.elementAt(i);
			boolean listed = false;
			Vector c = p.columns.get();
			for (int k = 0; k < c.size(); k++)
				listed |= column.equalsIgnoreCase((String) c.elementAt(k));
			if (listed && !p.grant.get())
				return true;
			if (listed && p.grant.get())
				granted = true;
		}
		return !granted;
	}

	/**
	 * True only when no permission grants or lists any column.
	 */
	public boolean isAllowAllColumns() {
		for (int i = 0; i < permissions.size(); i++)
			if (((JetPermission) permissions.elementAt(i)).isColumnPermission())
				return false;
		return true;
	}

	/**
	 * Whether columns are granted but none is.
	 */
	public boolean isDenyAllColumns() {
		// For example, a single "+" permission with no columns gives true.
		if (!hasGrant())
			return false;
		for (int i = 0; i < permissions.size(); i++) {
			JetPermission p = (JetPermission) permissions.elementAt(i);
			if (p.grant.get() && p.columns.get().size() > 0)
				return false;
		}
		return true;
	}

	/**
	 * The names of the list the user may not see.
	 */
	public Vector getDeniedColumns(Vector names) {
		// A null list gives an empty vector; the denied names keep their order and case.
		Vector v = new Vector();
		for (int i = 0; names != null && i < names.size(); i++)
			if (isDenied((String) names.elementAt(i)))
				v.add(names.elementAt(i));
		return v;
	}

	public boolean isValidRLS() {
		for (int i = 0; i < permissions.size(); i++)
			if (((JetPermission) permissions.elementAt(i)).getPolicy() != null)
				return true;
		return false;
	}

	/**
	 * One policy holding the condition groups of all the user's policies: a record is seen when
	 * any group is met.
	 */
	public JetPolicy getRLSPolicy() {
		// With no policies the result is an empty JetPolicy, not null; isValidRLS tells the two
		// cases apart.
		JetPolicy ret = new JetPolicy();
		for (int i = 0; i < permissions.size(); i++) {
			JetPolicy p = (JetPolicy) ((JetPermission) permissions.elementAt(i)).getPolicy();
			if (p == null)
				continue;
			Vector c = p.getChildren();
			for (int k = 0; k < c.size(); k++)
				ret.add(((JetObject) c.elementAt(k)).deepDup());
		}
		return ret;
	}
}
