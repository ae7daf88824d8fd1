package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.DSException;

/** The rows of a relation, read through the relations (cursors) it creates. */
public interface IRelationData {
    /**
     * The columns of every row getRow returns, in order.
     */
    JRelationMetaData getMetaData();

    /** The number of rows held now. */
    long getRecordCount();

    /** The values of the row (1-based), by column. */
    Object[] getRow(long row) throws DSException;

    /**
     * A cursor over these rows.
     */
    ARelation createRelation() throws DSException;

    void close() throws DSException;
}
