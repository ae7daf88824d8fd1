package com.mirevo.dataservice.schema.relational.datasource;

/** How one field of a relation is read from its source. */
public interface IMappingRule {
    /** The kind of the rule. */
    int getType();

    /** Where the value is read from. */
    Object getTransformSource();

    /** The field it fills. */
    Object getTransformTarget();
}
