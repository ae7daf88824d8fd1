package jet.connect;

import java.util.Vector;

/**
 * Records held in memory, each a copy of the values of its cells. Positions are 1-based.
 */
public class DbBuffer {
	protected DbRecordModel model;
	/**
	 * Each element is one record's DbValue[]. Position p is element p - 1.
	 */
	protected Vector rows = new Vector();
	protected int recordPerPage = 64;
	protected boolean finished;

	public DbBuffer(DbRecordModel model) {
		this.model = model;
		// Registers this buffer with the model, so a model serves one buffer at a time.
		model.setBuffer(this);
	}

	/**
	 * The bytes that hold the unscaled value of a decimal of the column's precision, in two's
	 * complement.
	 */
	public static int decimalNeedBytes(DbColDesc desc) {
		int p = desc.getPrecision();
		// Precision outside 1 to 1000 counts as 38.
		if (p <= 0 || p > 1000)
			p = 38;
		// Bits for p decimal digits plus a sign bit, rounded up to bytes. p = 38 gives ceil(127.2
		// / 8) = 16, and p = 10 gives ceil(34.2 / 8) = 5.
		return (int) Math.ceil((p * Math.log(10) / Math.log(2) + 1) / 8);
	}

	public DbRecordModel getRecordModel() {
		return model;
	}

	public synchronized long countRecords() {
		return rows.size();
	}

	public int getRecordPerPage() {
		return recordPerPage;
	}

	public void setRecPerPage(int n) {
		// Non-positive counts are ignored.
		if (n > 0)
			recordPerPage = n;
	}

	public int getRecordSize() {
		return model.getRecordSize();
	}

	/**
	 * Appends a copy of the record's values; returns the new record's position.
	 */
	public synchronized int addRecord(Record r) {
		int n = model.countColumns();
		DbValue[] row = new DbValue[n];
		for (int i = 0; i < n; i++) {
			DbValue v = r.getCell(i);
			// Cloned, so later changes to the record's cells do not reach the buffer.
			row[i] = v == null ? null : (DbValue) v.clone();
		}
		rows.addElement(row);
		// Wakes threads waiting on this buffer's monitor for more records or finish.
		notifyAll();
		return rows.size();
	}

	/** Appends the values as they are (not copied); returns the new record's position. */
	public synchronized int addRow(DbValue[] row) {
		// Unlike addRecord, this neither copies nor wakes waiting threads.
		rows.addElement(row);
		return rows.size();
	}

	public synchronized DbValue[] getRow(int position) {
		// Positions out of range give null rather than throwing.
		return position < 1 || position > rows.size() ? null : (DbValue[]) rows.elementAt(position - 1);
	}

	public synchronized void finish() {
		finished = true;
		notifyAll();
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * Loads the values at the record's index into its cells; index 0 (or one past the end) sets
	 * them null. Unless bWithoutGroup, the model's group list then adds the group values (of the
	 * leaf group whose index column 0 holds, when it does).
	 */
	public void refreshRecord(Record r, boolean bWithoutGroup) {
		DbValue[] row = getRow(r.getRecordIndex());
		int n = model.countColumns();
		for (int i = 0; i < n; i++) {
			DbValue c = r.getCell(i);
			// Every column must have a cell in r. A null cell throws NullPointerException.
			if (row == null || row[i] == null)
				c.setNull();
			else
				c.set(row[i]);
		}
		Groupable g = model.getGroupable();
		if (!bWithoutGroup && row != null && g != null) {
			DbValue leaf = n > 0 ? r.getCell(0) : null;
			if (leaf instanceof DbInteger && !leaf.isNull())
				g.getValues(((DbInteger) leaf).get(), r);
			else
				g.getValuesByRecordNumber(r);
		}
	}

	/**
	 * Keeps only the records at the given positions, in that order; they become positions 1 to
	 * positions.length.
	 */
	public synchronized void reorder(int[] positions) {
		// Positions are 1-based, and one out of range throws. A repeated position puts the same
		// array in twice, and unlisted records are dropped.
		Vector v = new Vector(positions.length);
		for (int i = 0; i < positions.length; i++)
			v.addElement(rows.elementAt(positions[i] - 1));
		rows = v;
	}

	public synchronized void clear() {
		rows.clear();
	}
}
