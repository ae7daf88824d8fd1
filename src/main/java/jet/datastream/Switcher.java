package jet.datastream;

/**
 * A boolean that a method can set for its caller.
 */
public class Switcher {
	private boolean value;

	/**
	 * Pass one in; a value set by the callee is seen by the caller after return.
	 */
	public Switcher(boolean value) {
		this.value = value;
	}

	public boolean getValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}
}
