package jet.datastream;

import java.io.ByteArrayInputStream;

/**
 * A byte array input stream whose read position can be set.
 */
public class RandomByteArrayInputStream extends ByteArrayInputStream {
	public RandomByteArrayInputStream(byte[] buf) {
		super(buf);
	}

	public long getPosition() {
		return pos;
	}

	public synchronized void seek(long position) {
		// Clamps to 0..count. For example, seek(-5) reads from the start, and a seek past the end
		// leaves nothing to read.
		pos = (int) Math.min(Math.max(position, 0), count);
	}
}
