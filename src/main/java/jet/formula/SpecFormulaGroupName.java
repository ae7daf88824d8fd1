package jet.formula;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * The formula giving the name of a special grouping's group from the record's group key.
 */
public class SpecFormulaGroupName extends SpecFormula {
	public SpecFormulaGroupName(SpecFormulaInfo info) {
		super(info);
	}

	public DbValue exec(JRecord r) {
		// Here the input column holds the group key. A null key gets the name of the other group.
		Object key = input(r);
		return JavaFormula.toDbValue(key == null ? info.getOtherGroupName() : info.name(key), colDesc);
	}
}
