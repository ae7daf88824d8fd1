package jet.connect;

import java.io.UnsupportedEncodingException;

/**
 * A character value (CHAR, VARCHAR, LONGVARCHAR and the other text types). Raw bytes from older
 * streams are kept as they are and decoded with the column's encoding when first read.
 */
public class DbChar extends DbValue {
	public String value;
	private byte[] raw;

	public DbChar() {
	}

	public DbChar(DbColDesc desc) {
		super(desc);
	}

	public DbChar(String s) {
		super(DbValue.CHAR_DESC);
		set(s);
	}

	public String get() {
		// Decodes once and keeps the string. raw stays too, so getRaw still returns the original
		// bytes.
		if (value == null && raw != null)
			value = decode(raw);
		return value;
	}

	public void set(String s) {
		value = s;
		// Cleared so getRaw does not return bytes of an earlier value.
		raw = null;
		bNull = s == null;
	}

	public void setNull() {
		super.setNull();
		value = null;
		raw = null;
	}

	public byte[] getRaw() {
		// Returned itself, not copied.
		if (raw != null)
			return raw;
		String s = get();
		if (s == null)
			return null;
		try {
			// An unknown encoding name falls back to the platform default.
			return hasEncoding() ? s.getBytes(desc.getEncodingName()) : s.getBytes();
		} catch (UnsupportedEncodingException e) {
			return s.getBytes();
		}
	}

	public void setRaw(byte[] b) {
		raw = b;
		// Cleared so get decodes the new bytes.
		value = null;
		bNull = b == null;
	}

	private boolean hasEncoding() {
		return desc != null && desc.getEncodingName() != null && desc.getEncodingName().length() > 0;
	}

	private String decode(byte[] b) {
		try {
			return hasEncoding() ? new String(b, desc.getEncodingName()) : new String(b);
		} catch (UnsupportedEncodingException e) {
			return new String(b);
		}
	}

	protected void assign(DbValue v) {
		set(v.toString());
	}

	public void setValue(String s) {
		set(s);
	}

	public String toString() {
		// Null and the empty string print alike.
		return bNull ? "" : get();
	}
}
