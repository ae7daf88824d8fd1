package jet.reportLogic.objectLogic.tabularLogic;

import java.util.Vector;

/**
 * The grid columns of a tabular, left to right, and the horizontal spacing between cells.
 */
public class Columns {

	public int hCellSpacing;
	final Vector<GridColumn> list = new Vector<GridColumn>();

	public void add(GridColumn column) {
		list.add(column);
	}

	public int size() {
		return list.size();
	}

	public int getGridColumnWidthAt(int index) {
		// The index must be from 0 to size() - 1, or the Vector throws.
		return list.get(index).width;
	}

	public void setGridColumnWidthAt(int index, int width) {
		// The column object is changed in place.
		list.get(index).width = width;
	}
}
