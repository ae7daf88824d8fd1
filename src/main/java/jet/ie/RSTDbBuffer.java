package jet.ie;

import java.io.IOException;
import java.sql.SQLException;

import jet.connect.DbColDesc;
import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.util.RandomInputable;

/**
 * The record set of an old result file: records of recSize bytes one after another, each value
 * a null flag and the value in its column's width.
 */
public class RSTDbBuffer {
	private RecordDecl decl;
	private RandomInputable in;
	/**
	 * Offset of record 0. Each record's place is computed from it, not from the current file
	 * position.
	 */
	private long start;
	private int version;
	private RstRecordModel model;

	public RSTDbBuffer(RecordDecl decl, RandomInputable in, long start, int version) {
		this.decl = decl;
		this.in = in;
		this.start = start;
		this.version = version;
		// Built from the column descriptions only. The old-format cursor casts it back to
		// RstRecordModel.
		model = new RstRecordModel(decl.colDescs);
	}

	public DbColDesc[] getColDescs() {
		return decl.colDescs;
	}

	public int getRecordCount() {
		return decl.recCount;
	}

	public JRecordModel getRecordModel() {
		return model;
	}

	/** Loads the record at the record's 0-based index into its cells. */
	public void refreshRecord(Record record, boolean bWithoutGroup) {
		int idx = record.getRecordIndex();
		// The seek and the reads that follow must not interleave with another thread's use of the
		// same input.
		synchronized (in) {
			try {
				// The long cast keeps the offset from overflowing: index 3,000,000 times a
				// 1,000-byte record is 3,000,000,000, past the int range.
				in.seek(start + (long) idx * decl.recSize);
				for (int i = 0; i < decl.colDescs.length; i++) {
					// Constant columns are not stored in the records. Their cells are left alone
					// here and take their values from DBBufferConstantValues.
					if (!decl.colDescs[i].isConstant()) {
						RecordDataTool.readDbValue(record.getCell(i), in, version);
					}
				}
			} catch (IOException e) {
				// This signature admits no IOException, so it is rethrown unchecked with only its
				// message.
				throw new RuntimeException(e.getMessage());
			}
		}
	}

	public void close() throws SQLException {
		try {
			in.close();
		} catch (IOException e) {
			throw new SQLException(e.toString());
		}
	}
}
