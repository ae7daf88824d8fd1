package com.mirevo.dataservice.schema.relational.datasource;

/** How the records of a relation are read from its source: a rule per field. */
public interface ITransformToRelationRule {
    /**
     * One rule per field; for XML each rule's source is relative to the records' path.
     */
    IMappingRule[] getMappingRules();
}
