package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Array;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.DSException;

/** A row of a relation; columns are numbered from 1. */
public interface ITuple {
    JRelationMetaData getMetaData();

    /**
     * Whether the column (from 1) holds no value.
     */
    boolean isNull(int colIndex);

    Object getObject(int colIndex) throws DSException;

    /**
     * The column's value as an array, for a column of an array type.
     */
    Array getArray(int colIndex) throws DSException;
}
