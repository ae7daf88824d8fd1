package jet.reportLogic.objectLogic.tabularLogic;

import java.util.Vector;

import jet.util.IntVector;

/**
 * The cells of a tabular by row: for each grid row, the ids of the cells that start in it, left
 * to right.
 */
public class TabularTree {

	/**
	 * Indexed by grid row; generateTtree adds one entry per row, empty ones included.
	 */
	private final Vector<IntVector> rows = new Vector<IntVector>();

	void addRow(IntVector row) {
		rows.add(row);
	}

	public int getRowSize() {
		return rows.size();
	}

	public IntVector getRow(int index) {
		return rows.get(index);
	}
}
