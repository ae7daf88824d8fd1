/*
 * A table column bound by name to one summary; it reports column type 2 and its own instance
 * prefix.
 */
package jet.report.table;

/**
 * A column showing one summary.
 */
public class JetRptTableSummaryColumn extends JetRptTableColumn {
	public JetRptTableSummaryColumn() {
	}

	public JetRptTableSummaryColumn(String bindName) {
		setBindDataName(bindName);
	}

	public int getTableColumnType() {
		return 2;
	}

	public String getInstancePrefix() {
		return "TableSummaryColumn";
	}
}
