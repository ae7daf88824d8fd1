package jet.formula;

/**
 * How a special grouping puts values into groups; values no group takes may go to a group of
 * their own (the other group) or be kept apart as the null group.
 */
public abstract class SpecFormulaInfo {
	private boolean keepNullGroup;
	private String otherGroupName;

	/** 1 string, 2 date-time, 3 value change, 4 number. */
	public abstract int getType();

	public boolean isKeepNullGroup() {
		return keepNullGroup;
	}

	public void setKeepNullGroup(boolean b) {
		keepNullGroup = b;
	}

	public String getOtherGroupName() {
		return otherGroupName;
	}

	public void setOtherGroupName(String s) {
		otherGroupName = s;
	}

	/** The key of the group a value goes to (null for a null value). */
	public abstract Object key(Object value);

	/** The name of the group of a key. */
	public String name(Object key) {
		// By default the name is the key's text.
		return JavaFormula.text(key);
	}
}
