package jet.report;

import jet.controls.JetString;

/**
 * A summary definition of the old crosstab: the summarized column and its aggregate function.
 */
public class JetRptCrosstabCellField extends JetRptDBField {
	/**
	 * The aggregate function is kept by name as text.
	 */
	public JetString aggFunc = new JetString(this, "AggFunc");

	public String getInstancePrefix() {
		return "CrosstabCellField";
	}
}
