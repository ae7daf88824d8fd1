/*
 * Holds the column descriptors shared by a buffer's records, numbers any descriptor whose index is
 * still -1 by its array position, and builds DbRecords bound to the buffer given through
 * setBuffer. It also carries the optional Groupable that NDbPage consults to fill group values.
 */
package jet.connect;

import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine8.dbbuffer.RecordTool;

/**
 * The columns of the records of a DbBuffer.
 */
public class DbRecordModel implements JRecordModel {
	private final DbColDesc[] colDescs;
	private Groupable groupable;
	private DbBuffer buffer;

	public DbRecordModel(DbColDesc[] colDescs, Groupable groupable) {
		this.colDescs = colDescs;
		this.groupable = groupable;
		// Changes the caller's descriptors; an index already set is kept as it is.
		for (int i = 0; i < colDescs.length; i++)
			if (colDescs[i].getColIndex() == -1)
				colDescs[i].setColIndex(i);
	}

	/**
	 * Package-private; records built by createRecord before this call get a null buffer, so their
	 * refresh and update do nothing.
	 */
	void setBuffer(DbBuffer buffer) {
		this.buffer = buffer;
	}

	/** A record reading this model's buffer. */
	public DbRecord createRecord() {
		return new DbRecord(this, buffer, null);
	}

	public DbColDesc[] getColDescs() {
		return colDescs;
	}

	public DbColDesc getColDesc(int columnIndex) {
		return colDescs[columnIndex];
	}

	public int countColumns() {
		return colDescs.length;
	}

	/** The index of the column with this name, ignoring case, or -1. */
	public int indexOfCell(String columnName) {
		for (int i = 0; i < colDescs.length; i++) {
			String n = colDescs[i].getColName();
			// A null name matches only a null query; otherwise the first case-insensitive match
			// wins, so a duplicate name hides later columns.
			if (n == null ? columnName == null : n.equalsIgnoreCase(columnName))
				return i;
		}
		return -1;
	}

	public Groupable getGroupable() {
		return groupable;
	}

	public void setGroupable(Groupable groupable) {
		this.groupable = groupable;
	}

	public int getRecordSize() {
		return RecordTool.getRecordLen(colDescs);
	}

	public int getFetchTime() {
		return 0;
	}

	public void dump() {
		com.mirevo.util.JRLog.indent("DbRecordModel");
		for (int i = 0; i < colDescs.length; i++)
			com.mirevo.util.JRLog.trace(6, colDescs[i]);
		com.mirevo.util.JRLog.deIndent("DbRecordModel");
	}
}
