package jet.ie.io;

import java.io.IOException;
import java.io.InputStream;

import jet.util.RAFile;

/**
 * Reads one block of a random access file from its file pointer; reset gives the length of the
 * block to read next.
 */
public class FileBlockInputStream extends InputStream {
	private RAFile file;
	private int remain;

	public FileBlockInputStream(RAFile file) {
		this.file = file;
	}

	public void reset(int length) {
		remain = length;
	}

	public int read() throws IOException {
		if (remain <= 0) {
			return -1;
		}
		int b = file.read();
		if (b >= 0) {
			remain--;
		}
		return b;
	}

	/** Reads as much of the block as fits, waiting for all of it. */
	public int read(byte[] b, int off, int len) throws IOException {
		if (remain <= 0) {
			return -1;
		}
		int n = Math.min(len, remain);
		file.readFully(b, off, n);
		remain -= n;
		return n;
	}

	public int available() {
		return remain;
	}

	public void close() throws IOException {
		file.close();
	}
}
