/*
 * Collects a statement's parameters in order, each as a four-slot array of name, value, type code
 * and mode, and serves them by 1-based index to the code that binds them. `EMPTY` is one shared
 * instance meant for statements without parameters.
 */
package jet.server.db.core;

import java.util.Vector;

/**
 * The values bound to a statement's '?' markers, in order: name, value, java.sql.Types code and
 * mode (1 in, 2 in/out, 4 out, as java.sql.ParameterMetaData). Indexes are 1-based.
 */
public class ParameterMetaInfo {
    /**
     * Shared by every caller, so anything added to it is seen by all later users.
     */
    public static final ParameterMetaInfo EMPTY = new ParameterMetaInfo();

    private final Vector<Object[]> params = new Vector<Object[]>();

    public void add(String name, Object value, int type) {
        // The mode defaults to 1, an input parameter.
        add(name, value, type, 1);
    }

    public void add(String name, Object value, int type, int mode) {
        params.addElement(new Object[] {name, value, Integer.valueOf(type), Integer.valueOf(mode)});
    }

    public void add(ParameterMetaInfo other) {
        if (other != null) {
            // Appends the other list's entries after this one's, sharing the same arrays; a null
            // argument adds nothing.
            params.addAll(other.params);
        }
    }

    public int getParameterCount() {
        return params.size();
    }

    public String getName(int i) {
        // Index `i` maps to element `i-1`, so 1 is the first parameter; 0 or an index above the
        // count throws `ArrayIndexOutOfBoundsException`.
        return (String) params.elementAt(i - 1)[0];
    }

    public Object getValue(int i) {
        return params.elementAt(i - 1)[1];
    }

    public int getJDBCType(int i) {
        return ((Integer) params.elementAt(i - 1)[2]).intValue();
    }

    public int getParameterMode(int i) {
        return ((Integer) params.elementAt(i - 1)[3]).intValue();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("[");
        for (int i = 0; i < params.size(); i++) {
            Object[] p = params.elementAt(i);
            // Lists only names and values, e.g. `[SCHED_NAME=s1, LOCK_NAME=x]`; type and mode are
            // left out.
            sb.append(i == 0 ? "" : ", ").append(p[0]).append("=").append(p[1]);
        }
        return sb.append("]").toString();
    }
}
