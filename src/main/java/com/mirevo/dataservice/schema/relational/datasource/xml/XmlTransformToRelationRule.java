/*
 * Ties a record path to the field rules read under it. Relative field paths resolve beneath the
 * record path.
 */
package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.schema.relational.datasource.IMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.ITransformToRelationRule;

/** Records read at an XPath, each field by its mapping rule (relative to the records' path). */
public class XmlTransformToRelationRule implements ITransformToRelationRule {
    private XmlMappingSource source;
    private IXmlMappingRule[] rules;

    public XmlTransformToRelationRule(XmlMappingSource source, IXmlMappingRule[] rules) {
        this.source = source;
        this.rules = rules;
        // Setting the parent changes the shared source object, so a source reused in several rules
        // resolves against the rule built last. Example: record path /a/b with field path c
        // resolves to /a/b/c.
        for (int i = 0; i < rules.length; i++) {
            if (rules[i].getTransformSource() instanceof XmlMappingSource) {
                ((XmlMappingSource) rules[i].getTransformSource()).parent = source;
            }
        }
    }

    public XmlMappingSource getXmlTransformSource() {
        return source;
    }

    public IXmlMappingRule[] getXmlMappingRules() {
        return rules;
    }

    public IMappingRule[] getMappingRules() {
        return rules;
    }
}
