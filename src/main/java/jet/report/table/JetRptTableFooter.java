package jet.report.table;

/**
 * A footer row of a table.
 */
public class JetRptTableFooter extends JetRptTableRowObject {
	public JetRptTableFooter() {
		super(16777221);
	}

	public String getInstancePrefix() {
		return "TableFooter";
	}
}
