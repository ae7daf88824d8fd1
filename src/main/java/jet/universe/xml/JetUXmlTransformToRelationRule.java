/*
 * Converts an XmlTransformToRelationRule into a form the catalog can store, and back. The
 * constructor flattens each mapping rule into one string in the mappings vector, and
 * createXmlTransformToRelationRule parses those strings to build fresh rule objects, so the two
 * must agree on the string format: kind letter, source path, SEP, target field.
 */
package jet.universe.xml;

import java.util.Vector;

import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingSource;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingTarget;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNFKMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNPKMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;

/**
 * A rule reading a relation from an XML source, as kept in the catalog: the path of its records
 * and, per field, the kind of mapping (K primary key, F foreign key, D data), the path it is read
 * from and the field it fills.
 */
public class JetUXmlTransformToRelationRule extends JetObject {

	/**
	 * Splits source path from target field; parsing uses the last occurrence, so a '|' inside the
	 * path survives, but one inside the field name does not.
	 */
	private static final char SEP = '|';

	public JetString xpath = new JetString(this, "XPath");
	public JetVector mappings = new JetVector(this, "Mappings");

	public JetUXmlTransformToRelationRule() {
	}

	public JetUXmlTransformToRelationRule(XmlTransformToRelationRule rule) {
		xpath.set(rule.getXmlTransformSource().getXpath());
		IXmlMappingRule[] rules = rule.getXmlMappingRules();
		Vector v = new Vector();
		for (int i = 0; i < rules.length; i++) {
			// The NPK test comes first; any rule that is neither NPK nor NFK is stored as plain
			// data, 'D'.
			char kind = rules[i] instanceof XmlNPKMappingRule ? 'K' : rules[i] instanceof XmlNFKMappingRule ? 'F' : 'D';
			String src = ((XmlMappingSource) rules[i].getTransformSource()).getAbsoluteXpath();
			String target = ((XmlMappingTarget) rules[i].getTransformTarget()).getTransformDataFieldName();
			// Because src is a String, kind joins as its letter: a key rule reading /a/b into
			// field ID is stored as "K/a/b|ID".
			v.add(kind + src + SEP + target);
		}
		mappings.set(v);
	}

	public XmlTransformToRelationRule createXmlTransformToRelationRule() {
		Vector v = mappings.get();
		IXmlMappingRule[] rules = new IXmlMappingRule[v.size()];
		for (int i = 0; i < rules.length; i++) {
			String s = (String) v.elementAt(i);
			// For "K/a/b|ID", sep is 5, so the source is "/a/b" (skipping the kind letter) and the
			// target is "ID".
			int sep = s.lastIndexOf(SEP);
			XmlMappingSource src = new XmlMappingSource(s.substring(1, sep));
			XmlMappingTarget target = new XmlMappingTarget(s.substring(sep + 1));
			// Any letter other than K or F, 'D' included, gives a plain XmlMappingRule.
			switch (s.charAt(0)) {
			case 'K':
				rules[i] = new XmlNPKMappingRule(src, target);
				break;
			case 'F':
				rules[i] = new XmlNFKMappingRule(src, target);
				break;
			default:
				rules[i] = new XmlMappingRule(src, target);
			}
		}
		// The record source is rebuilt from the stored xpath alone.
		return new XmlTransformToRelationRule(new XmlMappingSource(xpath.get()), rules);
	}
}
