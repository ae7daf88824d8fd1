package jet.report;

/**
 * Thrown for a system (special) field type that has no column description.
 */
public class JRUnSupportedSpecialTypeException extends Exception {
	private final int type;

	public JRUnSupportedSpecialTypeException(int type) {
		// The message is the type number as text.
		super(String.valueOf(type));
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
