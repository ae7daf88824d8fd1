// Small replacement of an outside join-path library that can't be had: a ring of tables and the join sets that close it.
package prejoin;

import java.util.Vector;

public class Loop {
    private final Vector tables;
    private final Vector joins;

    public Loop(Vector tables, Vector joinSets) {
        this.tables = tables;
        this.joins = joinSets;
    }

    /** The join sets of the ring, one per neighbouring pair. */
    public Vector getJoins() {
        return joins;
    }

    /** The same ring: the same tables in the same cyclic order, either way round. */
    public boolean equals(Object o) {
        if (!(o instanceof Loop)) {
            return false;
        }
        Vector t = ((Loop) o).tables;
        int n = tables.size();
        if (t.size() != n) {
            return false;
        }
        int s = t.indexOf(tables.elementAt(0));
        if (s < 0) {
            return false;
        }
        boolean fwd = true, back = true;
        for (int i = 0; i < n; i++) {
            Object a = tables.elementAt(i);
            fwd &= a.equals(t.elementAt((s + i) % n));
            back &= a.equals(t.elementAt(((s - i) % n + n) % n));
        }
        return fwd || back;
    }

    public int hashCode() {
        int h = 0;
        for (int i = 0; i < tables.size(); i++) {
            h += tables.elementAt(i).hashCode();
        }
        return h;
    }
}
