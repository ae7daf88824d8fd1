package jet.export.excel.tool;

/**
 * A place along one axis: its start point and its dimension (report units).
 */
public class PD {
	private int point, dimension;

	/**
	 * Package-private: places are made through PDTable.
	 */
	PD(int point, int dimension) {
		this.point = point;
		this.dimension = dimension;
	}

	public int getPoint() {
		return point;
	}

	public int getDimension() {
		return dimension;
	}

	public boolean equals(Object o) {
		return o instanceof PD && ((PD) o).point == point && ((PD) o).dimension == dimension;
	}

	/**
	 * Uses the same two fields as equals, so equal places hash alike, as PDTable's Hashtable
	 * needs.
	 */
	public int hashCode() {
		return point * 31 + dimension;
	}
}
