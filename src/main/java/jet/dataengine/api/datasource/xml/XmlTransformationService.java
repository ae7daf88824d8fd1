/*
 * Turns an element tree into a transform relation schema. automaticTransfrom starts addRelation at
 * the root. addRelation makes one model, lets collect flatten the non-repeating content into its
 * fields, then recurses into each repeating element that collect found, handing down its own path
 * and key name. Relation names share one case-insensitive table across the whole schema, and field
 * names share one table per relation.
 */
package jet.dataengine.api.datasource.xml;

import java.util.Hashtable;
import java.util.Vector;

import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingSource;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingTarget;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNFKMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNPKMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import jet.universe.JetUTransformDataField;
import jet.universe.JetUTransformRelationModel;
import jet.universe.JetUTransformRelationSchema;
import jet.universe.JetUTransformToRelation;
import jet.universe.JetUXMLConnection;

/**
 * Makes relations of an XML structure: one for the root and one per repeating element, each with
 * a key numbering its records, a key holding the number of the enclosing record and a text field
 * per simple element or attribute it holds. Field names follow the connection's long/short name
 * setting.
 */
public class XmlTransformationService {
	private final JetUXMLConnection conn;

	public XmlTransformationService(JetUXMLConnection conn) {
		this.conn = conn;
	}

	public JetUTransformRelationSchema automaticTransfrom(ElementTreeNode root, String schemaName) {
		JetUTransformRelationSchema schema = new JetUTransformRelationSchema();
		schema.name.set(schemaName);
		if (root != null)
			addRelation(schema, root, null, null, new Hashtable());
		return schema;
	}

	private void addRelation(JetUTransformRelationSchema schema, ElementTreeNode rec, String parentPath, String parentKey,
			Hashtable relNames) {
		JetUTransformRelationModel model = new JetUTransformRelationModel();
		// The path is named without its leading slash: /orders/order gives orders_order with long
		// names, and a second relation of that name becomes orders_order2.
		model.name.set(unique(relNames, name(rec.getAbsoluteXpath().substring(1))));
		schema.add(model);
		Hashtable names = new Hashtable();
		Vector rules = new Vector(), nested = new Vector();
		String path = rec.getAbsoluteXpath();
		// The key is named first so it keeps its plain name, such as order_ID; child relations
		// reuse this name for the field holding their enclosing record.
		String key = field(model, names, rec.getName() + "_ID", java.sql.Types.INTEGER);
		rules.add(new XmlNPKMappingRule(new XmlMappingSource(path), new XmlMappingTarget(key)));
		// Only the root relation is called without a parent path.
		if (parentPath != null)
			rules.add(new XmlNFKMappingRule(new XmlMappingSource(parentPath), new XmlMappingTarget(
					field(model, names, parentKey, java.sql.Types.INTEGER))));
		// An element with no children is itself a value, read as text from its own path.
		if (rec.getChildren().isEmpty())
			rules.add(new XmlMappingRule(new XmlMappingSource("."), new XmlMappingTarget(
					field(model, names, rec.getName(), java.sql.Types.VARCHAR))));
		collect(model, names, rec, "", rules, nested);
		XmlTransformToRelation relation = new XmlTransformToRelation();
		relation.addTransformRule(new XmlTransformToRelationRule(new XmlMappingSource(path),
				(IXmlMappingRule[]) rules.toArray(new IXmlMappingRule[rules.size()])));
		model.add(new JetUTransformToRelation(relation));
		// Nested relations are added only after the parent model is in the schema, so each parent
		// comes before its children.
		for (int i = 0; i < nested.size(); i++)
			addRelation(schema, (ElementTreeNode) nested.elementAt(i), path, key, relNames);
	}

	/** The data fields of the simple elements and attributes under node, down to repeating elements. */
	private void collect(JetUTransformRelationModel model, Hashtable names, ElementTreeNode node, String prefix,
			Vector rules, Vector nested) {
		// Relative paths build up through flattened levels: a non-repeating customer holding @id
		// maps customer/@id. Repeating elements are not entered here.
		for (int i = 0; i < node.getChildren().size(); i++) {
			ElementTreeNode c = (ElementTreeNode) node.getChildren().elementAt(i);
			String rel = prefix + (c.isAttribute() ? "@" : "") + c.getName();
			if (c.isRepeating())
				nested.add(c);
			else if (c.getChildren().isEmpty())
				rules.add(new XmlMappingRule(new XmlMappingSource(rel), new XmlMappingTarget(
						field(model, names, rel, java.sql.Types.VARCHAR))));
			else
				collect(model, names, c, rel + "/", rules, nested);
		}
	}

	private String field(JetUTransformRelationModel model, Hashtable names, String path, int type) {
		JetUTransformDataField f = new JetUTransformDataField();
		f.fldName.set(unique(names, name(path)));
		f.dataType.set(type);
		f.baseDataType.set(type);
		// Integer keys get precision 10, and text fields get 255.
		f.precision.set(type == java.sql.Types.INTEGER ? 10 : 255);
		model.add(f);
		return f.getFldName();
	}

	/** The name of a path: all of it (long names), its last step, or that cut to 20 characters. */
	private String name(String path) {
		String s = path.replace("@", "");
		// Without a connection, long names are used.
		int mode = conn == null ? JetUXMLConnection.useLongName : conn.isUseLongName.get();
		if (mode == JetUXMLConnection.useLongName)
			return s.replace('/', '_');
		// Short names keep only the last step: orders/order/@id gives id.
		s = s.substring(s.lastIndexOf('/') + 1);
		return mode == JetUXMLConnection.useShortName20 && s.length() > 20 ? s.substring(0, 20) : s;
	}

	private static String unique(Hashtable used, String n) {
		String r = n;
		// The counter is appended to the original name, so clashes give n2, n3 and so on; because
		// the keys are upper-cased, names that differ only in case clash.
		for (int i = 2; used.containsKey(r.toUpperCase()); i++)
			r = n + i;
		used.put(r.toUpperCase(), r);
		return r;
	}
}
