/*
 * Keys a text by its leading or trailing characters, upper-cased unless case-sensitive; the group
 * name is the key, upper-cased when asked.
 */
package jet.formula;

/**
 * Groups texts by their first (interval type 0) or last characters.
 */
public class SpecFormulaString extends SpecFormulaInfo {
	private int intervalType, length = 1;
	private boolean convertGroupName, caseSensitive;

	public int getType() {
		return 1;
	}

	public int getIntervalType() {
		return intervalType;
	}

	public void setIntervalType(int t) {
		intervalType = t;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int l) {
		length = l;
	}

	public void setConvertGroupName(boolean b) {
		convertGroupName = b;
	}

	public void setCaseSensitive(boolean b) {
		caseSensitive = b;
	}

	public Object key(Object value) {
		if (value == null)
			return null;
		String s = JavaFormula.text(value);
		// A length under 1 counts as 1, and a shorter text is taken whole: length 3 on "ab" keys
		// "ab", and an empty text keys "".
		int n = Math.min(Math.max(length, 1), s.length());
		s = intervalType == 0 ? s.substring(0, n) : s.substring(s.length() - n);
		return caseSensitive ? s : s.toUpperCase();
	}

	public String name(Object key) {
		String s = JavaFormula.text(key);
		return convertGroupName ? s.toUpperCase() : s;
	}
}
