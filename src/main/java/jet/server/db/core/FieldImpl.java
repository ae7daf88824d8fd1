/*
 * Holds one column definition of a server table: name, optional display alias, JDBC type, size,
 * aggregate code and constraint flags, tied to its owning table for qualified names. Adapters read
 * it to build DDL and `SELECT` text. `createFieldValue` pairs it with a value for inserts and
 * parameter binding.
 */
package jet.server.db.core;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Table;

/**
 * A column of a server table.
 */
public class FieldImpl implements Field, Cloneable {
    private final Table table;
    private String name;
    private String dispName;
    private final JDBCType type;
    private int size;
    /**
     * Aggregate code read by the adapters' `select`; 0 means the column is selected as is.
     */
    private int calculating = 0;
    private boolean notNull, primaryKey, unique, identity;
    private String foreignTableName;

    public FieldImpl(Table table, String name, int sqlType, int size) {
        this.table = table;
        this.name = name;
        this.type = JDBCType.valueOf(sqlType);
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public String getDispName() {
        // With no alias set the display name equals the name, which lets adapters detect whether
        // an `AS` clause is needed.
        return dispName == null ? name : dispName;
    }

    public void setDispName(String dispName) {
        this.dispName = dispName;
    }

    public String getFullyQualifiedName() {
        // Gives `table.column`, e.g. `T.ID`, or the bare name when the field has no table.
        return table == null ? name : table.getName() + "." + name;
    }

    public int getCalculating() {
        return calculating;
    }

    public void setCalculating(int calculating) {
        this.calculating = calculating;
    }

    public JDBCType getJDBCType() {
        return type;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setFieldName(String name) {
        this.name = name;
    }

    public boolean isNotNull() {
        // A primary key column always reports not-null, even after `setNotNull(false)`.
        return notNull || primaryKey;
    }

    public void setNotNull(boolean b) {
        notNull = b;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(boolean b) {
        primaryKey = b;
    }

    public boolean isUnique() {
        return unique;
    }

    public void setUnique(boolean b) {
        unique = b;
    }

    public boolean isIdentity() {
        return identity;
    }

    public void setIdentity(boolean b) {
        identity = b;
    }

    public boolean isForeignKey() {
        // Foreign-key status is derived only from a non-null foreign table name; there is no
        // separate flag.
        return foreignTableName != null;
    }

    public String getForeignTableName() {
        return foreignTableName;
    }

    public void setForeignTableName(String tableName) {
        foreignTableName = tableName;
    }

    public Field createClone() {
        try {
            // `Object.clone` copies fields shallowly, so the copy shares the same table and type
            // objects, and later changes to either copy's name or flags do not affect the other.
            return (Field) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public FieldValue createFieldValue() {
        return new FieldValueImpl(this);
    }

    public String toString() {
        return getFullyQualifiedName();
    }
}
