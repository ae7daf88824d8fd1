/*
 * Stores bytes by reference and converts to and from hex text, two digits per byte.
 */
package jet.connect;

import java.util.Arrays;

/**
 * A binary value (BINARY, VARBINARY, LONGVARBINARY, BLOB).
 */
public class DbBinary extends DbValue {
	public byte[] value;

	public DbBinary() {
	}

	public DbBinary(DbColDesc desc) {
		super(desc);
	}

	public byte[] get() {
		return value;
	}

	/**
	 * Passing null marks the value null; an array that is not null is kept, not copied.
	 */
	public void set(byte[] b) {
		value = b;
		bNull = b == null;
	}

	protected void assign(DbValue v) {
		if (v instanceof DbBinary)
			set(((DbBinary) v).get());
		else
			setValue(v.toString());
	}

	/**
	 * Takes the value as hexadecimal digits, two per byte.
	 */
	public void setValue(String s) {
		if (s == null) {
			setNull();
			return;
		}
		String t = s.trim();
		// Odd-length text throws. Either letter case parses, so "0aFF" gives {10, -1}, because 255
		// cast to byte is -1.
		if (t.length() % 2 != 0)
			throw new IllegalArgumentException(t);
		byte[] b = new byte[t.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(t.substring(2 * i, 2 * i + 2), 16);
		set(b);
	}

	public int compareTo(DbValue v) {
		// Compares the bytes as signed values in order, so {-1} sorts before {1}. signum turns the
		// result into -1, 0 or 1.
		if (v instanceof DbBinary && !isNull() && !v.isNull())
			return Integer.signum(Arrays.compare(value, ((DbBinary) v).value));
		return super.compareTo(v);
	}

	public int hashCode() {
		// Every null value hashes to 0.
		return isNull() ? 0 : Arrays.hashCode(value);
	}

	public String toString() {
		if (bNull)
			return "";
		StringBuffer sb = new StringBuffer(value.length * 2);
		for (int i = 0; i < value.length; i++) {
			// Writes the high nibble, then the low nibble, in lowercase, so byte -1 gives "ff".
			sb.append(Character.forDigit((value[i] >> 4) & 15, 16)).append(Character.forDigit(value[i] & 15, 16));
		}
		return sb.toString();
	}
}
