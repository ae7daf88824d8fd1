package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.DSException;

/**
 * A cursor over the rows of a relation's data: before the first row its position is 0, on a
 * row its number (from 1), after the last the row count + 1.
 */
public abstract class ARelation {
    protected String name;
    protected IRelationData relationData;
    protected long position;

    protected ARelation(String name, IRelationData relationData) {
        this.name = name;
        this.relationData = relationData;
    }

    public String getName() {
        return name;
    }

    public JRelationMetaData getMetaData() {
        return relationData.getMetaData();
    }

    public long getPosition() {
        return position;
    }

    /** Called before the cursor moves to the row, so that subclasses can bring the row in. */
    protected void beforeChangePosition(long targetRow) throws DSException {
    }

    /** Moves to the row; false (and before the first or after the last row) when there is none. */
    public boolean absolute(long row) throws DSException {
        // The hook runs before the count is read, so a subclass that brings rows in can change the
        // count first.
        beforeChangePosition(row);
        long count = relationData.getRecordCount();
        // Rows out of range are clamped. For example, with 3 rows absolute(-2) sets 0 and
        // absolute(9) sets 4.
        position = row < 1 ? 0 : Math.min(row, count + 1);
        // True only when the cursor is on a real row.
        return row >= 1 && row <= count;
    }

    public boolean next() throws DSException {
        // After the last row, next stays at count + 1 and returns false.
        return absolute(position + 1);
    }

    /** The value of the column (from 1) of the current row. */
    public abstract Object getObject(int colIndex) throws DSException;
}
