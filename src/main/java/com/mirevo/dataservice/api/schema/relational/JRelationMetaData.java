package com.mirevo.dataservice.api.schema.relational;

import jet.dataengine.api.DSException;

/** The columns of a relation; columns are numbered from 1. */
public interface JRelationMetaData {
    /**
     * Columns are numbered 1 to this count.
     */
    int getColumnCount();

    /**
     * colIndex runs from 1 to getColumnCount().
     */
    JAttribute getAttribute(int colIndex);

    /** The data type of the column. */
    int getColumnType(int colIndex);

    /** The number of the column of the name (case ignored). */
    int findColumn(String colName) throws DSException;
}
