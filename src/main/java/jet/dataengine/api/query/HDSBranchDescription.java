/*
 * Describes one branch of a hierarchical query. Index, name and mapping names are fixed at
 * construction; formulas, filters, extend spaces and sublinks are set afterwards as untyped
 * objects. Array fields start empty, so their getters return null only after a setter is given
 * null.
 */
package jet.dataengine.api.query;

/**
 * One branch of a hierarchical data source query: its columns, formulas, filters and sublinks.
 */
public class HDSBranchDescription {
	private final int branchIndex;
	private final String branchName;
	/**
	 * Arrays default to empty so callers can loop without null checks.
	 */
	private String[] mappingNames = new String[0];
	private Object[] pass1Formulas = new Object[0];
	private Object whereFormula;
	private Object whereFormulaSequence;
	private Object[] extendSpaces = new Object[0];
	private boolean leafDetailSame;
	private Object[] sublinks = new Object[0];
	private Object recordLevelFilter;
	private Object afterMaxRecordFilter;

	public HDSBranchDescription(int branchIndex, String branchName, String[] mappingNames) {
		this.branchIndex = branchIndex;
		this.branchName = branchName;
		// A null mappingNames leaves the empty default in place. A non-null array is stored as the
		// same reference, not copied.
		if (mappingNames != null)
			this.mappingNames = mappingNames;
	}

	public int getBranchIndex() { return branchIndex; }
	public String getBranchName() { return branchName; }
	public String[] getMappingNames() { return mappingNames; }
	public Object[] getPass1Formulas() { return pass1Formulas; }
	/**
	 * Setters store the given reference directly, including null.
	 */
	public void setPass1Formulas(Object[] o) { pass1Formulas = o; }
	public Object getWhereFormula() { return whereFormula; }
	public void setWhereFormula(Object o) { whereFormula = o; }
	public Object getWhereFormulaSequence() { return whereFormulaSequence; }
	public void setWhereFormulaSequence(Object o) { whereFormulaSequence = o; }
	public Object[] getExtendSpaces() { return extendSpaces; }
	public void setExtendSpaces(Object[] o) { extendSpaces = o; }
	public boolean isLeafDetailSame() { return leafDetailSame; }
	public void setLeafDetailSame(boolean b) { leafDetailSame = b; }
	public Object[] getSublinks() { return sublinks; }
	public void setSublinks(Object[] o) { sublinks = o; }
	public Object getRecordLevelFilter() { return recordLevelFilter; }
	public void setRecordLevelFilter(Object o) { recordLevelFilter = o; }
	public Object getAfterMaxRecordFilter() { return afterMaxRecordFilter; }
	public void setAfterMaxRecordFilter(Object o) { afterMaxRecordFilter = o; }
}
