/*
 * Holds record positions and lets QuickSorter order them by one column: compare reads both cells
 * through the one shared record, and swap exchanges the stored positions, not record data.
 */
package jet.datastream;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.IntVector;
import jet.util.QuickSorter;

/**
 * Record indexes that sort by the value of one column of their records.
 */
public class QuickSortIntVector extends IntVector implements QuickSorter.Sortable {
	private JRecord record;
	private DbColDesc colDesc;

	public QuickSortIntVector(int capacity, JRecord record, DbColDesc colDesc) {
		super(capacity);
		this.record = record;
		this.colDesc = colDesc;
	}

	/**
	 * Moves the shared record to the position stored at i and returns a copy of the column's cell.
	 */
	private DbValue valueAt(int i) {
		record.setPosition(elementAt(i));
		record.refresh(false);
		return (DbValue) record.getCell(colDesc).clone();
	}

	public int compare(int i, int j, int key) {
		DbValue a = valueAt(i);
		DbValue b = valueAt(j);
		if (a.isNull() || b.isNull()) {
			// Null values sort first: null against non-null gives -1, non-null against null gives
			// 1, and two nulls give 0.
			return a.isNull() ? (b.isNull() ? 0 : -1) : 1;
		}
		return a.compareTo(b);
	}

	public void swap(int i, int j) {
		int t = elementAt(i);
		setElementAt(elementAt(j), i);
		setElementAt(t, j);
	}
}
