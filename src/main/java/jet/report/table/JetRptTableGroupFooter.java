package jet.report.table;

import jet.datastream.DSTemplatible;

/**
 * A footer row of a table group.
 */
public class JetRptTableGroupFooter extends JetRptTableRowObject {
	/**
	 * The object type passed up marks this as a group footer row.
	 */
	public JetRptTableGroupFooter() {
		super(DSTemplatible.TABLE_GROUP_FOOTER);
	}

	public String getInstancePrefix() {
		return "TableGroupFooter";
	}
}
