package jet.ie.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import jet.datastream.RandomByteArrayOutputStream;

/**
 * The output of result files and of the page cache: big-endian data as DataOutput writes it, with
 * a position that can be read and moved when the output is a file block or a byte array.
 */
public class PJFDataOutput extends DataOutputStream {
	/** status of an output that swaps laid-out pages out of memory. */
	public static final int LAYOUTSWAP = 1;
	/** status of an output that writes a result file. */
	public static final int RESULTFILE = 0;

	private int status;

	public PJFDataOutput(OutputStream out) {
		super(out);
		status = out instanceof RandomByteArrayOutputStream ? LAYOUTSWAP : RESULTFILE;
	}

	public int getOutStatus() {
		return status;
	}

	public long getPosition() throws IOException {
		if (out instanceof FileBlockOutputStream) {
			return ((FileBlockOutputStream) out).getPosition();
		}
		if (out instanceof RandomByteArrayOutputStream) {
			return ((RandomByteArrayOutputStream) out).getPosition();
		}
		return size();
	}

	public void seek(long pos) throws IOException {
		if (out instanceof FileBlockOutputStream) {
			((FileBlockOutputStream) out).reset(pos);
		} else if (out instanceof RandomByteArrayOutputStream) {
			((RandomByteArrayOutputStream) out).seek(pos);
		} else if (pos != size()) {
			throw new IOException("seek on a sequential output");
		}
	}

	public long length() throws IOException {
		if (out instanceof FileBlockOutputStream) {
			return ((FileBlockOutputStream) out).length();
		}
		if (out instanceof RandomByteArrayOutputStream) {
			return ((RandomByteArrayOutputStream) out).size();
		}
		return size();
	}

	/** A time in milliseconds since 1970 UTC. */
	public void writeUTC(long time) throws IOException {
		writeLong(time);
	}
}
