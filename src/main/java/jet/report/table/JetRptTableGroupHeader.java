package jet.report.table;

import jet.datastream.DSTemplatible;

/**
 * A header row of a table group.
 */
public class JetRptTableGroupHeader extends JetRptTableRowObject {
	/**
	 * The object type passed up marks this as a group header row.
	 */
	public JetRptTableGroupHeader() {
		super(DSTemplatible.TABLE_GROUP_HEADER);
	}

	public String getInstancePrefix() {
		return "TableGroupHeader";
	}
}
