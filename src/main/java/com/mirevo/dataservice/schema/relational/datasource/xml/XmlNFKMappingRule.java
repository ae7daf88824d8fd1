package com.mirevo.dataservice.schema.relational.datasource.xml;

/** A foreign key field: the number of the enclosing record read at the source path (type 2). */
public class XmlNFKMappingRule extends XmlMappingRule {
    public XmlNFKMappingRule(XmlMappingSource source, XmlMappingTarget target) {
        super(source, target);
    }

    /**
     * Only the type differs from a data rule; source and target are handled alike.
     */
    public int getType() {
        return 2;
    }
}
