package jet.report;

/**
 * One total cell of the old crosstab: the summary fields shown where a column level crosses a
 * row level, laid out side by side or, in vertical layout, one below the other.
 */
public class JetRptCrosstabCell extends JetRptCrosstabNode {
	/**
	 * Places the fields from (x, y): field i gets colWidths[i] wide (horizontal layout) or
	 * rowHeights[i] high (vertical layout).
	 */
	public void updateSize(int x, int y, int[] colWidths, int[] rowHeights) {
		// Fields go one below the other only when this cell sits in a total whose crosstab has
		// vertical layout.
		boolean vertical = getParent() instanceof JetRptCrosstabTotal && ((JetRptCrosstabTotal) getParent()).isVerticalLayout();
		int cx = x, cy = y;
		for (int i = 0; i < children.size(); i++) {
			// Children that are not fields are skipped, but they still take a position i in the
			// size arrays.
			if (!(children.elementAt(i) instanceof JetRptField))
				continue;
			JetRptField f = (JetRptField) children.elementAt(i);
			f.x.set(cx);
			f.y.set(cy);
			if (vertical) {
				// Fields beyond the array keep their own size. Either way the next field starts
				// where this one ends. For example, x 0 and colWidths {30, 50} put the fields at 0
				// and 30, and the next field at 80.
				if (i < rowHeights.length)
					f.height.set(rowHeights[i]);
				cy += f.height.get();
			} else {
				if (i < colWidths.length)
					f.width.set(colWidths[i]);
				cx += f.width.get();
			}
		}
	}

	public String getInstancePrefix() {
		return "CrosstabCell";
	}
}
