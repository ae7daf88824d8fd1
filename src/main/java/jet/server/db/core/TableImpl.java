/*
 * Describes a table in memory for the adapters: its name, its columns in append order, its unique
 * constraints and free-form string properties. Subclasses call `append` in their constructors to
 * define the columns they later read and write.
 */
package jet.server.db.core;

import java.util.Properties;

import jet.server.api.db.Field;
import jet.server.api.db.Fields;
import jet.server.api.db.Table;
import jet.server.api.db.Unique;
import jet.server.api.db.Uniques;

/**
 * A server table built in code: columns and unique constraints are appended in order.
 */
public class TableImpl implements Table {
    private final String name;
    private final Fields fields = new Fields();
    private final Uniques uniques = new Uniques();
    private final Properties props = new Properties();

    public TableImpl(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Fields fields() {
        return fields;
    }

    public Field fields(String name) {
        return fields.get(name);
    }

    public Uniques uniques() {
        return uniques;
    }

    public Unique uniques(String name) {
        return uniques.get(name);
    }

    public String getProperty(String key) {
        return props.getProperty(key);
    }

    public void setProperty(String key, String value) {
        props.setProperty(key, value);
    }

    /**
     * The field is bound to this table so its qualified name uses the table name. The returned
     * `FieldImpl` lets the caller set key and not-null flags, and call order fixes the column
     * order used in DDL.
     */
    public FieldImpl append(String name, int sqlType, int size) {
        FieldImpl f = new FieldImpl(this, name, sqlType, size);
        fields.add(f);
        return f;
    }

    public void append(Unique uq) {
        uniques.add(uq);
    }
}
