package jet.report.link;

/**
 * One piece of a URL or mail link: plain text (1), a DB field (2), a system field (3) or a report
 * field (4).
 */
public class URLPattern {
	private int type;
	private String value;
	private String blValue;
	private String[] extras;

	/**
	 * A DB field pattern with its column name and business-logic column name.
	 */
	public URLPattern(String column, String blColumn) {
		// The business-logic column is kept as the first extra, which the main constructor takes
		// as blValue.
		this(2, column, new String[] { blColumn });
	}

	/**
	 * A system field pattern of the given system field type.
	 */
	public URLPattern(int sysType) {
		// The system field type is kept as decimal text in value.
		this(3, String.valueOf(sysType), new String[0]);
	}

	public URLPattern(int type, String value, String[] extras) {
		this.type = type;
		this.value = value;
		this.extras = extras == null ? new String[0] : extras;
		this.blValue = this.extras.length > 0 ? this.extras[0] : null;
	}

	public int getPatternType() {
		return type;
	}

	public String getPatternValue() {
		return value;
	}

	public String getBLPatternValue() {
		return blValue;
	}

	public boolean isEmpty() {
		if (type == 2)
			return (value == null || value.length() == 0) && (blValue == null || blValue.length() == 0);
		return value == null || value.length() == 0;
	}

	/**
	 * Points the pattern at other columns, keeping its type.
	 */
	public void resetInstance(String column, String blColumn) {
		value = column;
		blValue = blColumn;
	}

	public URLPattern cloneIt() {
		URLPattern p = new URLPattern(type, value, extras.clone());
		// blValue is set after construction because resetInstance may have changed it away from
		// extras[0].
		p.blValue = blValue;
		return p;
	}

	public String toString() {
		// Plain text prints as is; other types print as "<2:col>".
		return type == 1 ? value : "<" + type + ":" + value + ">";
	}
}
