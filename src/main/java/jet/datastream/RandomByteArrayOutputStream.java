package jet.datastream;

import java.io.ByteArrayOutputStream;

/**
 * A byte array output stream with a write position that can be moved back, so parts already
 * written can be filled in later.
 */
public class RandomByteArrayOutputStream extends ByteArrayOutputStream {
	/**
	 * The write position. Bytes below count are overwritten in place; writes at count grow the
	 * buffer.
	 */
	private int pos;

	public RandomByteArrayOutputStream(int size) {
		// At least 32 bytes, so a zero or negative size still gives a buffer.
		super(Math.max(size, 32));
	}

	public synchronized void write(int b) {
		if (pos < count) {
			buf[pos++] = (byte) b;
		} else {
			super.write(b);
			pos = count;
		}
	}

	public synchronized void write(byte[] b, int off, int len) {
		// Bytes before count are overwritten. For example, count 10, pos 8, len 5: 2 bytes
		// overwrite and 3 are appended.
		int over = Math.min(len, count - pos);
		if (over > 0) {
			System.arraycopy(b, off, buf, pos, over);
			pos += over;
		}
		if (over < len) {
			super.write(b, off + Math.max(over, 0), len - Math.max(over, 0));
			pos = count;
		}
	}

	public synchronized void reset() {
		super.reset();
		pos = 0;
	}

	public long getPosition() {
		return pos;
	}

	/** Moves the write position; a position past the end is the end. */
	public synchronized void seek(long position) {
		// Moving back does not shorten the data: toByteArray still returns all count bytes.
		pos = (int) Math.min(Math.max(position, 0), count);
	}
}
