package jet.ie.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;

import jet.util.VersionControlable;

/**
 * The input of result files and of the page cache, with the format version of what it reads.
 * It reads straight from its source, so the source may be moved between reads.
 */
public class PJFDataInput extends DataInputStream implements VersionControlable {
	private int version;

	public PJFDataInput(InputStream in) throws IOException {
		super(in);
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/** A four-byte length and that many bytes. */
	public byte[] readVariantBinary() throws IOException {
		int len = readInt();
		if (len < 0) {
			throw new IOException("Invalid length: " + len);
		}
		byte[] b = new byte[len];
		readFully(b);
		return b;
	}

	/** A two-byte length, then a block of len bytes of which that many hold the string. */
	public String readFixedString(int len, String encoding) throws IOException {
		int actual = readShort();
		byte[] b = new byte[Math.max(len, actual)];
		readFully(b, 0, len);
		return encoding == null || encoding.length() == 0 ? new String(b, 0, actual)
				: new String(b, 0, actual, encoding.trim());
	}

	/**
	 * A two-byte length, then the unscaled value as that many bytes of two's complement; a block
	 * of spaces is null.
	 */
	public BigDecimal readBigDecimal(int scale) throws IOException {
		int len = readShort();
		byte[] b = new byte[len];
		readFully(b);
		boolean blank = true;
		for (int i = 0; i < len && blank; i++) {
			blank = b[i] == ' ';
		}
		return blank || len == 0 ? null : new BigDecimal(new BigInteger(b), scale);
	}
}
