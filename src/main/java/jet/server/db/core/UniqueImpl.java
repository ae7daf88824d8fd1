/*
 * Names a unique constraint of a table and lists the columns it spans, in the order they are
 * appended.
 */
package jet.server.db.core;

import jet.server.api.db.Field;
import jet.server.api.db.Fields;
import jet.server.api.db.Table;
import jet.server.api.db.Unique;

/**
 * A named unique constraint of a table.
 */
public class UniqueImpl implements Unique {
    private final Table table;
    private final String name;
    private final Fields fields = new Fields();

    public UniqueImpl(Table table, String name) {
        this.table = table;
        this.name = name;
    }

    public Table getTable() {
        return table;
    }

    public String getName() {
        return name;
    }

    public Fields fields() {
        return fields;
    }

    public Field fields(int index) {
        return fields.get(index);
    }

    /**
     * Columns keep their append order, which is the order the constraint lists them in.
     */
    public void append(Field field) {
        fields.add(field);
    }
}
