package jet.report.ide;

/**
 * A summary of a crosstab as an editor sees it: the summarized column and its function.
 */
public class CTSumFldInfo {
	public String columnName;
	public String aggFunc;

	/**
	 * Stores both values as given, with no check for null.
	 */
	public CTSumFldInfo(String columnName, String aggFunc) {
		this.columnName = columnName;
		this.aggFunc = aggFunc;
	}
}
