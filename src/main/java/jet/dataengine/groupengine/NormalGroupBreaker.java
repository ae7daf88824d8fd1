/*
 * Computes a record's grouping key from the model's special-function column, or else from its
 * group-by column, and gives the name shown for that key.
 */
package jet.dataengine.groupengine;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * Breaks into a new group wherever the group-by value (or its special-function key) changes.
 */
public class NormalGroupBreaker extends GroupBreaker {
	public NormalGroupBreaker(GroupModel model) {
		super(model);
	}

	public Object groupKey(JRecord record) {
		DbColDesc key = model.getSpecFunc() != null ? model.getSpecFunc() : model.getPreprocess();
		if (key == null)
			return null;
		DbValue v = record.getCell(key);
		// A null special-function value yields no key unless the model keeps null groups; a null
		// plain group-by value is still returned.
		if (v.isNull() && model.getSpecFunc() != null && !model.isKeepNullGroup())
			return null;
		return v.clone();
	}

	public DbValue groupName(Object key, JRecord record) {
		if (model.getSpecGroupName() != null)
			return (DbValue) record.getCell(model.getSpecGroupName()).clone();
		// Without a special name column, the DbValue key itself is the name.
		return (DbValue) key;
	}
}
