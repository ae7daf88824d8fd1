package jet.report.table;

/**
 * A column showing the values of one detail field.
 */
public class JetRptTableDetailColumn extends JetRptTableColumn {
	public JetRptTableDetailColumn() {
	}

	/**
	 * The name of the detail field whose values the column shows.
	 */
	public JetRptTableDetailColumn(String bindName) {
		setBindDataName(bindName);
	}

	public int getTableColumnType() {
		return 1;
	}

	public String getInstancePrefix() {
		return "TableDetailColumn";
	}
}
