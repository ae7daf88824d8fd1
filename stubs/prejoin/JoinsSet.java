// Small replacement of an outside join-path library that can't be had: the joins between one pair of tables.
package prejoin;

import java.util.Vector;

public class JoinsSet {
    private final String table1, table2;
    private final Vector joins = new Vector();

    public JoinsSet(String table1, String table2) {
        this.table1 = table1;
        this.table2 = table2;
    }

    /** True when this set is the one between the two tables, in either order. */
    public boolean equals(String a, String b) {
        return (table1.equalsIgnoreCase(a) && table2.equalsIgnoreCase(b)) || (table1.equalsIgnoreCase(b) && table2.equalsIgnoreCase(a));
    }

    /** Adds a join (a Join or a catalog prejoin); it is kept as a Join, once. */
    public void add(Object join) {
        Join j = Join.of(join);
        if (!joins.contains(j)) {
            joins.addElement(j);
        }
    }

    /** The joins, as Join objects. */
    public Vector getJoins() {
        return joins;
    }
}
