/*
 * Keeps record rules in the order they were added and reports type 1. getTransformRules returns
 * the same kind of fresh array as getXmlTransformRules, typed for the generic interface.
 */
package com.mirevo.dataservice.schema.relational.datasource.xml;

import java.util.Vector;

import com.mirevo.dataservice.schema.relational.datasource.ITransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.ITransformToRelationRule;

/** A relation read from XML (type 1) by its rules. */
public class XmlTransformToRelation implements ITransformToRelation {
    private Vector<XmlTransformToRelationRule> rules = new Vector<XmlTransformToRelationRule>();

    public int getType() {
        return 1;
    }

    public void addTransformRule(XmlTransformToRelationRule rule) {
        rules.addElement(rule);
    }

    public XmlTransformToRelationRule[] getXmlTransformRules() {
        // Builds a new array on each call, so a caller that alters it leaves the stored rules
        // unchanged.
        return rules.toArray(new XmlTransformToRelationRule[rules.size()]);
    }

    public ITransformToRelationRule[] getTransformRules() {
        return getXmlTransformRules();
    }
}
