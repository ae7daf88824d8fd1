package jet.reportLogic.objectLogic.tabularLogic;

/**
 * A column of the grid of a tabular, with its width in units.
 */
public class GridColumn {

	/**
	 * Columns.setGridColumnWidthAt writes this field directly, since there is no setter.
	 */
	int width;

	public GridColumn(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}
}
