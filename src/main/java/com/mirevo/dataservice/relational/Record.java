package com.mirevo.dataservice.relational;

import java.util.Vector;

import jet.dataengine.api.DSException;

/**
 * A row whose values are put column after column. Columns of type RELATION hold a relation,
 * put in column order with pubRelationData.
 */
public abstract class Record implements ITuple {
    /** The data type of a column holding a relation. */
    public static final int RELATION = Integer.MAX_VALUE;

    /**
     * The k-th RELATION column, counted from the left, takes the k-th relation put.
     */
    private Vector<IRelationData> relations = new Vector<IRelationData>();

    /** Stores the row put and starts the next one; returns the stored row's index. */
    public abstract int putRecord();

    public void pubRelationData(IRelationData relationData) throws DSException {
        relations.addElement(relationData);
    }

    public IRelationData getRelationData(int colIndex) throws DSException {
        // k counts the RELATION columns from 1 up to colIndex, less one. For example, with
        // RELATION at columns 2 and 5, column 5 gives index 1.
        int k = -1;
        for (int i = 1; i <= colIndex; i++) {
            if (getMetaData().getColumnType(i) == RELATION) {
                k++;
            }
        }
        // Thrown when no RELATION column lies at or before colIndex, or its relation has not been
        // put yet.
        if (k < 0 || k >= relations.size()) {
            throw new DSException(5859, new String[]{String.valueOf(colIndex)});
        }
        return relations.elementAt(k);
    }
}
