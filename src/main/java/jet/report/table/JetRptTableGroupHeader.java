package jet.report.table;

/**
 * A header row of a table group.
 */
public class JetRptTableGroupHeader extends JetRptTableRowObject {
	public JetRptTableGroupHeader() {
		super(16777218);
	}

	public String getInstancePrefix() {
		return "TableGroupHeader";
	}
}
