package jet.reportLogic.objectInfo;

import java.util.List;

import jet.report.table.JetRptTableRowObject;

/**
 * The rows of a table in their order from top to bottom.
 */
public class TableTemplateInfo {

	private final List<JetRptTableRowObject> rows;

	public TableTemplateInfo(List<JetRptTableRowObject> rows) {
		// The list is held as passed. Later changes to it change the indexes returned.
		this.rows = rows;
	}

	/**
	 * The index of the row from the top, or -1 when it is not a row of the table.
	 */
	public int getRowIndex(JetRptTableRowObject row) {
		// indexOf compares with equals. A row listed twice gives its first index.
		return rows.indexOf(row);
	}
}
