/*
 * Reads ints and byte runs from length-prefixed blocks of a DataInput, loading the next block
 * (gunzipped when compressed) only after the current one is used up.
 */
package jet.ie;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads back the records Buffered4WriteRsd wrote, block by block.
 */
public class Buffered4ReadRsd {
	private DataInput in;
	private boolean compressed;
	private byte[] block = new byte[0];
	private int pos;

	public Buffered4ReadRsd(DataInput in, boolean compressed) {
		this.in = in;
		this.compressed = compressed;
	}

	private void need(int len) throws IOException {
		// The request fits in the bytes left in the block, so nothing is read.
		if (pos + len <= block.length) {
			return;
		}
		// Leftover bytes that can't hold the request would mean a record split across two blocks,
		// so this throws instead.
		if (pos < block.length) {
			throw new IOException("record crosses a block end");
		}
		int n = in.readInt();
		if (n < 0) {
			throw new IOException("Invalid block size: " + n);
		}
		byte[] b = new byte[n];
		in.readFully(b);
		block = compressed ? ZipToolkit.UnGZip(b) : b;
		pos = 0;
	}

	public int readInt() throws IOException {
		need(4);
		// Big-endian, the same byte order as DataInput.readInt.
		int v = ((block[pos] & 0xff) << 24) | ((block[pos + 1] & 0xff) << 16) | ((block[pos + 2] & 0xff) << 8)
				| (block[pos + 3] & 0xff);
		pos += 4;
		return v;
	}

	/** Copies the next len bytes into data. */
	public void stuffData(byte[] data, int len) throws IOException {
		need(len);
		System.arraycopy(block, pos, data, 0, len);
		pos += len;
	}
}
