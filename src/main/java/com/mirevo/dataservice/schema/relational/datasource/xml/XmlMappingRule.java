/*
 * Pairs a source path with a target field and reports type 4. The key rules extend it and override
 * only getType, so one stored source and target serve all three kinds.
 */
package com.mirevo.dataservice.schema.relational.datasource.xml;

/** A field whose value is read from an XPath (type 4). */
public class XmlMappingRule implements IXmlMappingRule {
    protected XmlMappingSource source;
    protected XmlMappingTarget target;

    public XmlMappingRule(XmlMappingSource source, XmlMappingTarget target) {
        this.source = source;
        this.target = target;
    }

    public int getType() {
        return 4;
    }

    public Object getTransformSource() {
        return source;
    }

    public Object getTransformTarget() {
        return target;
    }

    public XmlMappingSource getXmlTransformSource() {
        return source;
    }
}
