package jet.rptengine.layoutManager;

import java.util.Vector;

import jet.util.IntVector;

/**
 * A cell of a tabular at run time: its index and the grid positions it covers, with the indexes
 * of the cells merged into it.
 */
public class RuntimeTabularCell {
	private int cellIndex;
	private Vector<RuntimeGridCell> cells = new Vector<RuntimeGridCell>();
	private IntVector sons = new IntVector();

	public RuntimeTabularCell(int cellIndex) {
		this.cellIndex = cellIndex;
	}

	public int getCellIndex() {
		return cellIndex;
	}

	/**
	 * Returns the live list, so indexes the caller adds here belong to this cell.
	 */
	public IntVector getSons() {
		return sons;
	}

	public void addCell(RuntimeGridCell cell) {
		cells.addElement(cell);
	}

	/**
	 * Removes by equals, which for RuntimeGridCell is identity: a new cell with the same x and y
	 * is not found.
	 */
	public void removeCell(RuntimeGridCell cell) {
		cells.removeElement(cell);
	}

	/** Drops the positions in column x. */
	public void removeCellX(int x) {
		// Walks from the end so that removing an element does not shift the ones still to check.
		for (int i = cells.size(); --i >= 0;)
			if (cells.elementAt(i).x == x)
				cells.removeElementAt(i);
	}

	/** Drops the positions in row y. */
	public void removeCellY(int y) {
		for (int i = cells.size(); --i >= 0;)
			if (cells.elementAt(i).y == y)
				cells.removeElementAt(i);
	}

	/**
	 * Linear scan that stops at the first position matching both x and y.
	 */
	public boolean containCell(int x, int y) {
		for (int i = 0; i < cells.size(); i++) {
			RuntimeGridCell c = cells.elementAt(i);
			if (c.x == x && c.y == y)
				return true;
		}
		return false;
	}

	public RuntimeGridCell[] getGridCellArray() {
		// A new array each call; the positions in it are the same instances as in the list.
		return cells.toArray(new RuntimeGridCell[cells.size()]);
	}

	public int geGridCellAmount() {
		return cells.size();
	}
}
