package jet.formula;

import java.sql.Types;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * The formula giving the group key of a special grouping for a record: it reads the target
 * column and puts the value through the grouping.
 */
public class SpecFormula {
	protected final SpecFormulaInfo info;
	protected DbColDesc target;
	protected DbColDesc colDesc;

	public SpecFormula(SpecFormulaInfo info) {
		this.info = info;
	}

	public SpecFormulaInfo getSpecFormulaInfo() {
		return info;
	}

	public void setTarget(DbColDesc d) {
		target = d;
	}

	public DbColDesc getColDesc() {
		return colDesc;
	}

	public void setColDesc(DbColDesc d) {
		colDesc = d;
	}

	/** Value change groupings key by a group counter. */
	public static int getKeyTypeValChan(int sqlType) {
		// Always BIGINT, whatever the input type, matching the long group counter of
		// SpecFormulaValueChange.
		return Types.BIGINT;
	}

	protected Object input(JRecord r) {
		// No record, or no target, gives a null input, which the groupings shown map to a null
		// key.
		DbValue v = r == null || target == null ? null : r.getCell(target);
		return JavaFormula.fromDb(v);
	}

	/** The key of the record's group. */
	public DbValue exec(JRecord r) {
		// colDesc must be set first; the key is converted to that column type.
		return JavaFormula.toDbValue(info.key(input(r)), colDesc);
	}
}
