package jet.formula;

import java.io.Serializable;

/**
 * Describes one aggregation a formula uses: the function, the field it runs over, the group
 * it is taken at (group names joined by delim), and the column it is computed into.
 */
public class AggDesc implements Cloneable, Serializable {
	public static final String delim = "\u0007";
	public String func;
	public String fieldname;
	public String groupName;
	public int pass;
	/** Whether the field aggregated is a formula. */
	public boolean onFml;
	private String colName;
	private int sumSqlType;
	private boolean dynamicSummary;
	private boolean runningTotal;

	public AggDesc(String func, String fieldname, String groupName) {
		this.func = func == null ? null : func.toUpperCase();
		this.fieldname = fieldname;
		this.groupName = groupName == null ? "" : groupName;
	}

	public String getFunc() {
		return func;
	}

	/** The group names from the outermost down, joined by delim; empty for the whole data. */
	public String getFullGroupName() {
		return groupName;
	}

	public String getColName() {
		return colName;
	}

	public void setColName(String name) {
		colName = name;
	}

	public int getSumSqlType() {
		return sumSqlType;
	}

	public void setSumSqlType(int t) {
		sumSqlType = t;
	}

	public boolean isDynamicSummary() {
		return dynamicSummary;
	}

	public void setDynamicSummary(boolean b) {
		dynamicSummary = b;
	}

	public boolean isRunningTotal() {
		return runningTotal;
	}

	public void setRunningTotal(boolean b) {
		runningTotal = b;
	}

	public boolean equals(Object o) {
		if (!(o instanceof AggDesc))
			return false;
		AggDesc a = (AggDesc) o;
		return eq(func, a.func) && eq(fieldname == null ? null : fieldname.toUpperCase(), a.fieldname == null ? null : a.fieldname.toUpperCase())
				&& eq(groupName, a.groupName) && runningTotal == a.runningTotal && dynamicSummary == a.dynamicSummary;
	}

	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	public int hashCode() {
		return (func == null ? 0 : func.hashCode()) ^ (fieldname == null ? 0 : fieldname.toUpperCase().hashCode());
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.getMessage());
		}
	}

	public String toString() {
		return func + "(" + fieldname + (groupName.length() > 0 ? ", " + groupName.replace(delim, ",") : "") + ")";
	}
}
