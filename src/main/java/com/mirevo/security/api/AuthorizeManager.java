package com.mirevo.security.api;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.security.api.exception.NoPermissionException;

/**
 * The permissions set on the resources of a catalog, read from its permissions file: each key
 * "resource|u|name", "resource|r|name" or "resource|g|name" (user, role, group) lists the
 * permissions granted, comma-separated; the key "operators", when present, lists who may read
 * them.
 */
public class AuthorizeManager {
    private Properties props;

    public AuthorizeManager(Properties props) {
        this.props = props;
    }

    /** Users', roles' and groups' permissions on the resource: name to a Vector of permissions. */
    public Hashtable[] getPermissions(String operator, String resource) throws NoPermissionException, InvalidResource {
        String ops = props.getProperty("operators");
        // Spaces are removed and the list is wrapped in commas, so only whole names match: "op"
        // does not match "op2". Without the key, any operator may read.
        if (ops != null && !("," + ops.replace(" ", "") + ",").contains("," + operator + ",")) {
            throw new NoPermissionException(operator);
        }
        Hashtable[] ret = {new Hashtable(), new Hashtable(), new Hashtable()};
        boolean found = false;
        String prefix = resource + "|";
        for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            // The shortest key taken is "resource|u|x": a type letter, a separator and a name of
            // at least one character.
            if (!key.startsWith(prefix) || key.length() < prefix.length() + 3) {
                continue;
            }
            // The position in "urg" picks the table: 0 users, 1 roles, 2 groups. Other letters are
            // skipped.
            int t = "urg".indexOf(key.charAt(prefix.length()));
            if (t < 0) {
                continue;
            }
            Vector<String> v = new Vector<String>();
            for (StringTokenizer st = new StringTokenizer(props.getProperty(key), ","); st.hasMoreTokens();) {
                String p = st.nextToken().trim();
                // "visible" is replaced by the constant itself so callers may compare with ==.
                v.addElement(p.equals(Permissions.P_VISIBLE) ? Permissions.P_VISIBLE : p);
            }
            ret[t].put(key.substring(prefix.length() + 2), v);
            found = true;
        }
        // A resource with no entries throws even for an allowed operator. An entry with an empty
        // value still counts.
        if (!found) {
            throw new InvalidResource(resource);
        }
        return ret;
    }
}
