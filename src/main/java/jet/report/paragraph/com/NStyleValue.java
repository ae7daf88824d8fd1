package jet.report.paragraph.com;

/**
 * The value of a paragraph style: its text and its value type (9000 color, 9001 boolean, 9002
 * enumeration or text, 9003 font name, 4 unit number).
 */
public interface NStyleValue {
	int getValueType();

	String getStringValue();

	void setValue(int styleIndex, String value, int type);

	/**
	 * Named equal, not equals: it is separate from Object.equals, so hashed collections do not use
	 * it.
	 */
	boolean equal(NStyleValue value);
}
