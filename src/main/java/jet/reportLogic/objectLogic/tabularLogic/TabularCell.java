package jet.reportLogic.objectLogic.tabularLogic;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A cell of a tabular: its id (its address) and the rectangle of grid cells it covers.
 */
public class TabularCell {

	private final int address;
	/**
	 * Package-visible; Tabular keeps each cell a filled rectangle by setting it through setRect.
	 */
	final Set<GridCell> gridCells = new LinkedHashSet<GridCell>();

	public TabularCell(int address) {
		this.address = address;
	}

	public int getAddress() {
		return address;
	}

	public void addGridCell(GridCell cell) {
		gridCells.add(cell);
	}

	public void removeGridCell(GridCell cell) {
		gridCells.remove(cell);
	}

	public GridCell[] getGridCellArray() {
		return gridCells.toArray(new GridCell[gridCells.size()]);
	}

	int minX() {
		// An empty cell gives MAX_VALUE here and -1 from maxX, so its width comes out negative.
		int m = Integer.MAX_VALUE;
		for (GridCell g : gridCells)
			m = Math.min(m, g.x);
		return m;
	}

	int maxX() {
		int m = -1;
		for (GridCell g : gridCells)
			m = Math.max(m, g.x);
		return m;
	}

	int minY() {
		int m = Integer.MAX_VALUE;
		for (GridCell g : gridCells)
			m = Math.min(m, g.y);
		return m;
	}

	int maxY() {
		int m = -1;
		for (GridCell g : gridCells)
			m = Math.max(m, g.y);
		return m;
	}

	/**
	 * Makes the cell cover the rectangle of w columns and h rows at (x, y).
	 */
	void setRect(int x, int y, int w, int h) {
		// Cleared first so none of the old rectangle remains; a w or h of 0 leaves the cell empty.
		gridCells.clear();
		for (int i = x; i < x + w; i++)
			for (int j = y; j < y + h; j++)
				gridCells.add(new GridCell(i, j));
	}
}
