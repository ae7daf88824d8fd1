/*
 * Keeps a table's unique constraints in the order they were added and finds them by name.
 */
package jet.server.api.db;

import java.util.Vector;

/**
 * The unique constraints of a table.
 */
public class Uniques {
    private final Vector<Unique> list = new Vector<Unique>();

    public int size() {
        return list.size();
    }

    /**
     * Searches in order, ignoring case; the first match wins, and no match gives null.
     */
    public Unique get(String name) {
        for (Unique u : list) {
            if (u.getName().equalsIgnoreCase(name)) {
                return u;
            }
        }
        return null;
    }

    public void add(Unique u) {
        list.addElement(u);
    }

    public Unique[] toArray() {
        return list.toArray(new Unique[list.size()]);
    }
}
