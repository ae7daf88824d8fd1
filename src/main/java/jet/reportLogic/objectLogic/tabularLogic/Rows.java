package jet.reportLogic.objectLogic.tabularLogic;

import java.util.Vector;

/**
 * The grid rows of a tabular, top to bottom, and the vertical spacing between cells.
 */
public class Rows {

	public int vCellSpacing;
	/**
	 * Package-visible because Tabular inserts, removes and reorders rows in it directly. Index 0
	 * is the top row.
	 */
	final Vector<GridRow> list = new Vector<GridRow>();

	public void add(GridRow row) {
		list.add(row);
	}

	public int size() {
		return list.size();
	}

	public int getGridRowHeightAt(int index) {
		return list.get(index).height;
	}

	public void setGridRowHeightAt(int index, int height) {
		list.get(index).height = height;
	}
}
