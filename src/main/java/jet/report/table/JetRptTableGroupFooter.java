package jet.report.table;

/**
 * A footer row of a table group.
 */
public class JetRptTableGroupFooter extends JetRptTableRowObject {
	public JetRptTableGroupFooter() {
		super(16777219);
	}

	public String getInstancePrefix() {
		return "TableGroupFooter";
	}
}
