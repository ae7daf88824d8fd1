package jet.export.excel.v7x;

import java.util.Vector;

/**
 * Makes the row and column layouts of an export, handing out again the row layouts marked as
 * reusable.
 */
class RowColInfoCache {
	private Vector rowLayouts = new Vector();

	/**
	 * Column layouts are never kept for reuse.
	 */
	ColLayout createColLayout(int defaultSize, boolean shapeEdges) {
		return new PageRowColInfo(defaultSize, shapeEdges);
	}

	RowLayout createRowLayout(int defaultSize, boolean shapeEdges) {
		// The first reusable layout is reset and returned; it keeps the default size and shape
		// setting it was made with.
		for (int i = 0; i < rowLayouts.size(); i++) {
			PageRowColInfo l = (PageRowColInfo) rowLayouts.elementAt(i);
			if (l.isCanReuse()) {
				l.reset();
				return l;
			}
		}
		PageRowColInfo l = new PageRowColInfo(defaultSize, shapeEdges);
		rowLayouts.addElement(l);
		return l;
	}
}
