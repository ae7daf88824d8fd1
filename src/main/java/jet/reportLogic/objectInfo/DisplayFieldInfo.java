package jet.reportLogic.objectInfo;

/**
 * A field that shows data: a column (by field name or business logic name), a parameter, a
 * system field or a summary of a column.
 */
public class DisplayFieldInfo extends DefaultFieldInfo {

	private String blName;
	private String fieldName;
	private String dataSourceName;
	private boolean summary;
	private String aggFunc;
	private String breakFieldName;
	private String sumOnFieldName;
	private boolean formula;
	/**
	 * -1 until a system field type is set.
	 */
	private int systemFieldType = -1;
	private int sqlType = 0;
	private int oldSqlType = 0;
	private boolean dataMatch = true;

	public DisplayFieldInfo(String blName, String fieldName) {
		// Every display field starts with field type 10.
		super(10);
		this.blName = blName;
		this.fieldName = fieldName;
	}

	/**
	 * A non-null aggregate function makes the field a summary.
	 */
	public DisplayFieldInfo(String blName, String fieldName, String displayName, String aggFunc) {
		this(blName, fieldName);
		setDisplayName(displayName);
		// A null function leaves the field a non-summary. A non-null one sets no break field.
		if (aggFunc != null)
			setSummaryInfo(true, aggFunc, null);
	}

	public String getBLName() {
		return blName;
	}

	public void setBLName(String blName) {
		this.blName = blName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public boolean isSummary() {
		return summary;
	}

	public String getAggFunc() {
		return aggFunc;
	}

	public String getBreakFieldName() {
		return breakFieldName;
	}

	public void setSummaryInfo(boolean summary, String aggFunc, String breakFieldName) {
		// The flag and the function are stored independently. Passing false with a function keeps
		// that function.
		this.summary = summary;
		this.aggFunc = aggFunc;
		this.breakFieldName = breakFieldName;
	}

	public String getSumOnFieldName() {
		return sumOnFieldName;
	}

	public void setSumOnFieldName(String sumOnFieldName) {
		this.sumOnFieldName = sumOnFieldName;
	}

	public boolean isFormula() {
		return formula;
	}

	public void setFormula(boolean formula) {
		this.formula = formula;
	}

	public int getSystemFieldType() {
		return systemFieldType;
	}

	public void setSystemFieldType(int systemFieldType) {
		this.systemFieldType = systemFieldType;
	}

	public int getSqlType() {
		return sqlType;
	}

	/**
	 * The type replaced is kept as the old SQL type.
	 */
	public void setSqlType(int sqlType) {
		// The old type must be captured before it is overwritten. Setting 4 and then 12 leaves
		// sqlType 12 and oldSqlType 4. Setting the same value twice makes both equal.
		this.oldSqlType = this.sqlType;
		this.sqlType = sqlType;
	}

	public int getOldSqlType() {
		return oldSqlType;
	}

	public boolean isDataMatch() {
		return dataMatch;
	}

	public void setDataMatch(boolean dataMatch) {
		this.dataMatch = dataMatch;
	}

	/**
	 * The panel that holds the field's first title, or null when it has none.
	 */
	public Object getTitleAttachingPlace() {
		// Only the first title label counts. The result is also null if that label has no parent.
		return getTitleLabelSize() > 0 ? getTitleLabelAt(0).getParent() : null;
	}
}
