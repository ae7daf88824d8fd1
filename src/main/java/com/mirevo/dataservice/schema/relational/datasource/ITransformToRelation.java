package com.mirevo.dataservice.schema.relational.datasource;

/** How a relation is made of a source; type 1 is XML (and JSON read as XML). */
public interface ITransformToRelation {
    int getType();

    /**
     * For XML, the rules come back in the order they were added.
     */
    ITransformToRelationRule[] getTransformRules();
}
