/*
 * Adds inner equality joins to a transform relation schema by matching the XML paths of its
 * relations' mapping rules. loadFieldJoin first gathers, for each absolute path, the relation and
 * field of each type-1 rule. In a second walk it links each type-2 rule to the entry stored under
 * its own source path.
 */
package jet.dataengine.api.datasource.xml;

import java.sql.ResultSetMetaData;
import java.util.Hashtable;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.schema.relational.TransformFieldJoin;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.TransformRelationSchema;
import com.mirevo.dataservice.schema.relational.datasource.ITransformToRelationRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingTarget;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import jet.JRException;
import jet.dataengine.api.DSException;

/**
 * Joins the relations of an XML transform schema: the field of a relation holding the number of
 * its enclosing record (type 2) to the key field of the relation whose records are at that path
 * (type 1).
 */
public class FieldJoinLoader {

	public static void loadFieldJoin(MetadataContainer metadata, TransformRelationSchema schema) throws JRException {
		JRelationModel[] models;
		try {
			models = schema.getRelationModels();
		} catch (DSException e) {
			throw new JRException(e);
		}
		// Maps a path to {relation model, field name}; a later type-1 rule on the same path
		// replaces an earlier one.
		Hashtable<String, Object[]> keys = new Hashtable<String, Object[]>();
		// Two full passes let a type-2 rule find a type-1 path declared in a relation that is
		// walked after it.
		for (int pass = 1; pass <= 2; pass++)
			for (int i = 0; i < models.length; i++) {
				ITransformToRelationRule[] rules = ((TransformRelationModel) models[i]).getTransformToRelation().getTransformRules();
				for (int r = 0; r < rules.length; r++) {
					IXmlMappingRule[] maps = ((XmlTransformToRelationRule) rules[r]).getXmlMappingRules();
					for (int j = 0; j < maps.length; j++) {
						if (maps[j].getType() != pass)
							continue;
						XmlMappingRule m = (XmlMappingRule) maps[j];
						String path = m.getXmlTransformSource().getAbsoluteXpath();
						String field = ((XmlMappingTarget) m.getTransformTarget()).getTransformDataFieldName();
						Object[] parent = keys.get(path);
						// No join is added when no type-1 rule has that path or when the path
						// belongs to the same relation, so a relation is never joined to itself.
						if (pass == 1)
							keys.put(path, new Object[] { models[i], field });
						else if (parent != null && parent[0] != models[i])
							schema.addJoin(new TransformFieldJoin((JRelationModel) parent[0], key((String) parent[1]), models[i],
									key(field), "=", TransformFieldJoin.INNER));
					}
				}
			}
	}

	/**
	 * Both sides of each join are described as non-null INTEGER fields of precision 10.
	 */
	private static JAttribute key(String name) {
		return new Attribute(name, java.sql.Types.INTEGER, 10, (short) 0, 11, (short) ResultSetMetaData.columnNoNulls, false);
	}
}
