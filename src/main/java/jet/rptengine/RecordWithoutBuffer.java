package jet.rptengine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;

/**
 * A record that is not a row of a data buffer: values by column name, optionally laid over a
 * record of a buffer. Cells of the base record come first, then its own.
 */
public class RecordWithoutBuffer implements JRecord {
	protected JRecord base;
	/**
	 * names and cells run in parallel: the name at i belongs to the cell at i.
	 */
	protected Vector<String> names = new Vector<String>();
	protected Vector<DbValue> cells = new Vector<DbValue>();
	private int recordIndex = -1;

	/** @param values column name to DbValue */
	public RecordWithoutBuffer(Hashtable values) {
		// Entries whose value is not a DbValue are skipped. The order follows Hashtable
		// enumeration, which is unspecified.
		Enumeration e = values.keys();
		while (e.hasMoreElements()) {
			Object key = e.nextElement();
			Object v = values.get(key);
			if (v instanceof DbValue) {
				names.addElement(key.toString());
				cells.addElement((DbValue) v);
			}
		}
	}

	/** The base record with new empty cells for the columns added to it. */
	public RecordWithoutBuffer(JRecord base, DbColDesc[] added) {
		this.base = base;
		for (int i = 0; added != null && i < added.length; i++) {
			names.addElement(added[i].getColName());
			// Each added column gets a new value made from its description.
			cells.addElement(DbValue.makeDbValue(added[i]));
		}
	}

	/** Cells named by their column descriptions. */
	public RecordWithoutBuffer(DbValue[] values) {
		for (int i = 0; i < values.length; i++) {
			DbColDesc d = values[i] == null ? null : values[i].getColDesc();
			// A null value, or one without a description, gets a null name. It can then be read by
			// index but never by name.
			names.addElement(d == null ? null : d.getColName());
			cells.addElement(values[i]);
		}
	}

	private int baseCount() {
		return base == null ? 0 : base.columnCount();
	}

	/**
	 * Ignores case and the first match wins; a null name never matches.
	 */
	private int ownIndex(String name) {
		for (int i = 0; name != null && i < names.size(); i++) {
			if (name.equalsIgnoreCase(names.elementAt(i))) {
				return i;
			}
		}
		return -1;
	}

	public DbValue getCell(int i) {
		int n = baseCount();
		// Indexes below the base's column count go to the base. For example, with 5 base columns,
		// index 6 is own cell 1.
		return i < n ? base.getCell(i) : cells.elementAt(i - n);
	}

	public DbValue getCell(String columnName) {
		// Own cells shadow a base column of the same name.
		int i = ownIndex(columnName);
		if (i >= 0) {
			return cells.elementAt(i);
		}
		return base == null ? null : base.getCell(columnName);
	}

	public DbValue getCell(DbColDesc desc) {
		return getCell(desc.getColName());
	}

	public int indexOfCell(String columnName) {
		int i = ownIndex(columnName);
		if (i >= 0) {
			// An own cell's index comes after all base columns, as in getCell(int).
			return baseCount() + i;
		}
		return base == null ? -1 : base.indexOfCell(columnName);
	}

	public DbValue[] getValueArray() {
		DbValue[] ret = new DbValue[columnCount()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = getCell(i);
		}
		return ret;
	}

	public int columnCount() {
		return baseCount() + cells.size();
	}

	public JRecordModel getRecordModel() {
		return base == null ? null : base.getRecordModel();
	}

	public JDbBufferCursor getDependCursor() {
		return base == null ? null : base.getDependCursor();
	}

	public void setPosition(int position) {
		// With a base, the position and record index live in the base. recordIndex is used only
		// without one.
		if (base != null) {
			base.setPosition(position);
		} else {
			recordIndex = position;
		}
	}

	public int getPosition() {
		return base == null ? recordIndex : base.getPosition();
	}

	public void setRecordIndex(int index) {
		if (base != null) {
			base.setRecordIndex(index);
		} else {
			recordIndex = index;
		}
	}

	public int getRecordIndex() {
		return base == null ? recordIndex : base.getRecordIndex();
	}

	/** Reloads the base record; the own cells hold what was set in them. */
	public void refresh() {
		if (base != null) {
			base.refresh();
		}
	}

	public void refresh(boolean bWithoutGroup) {
		if (base != null) {
			base.refresh(bWithoutGroup);
		}
	}

	public void update() {
		if (base != null) {
			base.update();
		}
	}

	public void update(DbColDesc desc) {
		// Columns this record holds itself are not passed on to the base.
		if (base != null && ownIndex(desc.getColName()) < 0) {
			base.update(desc);
		}
	}

}
