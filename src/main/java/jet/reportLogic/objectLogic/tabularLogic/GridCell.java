package jet.reportLogic.objectLogic.tabularLogic;

/**
 * One cell of the grid of a tabular: its column (x) and row (y).
 */
public class GridCell {

	final int x;
	final int y;

	public GridCell(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public boolean equals(Object o) {
		return o instanceof GridCell && ((GridCell) o).x == x && ((GridCell) o).y == y;
	}

	public int hashCode() {
		// For example, cell (2, 3) hashes to 2 * 31 + 3 = 65. Equal cells always hash the same.
		return x * 31 + y;
	}
}
