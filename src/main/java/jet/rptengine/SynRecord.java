package jet.rptengine;

import com.mirevo.util.JRLog;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.rptengine.creator.ExecuteEnv;

/**
 * A record that keeps the row and values another record had when it was taken (or last
 * updated), while that record moves on: a record of the same buffer at the same position with
 * the same cell values. A record of no buffer is read through directly.
 */
public class SynRecord implements JRecord {
	/**
	 * The record read through: a record of the source's buffer, or the source itself when no such
	 * record could be made.
	 */
	private JRecord rec;

	/**
	 * env is not read here; the source is taken at once.
	 */
	public SynRecord(ExecuteEnv env, JRecord source) {
		sync(source);
	}

	/**
	 * With no source, this keeps a new record of the cursor at its initial position; with neither,
	 * every read gives null, -1 or 0.
	 */
	public SynRecord(JDbBufferCursor cursor, JRecord source) {
		if (source != null)
			sync(source);
		else if (cursor != null)
			rec = create(cursor);
	}

	public void updateSynRecord(ExecuteEnv env, JRecord source) {
		sync(source);
	}

	/**
	 * A failure is logged at error level 2 and gives null, so sync falls back to reading the
	 * source directly.
	 */
	private static JRecord create(JDbBufferCursor cursor) {
		try {
			return cursor.createRecord();
		} catch (Exception e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
			return null;
		}
	}

	private void sync(JRecord source) {
		// Unwraps a SynRecord, so copies never chain through another copy that would move with it.
		if (source instanceof SynRecord)
			source = ((SynRecord) source).rec;
		JDbBufferCursor c = source == null ? null : source.getDependCursor();
		// The kept record is reused only when it belongs to the same cursor and is not the source
		// itself; copying onto the source would leave this tracking it.
		JRecord r = c == null ? null : rec != null && rec != source && rec.getDependCursor() == c ? rec : create(c);
		if (r == null) {
			rec = source;
			return;
		}
		// Position first, then refresh, then the copy: the refresh reloads the row, and the copy
		// puts back the cell values the source had, even ones not yet written to the buffer.
		r.setPosition(source.getPosition());
		r.refresh(false);
		// Only the columns both records have are copied; null cells on either side are skipped.
		int n = Math.min(r.columnCount(), source.columnCount());
		for (int i = 0; i < n; i++) {
			DbValue to = r.getCell(i), from = source.getCell(i);
			if (to != null && from != null)
				to.setValue(from);
		}
		rec = r;
	}

	/** Waits until the group's records are all known; with whole, until its whole result is. */
	public void waitForBreak(Group g, boolean whole) {
		// When not whole, a group that has already broken needs no wait.
		if (g != null && (whole || !g.isBreak()))
			g.waitWholeReady();
	}

	/** Writes the named cell back to the buffer row. */
	public void update(String columnName) {
		// Null when there is no record or no such column, and then nothing is written.
		DbValue v = getCell(columnName);
		if (v != null)
			rec.update(v.getColDesc());
	}

	public DbValue getCell(int index) {
		return rec == null ? null : rec.getCell(index);
	}

	public DbValue getCell(String columnName) {
		return rec == null ? null : rec.getCell(columnName);
	}

	public DbValue getCell(DbColDesc desc) {
		return rec == null ? null : rec.getCell(desc);
	}

	public int indexOfCell(String columnName) {
		return rec == null ? -1 : rec.indexOfCell(columnName);
	}

	public int getRecordIndex() {
		return rec == null ? -1 : rec.getRecordIndex();
	}

	public void setRecordIndex(int index) {
		if (rec != null)
			rec.setRecordIndex(index);
	}

	public void refresh(boolean bWithoutGroup) {
		if (rec != null)
			rec.refresh(bWithoutGroup);
	}

	public int columnCount() {
		return rec == null ? 0 : rec.columnCount();
	}

	public DbValue[] getValueArray() {
		// Never null: an empty array when there is no record.
		return rec == null ? new DbValue[0] : rec.getValueArray();
	}

	public JRecordModel getRecordModel() {
		return rec == null ? null : rec.getRecordModel();
	}

	public JDbBufferCursor getDependCursor() {
		return rec == null ? null : rec.getDependCursor();
	}

	public int getPosition() {
		return rec == null ? 0 : rec.getPosition();
	}

	public void setPosition(int position) {
		if (rec != null)
			rec.setPosition(position);
	}

	public void refresh() {
		if (rec != null)
			rec.refresh();
	}

	public void update() {
		if (rec != null)
			rec.update();
	}

	public void update(DbColDesc desc) {
		if (rec != null)
			rec.update(desc);
	}
}
