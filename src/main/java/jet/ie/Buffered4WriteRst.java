package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataOutput;

/**
 * Writes the records of a result file's record set in blocks after its address table. The table
 * holds 12 bytes per record: the file position of the record's block (long) and where the record
 * starts in the block's bytes (int). A block is its length and its bytes, gzipped when zipped.
 * Each record in a block is its length (int) and its data.
 */
public class Buffered4WriteRst extends Buffered4WriteRsd {
	private long tablePos;
	private int recordNum;
	private int firstInBlock;
	private java.util.Vector offsets = new java.util.Vector();

	public Buffered4WriteRst(PJFDataOutput out, long addressPosition, boolean isZip) {
		super(out, isZip);
		tablePos = addressPosition;
	}

	/** Starts a record: its length, as the first value put for it. */
	public void putInt(int v) throws IOException {
		// Reserves room for the length and the whole record so it lands in one block, as the
		// reader needs. The offset recorded is where the length goes, taken before it is put.
		ensure(4 + v);
		offsets.addElement(Integer.valueOf(used));
		recordNum++;
		super.putInt(v);
	}

	protected void flushBlock() throws IOException {
		long blockPos = out.getPosition();
		super.flushBlock();
		long end = out.getPosition();
		// Record k's table entry is at tablePos + 12k: record 5 is at tablePos + 60.
		out.seek(tablePos + 12L * firstInBlock);
		for (int i = 0; i < offsets.size(); i++) {
			out.writeLong(blockPos);
			out.writeInt(((Integer) offsets.elementAt(i)).intValue());
		}
		// Returns to the end so the next block follows this one.
		out.seek(end);
		firstInBlock = recordNum;
		offsets.clear();
	}
}
