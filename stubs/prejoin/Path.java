// Small replacement of an outside join-path library that can't be had: a named set of joins and the tables they link.
package prejoin;

import java.util.Vector;

public class Path {
    private String name;
    private Vector joins = new Vector();
    private Vector tables = new Vector();

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Sets the joins (Join objects or catalog prejoins). */
    public void setJoins(Vector v) {
        joins = new Vector();
        for (int i = 0; v != null && i < v.size(); i++) {
            joins.addElement(Join.of(v.elementAt(i)));
        }
    }

    public void setTables(Vector tables) {
        this.tables = tables;
    }

    public Vector getTables() {
        return tables;
    }

    public Join[] getJoins() {
        Join[] r = new Join[joins.size()];
        joins.copyInto(r);
        return r;
    }

    /** The joins as catalog prejoins. */
    public Vector getAllJoins() {
        Vector v = new Vector();
        for (int i = 0; i < joins.size(); i++) {
            v.addElement(((Join) joins.elementAt(i)).toPrejoin());
        }
        return v;
    }
}
