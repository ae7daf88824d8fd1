/*
 * Gives a movable view on one row of a DbBuffer: it holds one DbValue per model column, refresh
 * passes this record to the buffer's refreshRecord, and update copies clones of the cells into the
 * buffer's stored row at the current position. Position is set through setRecordIndex, which
 * resolves negative indexes from the end. Lookup by name goes through the model's case-insensitive
 * search.
 */
package jet.connect;

import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;

/**
 * A record over a DbBuffer: its cells take the values of the buffer record at its position.
 */
public class DbRecord implements JRecord {
	private final JRecordModel model;
	private final DbBuffer buffer;
	private final JDbBufferCursor cursor;
	private final DbValue[] cells;
	private int position;

	public DbRecord(JRecordModel model, DbBuffer buffer, JDbBufferCursor cursor) {
		this.model = model;
		this.buffer = buffer;
		this.cursor = cursor;
		DbColDesc[] descs = model.getColDescs();
		cells = new DbValue[descs.length];
		// Each cell's kind follows its descriptor through makeDbValue, and every cell starts null.
		for (int i = 0; i < descs.length; i++)
			cells[i] = DbValue.makeDbValue(descs[i]);
	}

	public DbValue getCell(int index) {
		return cells[index];
	}

	public DbValue getCell(String columnName) {
		int i = indexOfCell(columnName);
		return i < 0 ? null : cells[i];
	}

	public DbValue getCell(DbColDesc desc) {
		int i = desc.getColIndex();
		// Fast path: the descriptor's own index is used only if that cell was built from this very
		// descriptor object.
		if (i >= 0 && i < cells.length && cells[i].getColDesc() == desc)
			return cells[i];
		int j = indexOfCell(desc.getColName());
		// If the name is unknown but the index is in range, falls back to that index even though
		// the descriptor differs.
		if (j < 0 && i >= 0 && i < cells.length)
			j = i;
		return j < 0 ? null : cells[j];
	}

	public int indexOfCell(String columnName) {
		return model.indexOfCell(columnName);
	}

	public int columnCount() {
		return cells.length;
	}

	public DbValue[] getValueArray() {
		// Returns the live cell array, not a copy, so writes to it change this record.
		return cells;
	}

	public JRecordModel getRecordModel() {
		return model;
	}

	public JDbBufferCursor getDependCursor() {
		return cursor;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		setRecordIndex(position);
	}

	public int getRecordIndex() {
		return position;
	}

	/** A negative index counts back from the last record: -1 is the last. */
	public void setRecordIndex(int index) {
		// Example: with 10 records, -1 becomes 10 and -3 becomes 8; with no buffer a negative
		// index is kept as it is.
		position = index >= 0 || buffer == null ? index : (int) buffer.countRecords() + index + 1;
	}

	public void refresh() {
		refresh(false);
	}

	public void refresh(boolean bWithoutGroup) {
		// With no buffer, refresh does nothing.
		if (buffer != null)
			buffer.refreshRecord(this, bWithoutGroup);
	}

	/** Writes the cells back to the buffer record at this position. */
	public void update() {
		DbValue[] row = buffer == null ? null : buffer.getRow(position);
		if (row != null)
			for (int i = 0; i < cells.length && i < row.length; i++)
				row[i] = (DbValue) cells[i].clone();
	}

	public void update(DbColDesc desc) {
		DbValue[] row = buffer == null ? null : buffer.getRow(position);
		// The column is found by name, so a descriptor from another model with the same name
		// writes the same slot; an unknown name writes nothing.
		int i = indexOfCell(desc.getColName());
		if (row != null && i >= 0)
			row[i] = (DbValue) cells[i].clone();
	}

	public String toString() {
		return "DbRecord[" + position + "]";
	}
}
