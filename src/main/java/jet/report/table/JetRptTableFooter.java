package jet.report.table;

import jet.datastream.DSTemplatible;

/**
 * A footer row of a table.
 */
public class JetRptTableFooter extends JetRptTableRowObject {
	/**
	 * The object type passed up decides what kind of row this is.
	 */
	public JetRptTableFooter() {
		super(DSTemplatible.TABLE_FOOTER);
	}

	public String getInstancePrefix() {
		return "TableFooter";
	}
}
