package jet.reportLogic.objectLogic.tabularLogic;

/**
 * A row of the grid of a tabular, with its height in units.
 */
public class GridRow {

	/**
	 * Package-visible so that Rows and Tabular can set it in place.
	 */
	int height;

	public GridRow(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}
}
