package jet.export.excel.v7x;

/**
 * The rows of one page: objects register their vertical extents, then each gets its row.
 */
interface RowLayout {
	void addSimpleObj(int y, int h);

	void addComplexObj(int y, int h);

	/**
	 * A shape gives its two ends, not a start and size.
	 */
	void addShapeObj(int y1, int y2);

	void addHeaderFooterSimpleObj(int y, int h, boolean header);

	void addHeaderFooterComplexObj(int y, int h, boolean header);

	/**
	 * Indices count from the first row left after removeHeaderInfo.
	 */
	int getSimpleObjRowIndx(int y, int h);

	SpanInfo getComplexObjIndx(int y, int h);

	SpanInfo getShapeRow(int y1, int y2);

	int getRowNum();

	int[] getRowHeight();

	int getFooterRowNum();

	void removeHeaderInfo();

	void setCanReuse(boolean canReuse);
}
