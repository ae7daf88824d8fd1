package com.mirevo.dataservice.schema.relational.datasource.xml;

/** The field of the relation a mapping fills. */
public class XmlMappingTarget {
    private String fieldName;

    public XmlMappingTarget(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * The name passed to the constructor, unchanged.
     */
    public String getTransformDataFieldName() {
        return fieldName;
    }
}
