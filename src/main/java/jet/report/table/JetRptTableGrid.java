/*
 * Finds the first column-group and first row-group child of a table grid; the column count and
 * indexed lookup read the column group's list, giving 0 or null without one.
 */
package jet.report.table;

import jet.report.JetRptContainer;

/**
 * The grid of a table: its column group and row group.
 */
public class JetRptTableGrid extends JetRptContainer {
	public JetRptTableColGroup getTableColGroup() {
		for (Object o : children)
			if (o instanceof JetRptTableColGroup)
				return (JetRptTableColGroup) o;
		return null;
	}

	public JetRptTableRowGroup getTableRowGroup() {
		for (Object o : children)
			if (o instanceof JetRptTableRowGroup)
				return (JetRptTableRowGroup) o;
		return null;
	}

	public int getTableColumnNum() {
		JetRptTableColGroup g = getTableColGroup();
		return g == null ? 0 : g.getColumns().size();
	}

	public JetRptTableColumn getTableColumn(int i) {
		JetRptTableColGroup g = getTableColGroup();
		if (g == null)
			return null;
		java.util.Vector<JetRptTableColumn> cols = g.getColumns();
		// An out-of-range index, such as 5 with five columns, gives null rather than throwing.
		return i >= 0 && i < cols.size() ? cols.get(i) : null;
	}

	public String getInstancePrefix() {
		return "TableGrid";
	}

	public boolean canBeBrowse() {
		return false;
	}
}
