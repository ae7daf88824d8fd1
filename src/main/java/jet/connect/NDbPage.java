package jet.connect;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.Vector;

/**
 * One page of records of an NDbBuffer as stored: a record count, then for each record and column a
 * null flag byte followed by the value. Columns kept in files of their own store the offset and
 * length of the value in that file.
 */
public class NDbPage {
	private final NDbBuffer buffer;
	private final int pageNum;
	private final Vector rows = new Vector();

	public NDbPage(NDbBuffer buffer, int pageNum) {
		this.buffer = buffer;
		this.pageNum = pageNum;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void read(DataInput in) throws IOException {
		DbRecordModel model = buffer.getRecordModel();
		// Each record then reads one flag byte per column in model order, so the model must match
		// the one that wrote the page.
		int count = in.readInt();
		rows.clear();
		for (int r = 0; r < count; r++) {
			DbValue[] row = new DbValue[model.countColumns()];
			for (int c = 0; c < row.length; c++) {
				DbColDesc desc = model.getColDesc(c);
				// Every cell is made even when null, so a null cell still has its kind.
				row[c] = DbValue.makeDbValue(desc);
				// Zero means a value follows; any other flag leaves the cell null and reads
				// nothing more.
				if (in.readByte() == 0)
					readValue(row[c], desc, in);
			}
			rows.addElement(row);
		}
	}

	private void readValue(DbValue v, DbColDesc desc, DataInput in) throws IOException {
		// Keyed by the descriptor object itself.
		Object file = buffer.getBlobTable().get(desc);
		if (file instanceof RandomAccessFile) {
			long offset = in.readLong();
			byte[] b = new byte[in.readInt()];
			RandomAccessFile f = (RandomAccessFile) file;
			// The file is shared between pages; a seek and its read must not interleave with
			// another thread's.
			synchronized (f) {
				f.seek(offset);
				f.readFully(b);
			}
			if (v instanceof DbBinary)
				((DbBinary) v).set(b);
			else
				((DbChar) v).set(new String(b, "UTF-8"));
			return;
		}
		switch (desc.getSqlType()) {
		case Types.BIT: case Types.BOOLEAN: ((DbBit) v).set(in.readBoolean()); break;
		case Types.TINYINT: ((DbTinyInt) v).set(in.readByte()); break;
		case Types.SMALLINT: ((DbSmallInt) v).set(in.readShort()); break;
		case Types.INTEGER: ((DbInteger) v).set(in.readInt()); break;
		case Types.BIGINT: ((DbBigInt) v).set(in.readLong()); break;
		case Types.REAL: ((DbReal) v).set(in.readFloat()); break;
		case Types.FLOAT: case Types.DOUBLE: ((DbDouble) v).set(in.readDouble()); break;
		// Stored as text, which keeps the exact digits.
		case Types.NUMERIC: case Types.DECIMAL: ((DbDecimal) v).set(new BigDecimal(in.readUTF())); break;
		case Types.DATE: case Types.TIME: ((DbDateTime) v).set(in.readLong()); break;
		case Types.TIMESTAMP:
			((DbTimestamp) v).set(in.readLong());
			((DbTimestamp) v).setNanos(in.readInt());
			break;
		default:
			// Length-prefixed bytes.
			byte[] b = new byte[in.readInt()];
			in.readFully(b);
			if (v instanceof DbBinary)
				((DbBinary) v).set(b);
			else
				((DbChar) v).setRaw(b);
		}
	}

	/**
	 * Loads the values of the page's row-th record into the record's cells.
	 */
	public void refreshRecord(int row, Record record, boolean bWithoutGroup) {
		DbValue[] values = (DbValue[]) rows.elementAt(row);
		// Copies by index, so the record needs at least as many cells; null values are copied as
		// null.
		for (int i = 0; i < values.length; i++)
			record.getCell(i).set(values[i]);
		Groupable g = buffer.getRecordModel().getGroupable();
		// Group values are copied only after the cells are loaded.
		if (!bWithoutGroup && g != null)
			g.getValuesByRecordNumber(record);
	}
}
