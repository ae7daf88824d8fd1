package jet.ie;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * Reads records Buffered4WriteRst wrote, keeping the block read last.
 */
public class Buffered4ReadRst {
	private RandomInputable in;
	private boolean zipped;
	/**
	 * -1 means no block is loaded, since no block can start there.
	 */
	private long blockPos = -1;
	private byte[] block;

	/** @param tableAddress where the address table of the record set starts */
	public Buffered4ReadRst(RandomInputable in, long tableAddress, boolean zipped) throws IOException {
		this.in = in;
		this.zipped = zipped;
	}

	private void load(long pos) throws IOException {
		// Records read one after another from the same block decode that block only once.
		if (pos == blockPos) {
			return;
		}
		in.seek(pos);
		int n = in.readInt();
		if (n < 0) {
			throw new IOException("Invalid block size: " + n);
		}
		byte[] b = new byte[n];
		in.readFully(b);
		block = zipped ? ZipToolkit.UnGZip(b) : b;
		blockPos = pos;
	}

	/** The length of the record at offset in the block at blockPos. */
	public int getRecordDataSize(long blockPos, int offset) throws IOException {
		load(blockPos);
		return ((block[offset] & 0xff) << 24) | ((block[offset + 1] & 0xff) << 16) | ((block[offset + 2] & 0xff) << 8)
				| (block[offset + 3] & 0xff);
	}

	/** Copies len bytes of the record at offset in the block at blockPos into data. */
	public void stuffRecordData(byte[] data, int offset, int len, long blockPos) throws IOException {
		load(blockPos);
		// The offset points at the record's 4 byte length, so its data starts 4 bytes later.
		System.arraycopy(block, offset + 4, data, 0, len);
	}
}
