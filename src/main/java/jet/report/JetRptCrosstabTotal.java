package jet.report;

import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;

/**
 * The total cells of the old crosstab, rownum by colnum, kept row by row.
 */
public class JetRptCrosstabTotal extends JetRptContainer {
	public JetNumber colnum = new JetNumber(this, "ColNum", 0);
	public JetNumber rownum = new JetNumber(this, "RowNum", 0);

	public JetObject getChild(int row, int col) {
		// Cells are stored row by row. With colnum 3, cell (1, 2) is child 5. colnum must be set
		// before cells are added or read.
		return getChild(row * colnum.get() + col);
	}

	/**
	 * Puts a cell at (row, col), filling the cells before it with empty ones.
	 */
	public void add(JetRptCrosstabNode cell, int row, int col) {
		int idx = row * colnum.get() + col;
		// Empty cells fill the gap so that the new cell lands at its row-major index.
		while (children.size() < idx)
			add(new JetRptCrosstabCell());
		// A cell already at that position is removed and replaced.
		if (idx < children.size())
			remove(children.elementAt(idx));
		add(cell, idx);
	}

	boolean isVerticalLayout() {
		// Horizontal when the total is not inside a crosstab.
		return getParent() instanceof JetRptCrosstab && ((JetRptCrosstab) getParent()).verticalLayout.get();
	}

	/**
	 * The sizes of the columns (element 0, CrosstabCellInfo[colnum]) and rows (element 1,
	 * CrosstabCellInfo[rownum]) of total cells: each cell is as wide as its fields side by side
	 * (one above the other when vertical) plus the gaps on both sides.
	 */
	public Vector getMaxWH(int xGap, int yGap, int boundaryValue, boolean vLayout) {
		int cols = colnum.get(), rows = rownum.get();
		CrosstabCellInfo[] colInfos = new CrosstabCellInfo[cols];
		CrosstabCellInfo[] rowInfos = new CrosstabCellInfo[rows];
		for (int j = 0; j < cols; j++)
			colInfos[j] = new CrosstabCellInfo();
		for (int i = 0; i < rows; i++)
			rowInfos[i] = new CrosstabCellInfo();
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				JetObject o = getChild(i, j);
				if (!(o instanceof JetRptCrosstabNode))
					continue;
				Vector<JetObject> flds = ((JetRptCrosstabNode) o).getChildren();
				int w = 0, h = 0;
				int[] ws = new int[flds.size()], hs = new int[flds.size()];
				for (int k = 0; k < flds.size(); k++) {
					JetRptField f = (JetRptField) flds.elementAt(k);
					ws[k] = f.width.get();
					hs[k] = f.height.get();
					// Horizontal layout adds widths and takes the largest height; vertical layout
					// does the reverse.
					w = vLayout ? Math.max(w, ws[k]) : w + ws[k];
					h = vLayout ? h + hs[k] : Math.max(h, hs[k]);
				}
				// Gaps count on both sides. Horizontal fields 40 and 60 wide with xGap 5 give a
				// cell width of 110.
				w += 2 * xGap;
				h += 2 * yGap;
				colInfos[j].maxWidth = Math.max(colInfos[j].maxWidth, w);
				rowInfos[i].maxHeight = Math.max(rowInfos[i].maxHeight, h);
				// Field widths and heights are merged position by position, so each slot gets the
				// largest size found in its column or row.
				colInfos[j].colWidths = max(colInfos[j].colWidths, ws);
				rowInfos[i].rowHeights = max(rowInfos[i].rowHeights, hs);
			}
		}
		Vector ret = new Vector(2);
		ret.add(colInfos);
		ret.add(rowInfos);
		return ret;
	}

	/**
	 * Merges by element and counts missing elements as 0, so {3, 5} and {4} give {4, 5}.
	 */
	private static int[] max(int[] a, int[] b) {
		int[] r = new int[Math.max(a.length, b.length)];
		for (int i = 0; i < r.length; i++)
			r[i] = Math.max(i < a.length ? a[i] : 0, i < b.length ? b[i] : 0);
		return r;
	}

	public String getInstancePrefix() {
		return "CrosstabTotal";
	}
}
