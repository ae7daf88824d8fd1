/*
 * Keeps columns in the order they were added and finds them by index or by name.
 */
package jet.server.api.db;

import java.util.Vector;

/**
 * The ordered columns of a table or unique constraint.
 */
public class Fields {
    private final Vector<Field> list = new Vector<Field>();

    public int size() {
        return list.size();
    }

    public Field get(int i) {
        return list.elementAt(i);
    }

    /**
     * Searches in order, ignoring case. With duplicate names the first one wins; no match gives
     * null.
     */
    public Field get(String name) {
        for (Field f : list) {
            if (f.getName().equalsIgnoreCase(name)) {
                return f;
            }
        }
        return null;
    }

    public void add(Field f) {
        list.addElement(f);
    }

    public Field[] toArray() {
        return list.toArray(new Field[list.size()]);
    }
}
