package jet.export.excel.v7x;

/**
 * The widths (report units) of the columns of a sheet, widened where a field needs more.
 */
class ColumnWidthInfo {
	private int[] widths;

	ColumnWidthInfo(int[] widths) {
		// Works on a copy; the caller's array is not changed.
		this.widths = widths.clone();
	}

	void setWidth(int col, int width) {
		// Only widens; a narrower width or an out-of-range column is ignored.
		if (col >= 0 && col < widths.length && width > widths[col])
			widths[col] = width;
	}

	int[] getWidths() {
		return widths;
	}
}
