package jet.rptengine.layoutManager;

/**
 * One position (column x, row y) of a tabular's grid.
 */
public class RuntimeGridCell {
	/**
	 * No equals is defined, so Vector lookups of a position match only the same instance, not an
	 * equal x and y.
	 */
	public int x;
	public int y;

	public RuntimeGridCell(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
