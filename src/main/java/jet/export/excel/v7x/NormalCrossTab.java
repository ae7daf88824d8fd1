package jet.export.excel.v7x;

import guitools.toolkit.Offset;

import jet.datastream.DSCTField;

/**
 * A crosstab laid out in the rows and columns of its page: its fields take the cells their
 * edges make.
 */
class NormalCrossTab implements CrossTabExpCellInfo {
	private RowLayout rowLayout;
	private ColLayout colLayout;
	/**
	 * Stays -1, meaning body rows, until setRowLayout says otherwise.
	 */
	private byte headerFooter = -1;
	private Offset offset = new Offset(0, 0);
	private boolean finished;

	/** @param headerFooter 0 in the page header, 1 in the page footer, else -1 */
	void setRowLayout(RowLayout rowLayout, byte headerFooter) {
		this.rowLayout = rowLayout;
		this.headerFooter = headerFooter;
	}

	void setColLayout(ColLayout colLayout) {
		this.colLayout = colLayout;
	}

	public void setCurOffset(Offset offset) {
		this.offset = offset;
	}

	public void register(DSCTField f) {
		// Field coordinates are relative to the current offset, so setCurOffset must come before
		// registering each part.
		int x = offset.dx + f.getX(), y = offset.dy + f.getY();
		colLayout.addComplexObj(x, f.getWidth());
		if (headerFooter == 0 || headerFooter == 1)
			rowLayout.addHeaderFooterComplexObj(y, f.getHeight(), headerFooter == 0);
		else
			rowLayout.addComplexObj(y, f.getHeight());
	}

	/** Ends the registering of fields. */
	void addFinished() {
		finished = true;
	}

	public SizeInfo getDimension(DSCTField f) {
		// Until addFinished, edges may still be added and indices could shift, so no cells are
		// handed out.
		if (!finished)
			return null;
		SpanInfo r = rowLayout.getComplexObjIndx(offset.dy + f.getY(), f.getHeight());
		SpanInfo c = colLayout.getComplexObjIndx(offset.dx + f.getX(), f.getWidth());
		// A span of 0 still takes one cell, so the block is at least 1 by 1.
		return new SizeInfo(r.getIndex(), c.getIndex(), Math.max(1, r.getSpan()), Math.max(1, c.getSpan()));
	}

	int getRowNumber() {
		return rowLayout.getRowNum();
	}

	int getColNumber() {
		return colLayout.getColNum();
	}

	/** Lets go of the layouts once the crosstab is written. */
	void clear() {
		rowLayout = null;
		colLayout = null;
	}
}
