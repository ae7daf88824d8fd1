package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataOutput;

/**
 * Writes the records of a result set file in blocks: each block is its length and its bytes,
 * gzipped when compressed.
 */
public class Buffered4WriteRsd {
	static final int BLOCK_SIZE = 64 * 1024;

	protected PJFDataOutput out;
	protected boolean compressed;
	protected byte[] block = new byte[BLOCK_SIZE];
	protected int used;

	public Buffered4WriteRsd(PJFDataOutput out, boolean compressed) {
		this.out = out;
		this.compressed = compressed;
	}

	public void putInt(int v) throws IOException {
		ensure(4);
		block[used++] = (byte) (v >>> 24);
		block[used++] = (byte) (v >>> 16);
		block[used++] = (byte) (v >>> 8);
		block[used++] = (byte) v;
	}

	public void putBytes(byte[] data, int len) throws IOException {
		ensure(len);
		System.arraycopy(data, 0, block, used, len);
		used += len;
	}

	/** Makes room for len bytes, writing out the block when it is full. */
	protected void ensure(int len) throws IOException {
		// Full blocks are written out before the new bytes go in, so a value never spans blocks. A
		// value longer than the block size gets a block of its own size: 70000 bytes against 65536
		// gives a 70000 byte block.
		if (used + len > block.length) {
			if (used > 0) {
				flushBlock();
			}
			if (len > block.length) {
				block = new byte[len];
			}
		}
	}

	protected void flushBlock() throws IOException {
		byte[] data = block;
		int len = used;
		if (compressed) {
			// Only the used part is gzipped, and the length written is that of the compressed
			// bytes.
			byte[] b = new byte[used];
			System.arraycopy(block, 0, b, 0, used);
			data = ZipToolkit.GZip(b);
			len = data.length;
		}
		out.writeInt(len);
		out.write(data, 0, len);
		used = 0;
	}

	/** Writes out what is left. */
	public void finish() throws IOException {
		if (used > 0) {
			flushBlock();
		}
	}
}
