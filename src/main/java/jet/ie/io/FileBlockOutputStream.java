package jet.ie.io;

import java.io.IOException;
import java.io.OutputStream;

import jet.util.RAFile;

/**
 * Writes straight into a random access file at its file pointer, which reset moves.
 */
public class FileBlockOutputStream extends OutputStream {
	private RAFile file;

	public FileBlockOutputStream(RAFile file) {
		this.file = file;
	}

	public void write(int b) throws IOException {
		file.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		file.write(b, off, len);
	}

	/** Places the next write at pos. */
	public void reset(long pos) throws IOException {
		file.seek(pos);
	}

	public long getPosition() throws IOException {
		return file.getFilePointer();
	}

	public long length() throws IOException {
		return file.length();
	}

	public void close() throws IOException {
		file.close();
	}
}
