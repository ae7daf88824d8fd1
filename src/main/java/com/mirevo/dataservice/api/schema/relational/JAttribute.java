package com.mirevo.dataservice.api.schema.relational;

/** A column of a relation: its name, data type (see com.mirevo.api.datatypes.Types) and sizes. */
public interface JAttribute {
    String getName();

    int getType();

    /**
     * May be negative; the result set adapter reports negatives as 0.
     */
    int getPrecision();

    /**
     * May be negative; the result set adapter reports negatives as 0.
     */
    int getScale();

    int getDisplaySize();

    /** java.sql.ResultSetMetaData's columnNoNulls, columnNullable or columnNullableUnknown. */
    int getNullable();

    boolean isCurrency();

    /** Whether the column's values are not written by the relation's records. */
    boolean isReadOnly();
}
