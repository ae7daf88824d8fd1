package jet.export.excel.v7x;

/**
 * The heights (report units) of the rows of a page; a row whose text wraps gets no fixed height.
 */
class RowHeightInfo {
	private int[] heights;

	RowHeightInfo(int[] heights) {
		// A copy, so that marking wrapped rows leaves the caller's array as it was.
		this.heights = heights.clone();
	}

	void setIsWordWrap(int row) {
		// Rows out of range are ignored; -1 marks a row with no fixed height.
		if (row >= 0 && row < heights.length)
			heights[row] = -1;
	}

	int[] getHeights() {
		return heights;
	}
}
