package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.schema.relational.datasource.IMappingRule;

/**
 * A rule reading a field from XML. Types: 1 a key numbering the records (its source is the
 * record path), 2 a key holding the number of the parent record, 4 data read from a path.
 */
public interface IXmlMappingRule extends IMappingRule {
}
