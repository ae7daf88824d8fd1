package com.mirevo.dataservice.api.schema.relational;

/** A relation a data source is read as. */
public interface JRelationModel {
    /**
     * The name of the relation.
     */
    String getName();
}
