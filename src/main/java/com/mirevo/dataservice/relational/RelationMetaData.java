/*
 * Answers column questions for a relation from an array of attributes, where column n is the
 * attribute at index n - 1; the array passed in is kept as given.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.DSException;

/** The columns of a relation, numbered from 1. */
public class RelationMetaData implements JRelationMetaData {
    private JAttribute[] attributes;

    public RelationMetaData(JAttribute[] attributes) {
        this.attributes = attributes;
    }

    public int getColumnCount() {
        return attributes.length;
    }

    public JAttribute getAttribute(int colIndex) {
        return attributes[colIndex - 1];
    }

    public int getColumnType(int colIndex) {
        return attributes[colIndex - 1].getType();
    }

    /**
     * Scans in column order and returns the first name equal ignoring case, so with columns ID and
     * Name, "name" gives 2 and a later duplicate name is never found; no match throws a
     * DSException carrying the name asked for.
     */
    public int findColumn(String colName) throws DSException {
        for (int i = 0; i < attributes.length; i++) {
            if (attributes[i].getName().equalsIgnoreCase(colName)) {
                return i + 1;
            }
        }
        throw new DSException(5859, new String[]{colName});
    }
}
