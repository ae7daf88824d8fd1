/*
 * Holds one access control list as a JetSet: the name and administrator list are properties, and
 * the JetAclEntry children carry the permissions. A list is read in with importXML or importTxt,
 * or built in code, and is written out with exportToXML. equalsTo compares two lists through a
 * recursive text signature of every property and child. isAdminUser and isAdmin test the
 * administrator strings against a user, resolving role and group prefixes through SecurityData or
 * a SecurityContext. isValidCLS scans every entry's permissions for column limits.
 */
package jet.acl;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import com.mirevo.resstore.DiskStore;

import jet.controls.JetObject;
import jet.controls.JetSet;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.cs.jacl.SecurityData;
import jet.export.xml.ObjectToXML;
import jet.export.xml.XMLToObject;
import jet.security.AncestorPrinciple;
import jet.server.api.SecurityContext;

/**
 * An access control list of a data source: the permissions of users, roles and groups
 * (JetAclEntry children) and its administrators, who are not limited by it. An administrator is
 * a user name, or a role or group name with its AncestorPrinciple prefix.
 */
public class JetAcl extends JetSet {

	/**
	 * equalsTo compares this property directly, and signature leaves it out for a JetAcl.
	 */
	public JetString name = new JetString(this, "Name");
	/**
	 * Plain names match the user case-insensitively; role and group strings must begin with the
	 * exact AncestorPrinciple prefix.
	 */
	public JetVector administrators = new JetVector(this, "Administrators");

	public JetAcl() {
	}

	public String getName() {
		return name.get();
	}

	public void setName(String strName) {
		name.set(strName);
	}

	/**
	 * Builds a new vector of the JetAclEntry children only, skipping any other child, so adding to
	 * the result does not change the list.
	 */
	public Vector getEntries() {
		Vector v = new Vector();
		Vector c = getChildren();
		for (int i = 0; i < c.size(); i++)
			if (c.elementAt(i) instanceof JetAclEntry)
				v.add(c.elementAt(i));
		return v;
	}

	public JetAcl copy() {
		return (JetAcl) deepDup();
	}

	public Object clone() {
		return copy();
	}

	/**
	 * Same name, administrators and permissions.
	 */
	public boolean equalsTo(JetAcl acl) {
		// Name and administrators are compared by their own equal, and the signature covers
		// everything else, so two lists whose entries differ only in order are not equal.
		return acl != null && name.equal(acl.name) && administrators.equal(acl.administrators)
				&& signature(this).equals(signature(acl));
	}

	/**
	 * Builds the class name, then every property in sorted name order as "|name=value", then the
	 * signature of each child in brackets, in child order.
	 */
	private static String signature(JetObject o) {
		StringBuffer b = new StringBuffer(o.getClass().getName());
		String[] names = o.getPropNames();
		java.util.Arrays.sort(names);
		for (int i = 0; i < names.length; i++)
			if (!names[i].equals("Name") || !(o instanceof JetAcl))
				b.append('|').append(names[i]).append('=').append(o.nameToProperty(names[i]).toUnitString());
		if (o instanceof JetSet) {
			Vector c = ((JetSet) o).getChildren();
			for (int i = 0; i < c.size(); i++)
				b.append('[').append(signature((JetObject) c.elementAt(i))).append(']');
		}
		return b.toString();
	}

	/**
	 * Whether the list limits the columns of anyone.
	 */
	public boolean isValidCLS() {
		Vector e = getEntries();
		for (int i = 0; i < e.size(); i++) {
			Vector p = ((JetAclEntry) e.elementAt(i)).getPermissions();
			// Stops at the first permission that grants or lists any column.
			for (int k = 0; k < p.size(); k++)
				if (((JetPermission) p.elementAt(k)).isColumnPermission())
					return true;
		}
		return false;
	}

	public boolean isAdminUser(String user, SecurityData sd) {
		Vector a = administrators.get();
		for (int i = 0; i < a.size(); i++) {
			String s = (String) a.elementAt(i);
			// Each alternative of the || stands alone, since && binds tighter; with a null sd only
			// a plain user name can match.
			if (s.equalsIgnoreCase(user)
					|| s.startsWith(AncestorPrinciple.rolePrefix) && sd != null
							&& sd.isUserInRole(user, s.substring(AncestorPrinciple.rolePrefix.length()))
					|| s.startsWith(AncestorPrinciple.groupPrefix) && sd != null
							&& sd.isUserInGroup(user, s.substring(AncestorPrinciple.groupPrefix.length())))
				return true;
		}
		return false;
	}

	public boolean isAdmin(SecurityContext ctx) {
		Vector a = administrators.get();
		for (int i = 0; i < a.size(); i++) {
			String s = (String) a.elementAt(i);
			// Same test as isAdminUser, but the user name, roles and groups all come from the
			// context.
			if (s.equalsIgnoreCase(ctx.getUserName())
					|| s.startsWith(AncestorPrinciple.rolePrefix)
							&& ctx.isUserInRole(s.substring(AncestorPrinciple.rolePrefix.length()))
					|| s.startsWith(AncestorPrinciple.groupPrefix)
							&& ctx.isUserInGroup(s.substring(AncestorPrinciple.groupPrefix.length())))
				return true;
		}
		return false;
	}

	/**
	 * Any other failure, or a file holding an object that is not a JetAcl, becomes an ACLException
	 * named after the file.
	 */
	public static JetAcl importXML(String file) throws ACLException {
		try {
			JetObject o = XMLToObject.toObject(file);
			if (!(o instanceof JetAcl))
				throw new ACLException(file);
			return (JetAcl) o;
		} catch (ACLException e) {
			throw e;
		} catch (Exception e) {
			throw new ACLException(file, e);
		}
	}

	/**
	 * The ObjectToXML object is created only for its effect; any exception is wrapped with the
	 * output file name.
	 */
	public static void exportToXML(DiskStore ds, JetAcl acl, String outFile) throws ACLException {
		try {
			new ObjectToXML(ds, acl, outFile);
		} catch (Exception e) {
			throw new ACLException(outFile, e);
		}
	}

	/**
	 * Reads a list from text lines "user|role|group NAME: [+|-]COLUMN,COLUMN ..." ('+' grants only
	 * the listed columns, '-' or nothing denies them; '#' starts a comment) and "admin NAME".
	 */
	public static JetAcl importTxt(String file) throws ACLException {
		JetAcl acl = new JetAcl();
		try {
			BufferedReader r = new BufferedReader(new FileReader(file));
			try {
				String line;
				// n counts every physical line from 1, blank and comment lines included, so an
				// error "file:n" points at the real line.
				for (int n = 1; (line = r.readLine()) != null; n++) {
					line = line.trim();
					if (line.length() == 0 || line.startsWith("#"))
						continue;
					// The first space splits the kind from the rest; the kind is lowercased, so
					// "Admin" and "ADMIN" both work.
					int sp = line.indexOf(' ');
					if (sp < 0)
						throw new ACLException(file + ":" + n);
					String kind = line.substring(0, sp).toLowerCase();
					String rest = line.substring(sp + 1).trim();
					// The rest is stored as written, so a role or group administrator must be
					// written with its prefix.
					if (kind.equals("admin")) {
						acl.administrators.add(rest);
						continue;
					}
					// Codes 1, 2 and 3 match the principal types that PermissionManager reads.
					int type = kind.equals("user") ? 1 : kind.equals("role") ? 2 : kind.equals("group") ? 3 : 0;
					int colon = rest.indexOf(':');
					if (type == 0 || colon < 0)
						throw new ACLException(file + ":" + n);
					// Each line makes its own entry with one permission, so two lines for the same
					// user give two entries.
					JetAclEntry e = new JetAclEntry();
					e.principalType.set(type);
					e.principalName.set(rest.substring(0, colon).trim());
					JetPermission p = new JetPermission();
					String cols = rest.substring(colon + 1).trim();
					// For example "user bob: +NAME, SALARY" gives grant true and columns [NAME,
					// SALARY]; "role sales: SSN" leaves grant at its default false and denies SSN.
					if (cols.startsWith("+") || cols.startsWith("-")) {
						p.grant.set(cols.charAt(0) == '+');
						cols = cols.substring(1);
					}
					Vector v = new Vector();
					// Empty tokens are dropped, so "A,,B" gives two columns; "+" with no columns
					// grants none, which isDenyAllColumns reports.
					for (StringTokenizer st = new StringTokenizer(cols, ","); st.hasMoreTokens();) {
						String c = st.nextToken().trim();
						if (c.length() > 0)
							v.add(c);
					}
					p.columns.set(v);
					e.add(p);
					acl.add(e);
				}
			} finally {
				// Closes the reader on parse errors as well as at the end of the file.
				r.close();
			}
		} catch (IOException e) {
			throw new ACLException(file, e);
		}
		return acl;
	}
}
