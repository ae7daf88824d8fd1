/*
 * Reads column values at the cursor's position, fetching the whole row from the relation data once
 * per position and serving later columns of that same row from a cache.
 */
package com.mirevo.dataservice.relational;

import jet.dataengine.api.DSException;

/** A cursor reading the rows of a relation's data by number. */
public class GeneralRelation extends ARelation {
    /**
     * Position whose row is cached; -1 never equals a cursor position (0 or more), so the first
     * read always fetches.
     */
    private long rowNo = -1;
    private Object[] row;

    public GeneralRelation(String name, IRelationData relationData) throws DSException {
        super(name, relationData);
    }

    public Object getObject(int colIndex) throws DSException {
        // Before the first row (0) or after the last (count + 1) there is no row to read, so a
        // DSException carrying the position is thrown.
        if (position < 1 || position > relationData.getRecordCount()) {
            throw new DSException(5859, new String[]{String.valueOf(position)});
        }
        if (rowNo != position) {
            row = relationData.getRow(position);
            rowNo = position;
        }
        // Columns count from 1; 0 or a number past the row's length throws
        // ArrayIndexOutOfBoundsException.
        return row[colIndex - 1];
    }
}
