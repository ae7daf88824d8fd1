package jet.export.excel.v7x;

/**
 * The columns of the sheets: objects register their horizontal extents, then each gets its
 * column.
 */
interface ColLayout {
	void addSimpleObj(int x, int w);

	void addComplexObj(int x, int w);

	/**
	 * Takes two end positions, unlike the x and width of the other calls.
	 */
	void addShapeObj(int x1, int x2);

	int getSimpleObjColIndx(int x, int w);

	SpanInfo getComplexObjIndx(int x, int w);

	SpanInfo getShapeCol(int x1, int x2);

	int getColNum();

	int[] getColWidth();
}
