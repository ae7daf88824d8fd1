package com.mirevo.dataservice.schema.relational.datasource.xml;

/** A primary key field: the number of each record read at the source path (type 1). */
public class XmlNPKMappingRule extends XmlMappingRule {
    public XmlNPKMappingRule(XmlMappingSource source, XmlMappingTarget target) {
        super(source, target);
    }

    /**
     * Only the type differs; its source is the record path.
     */
    public int getType() {
        return 1;
    }
}
