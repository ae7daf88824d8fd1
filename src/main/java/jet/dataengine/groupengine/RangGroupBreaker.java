/*
 * Puts each record in a named group by testing its group-by value against conditions in order. The
 * key is the index of the first condition met, or the condition count for the others group.
 * setProperties replaces all conditions together and clears the parsed operands. The operands are
 * parsed again on the next groupKey call using the group-by column's descriptor, and groupName
 * maps a key back to its entry in groupNames.
 */
package jet.dataengine.groupengine;


import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * Specified groups: a record falls in the first named group whose condition its group-by value
 * meets; the others go to the last name when it is not empty, or are left out.
 */
public class RangGroupBreaker extends GroupBreaker {
	/**
	 * Operator codes are indexes into NAMES, which is how getOperatorByName and
	 * getPresentationName convert between code and phrase.
	 */
	public static final int EQUAL = 0;
	public static final int NOT_EQUAL = 1;
	public static final int LESS = 2;
	public static final int GREATER = 3;
	public static final int LESS_EQUAL = 4;
	public static final int GREATER_EQUAL = 5;
	public static final int BETWEEN = 6;
	public static final int NOT_BETWEEN = 7;
	public static final int ONE_OF = 8;
	public static final int NOT_ONE_OF = 9;
	public static final int STARTS_WITH = 10;
	public static final int LIKE = 11;

	private static final String[] NAMES = { "is equal to", "is not equal to", "is less than", "is greater than",
			"is less than or equal to", "is greater than or equal to", "is between", "is not between", "is one of",
			"is not one of", "starts with", "like" };

	private int[] operators = new int[0];
	/**
	 * With these defaults there are no conditions and the others name is empty, so every record
	 * gets a null key.
	 */
	private String[] groupNames = { "" };
	private String[][] operands = new String[0][];
	private DbValue[][] values;

	public RangGroupBreaker(GroupModel model) {
		super(model);
	}

	/**
	 * Matching trims the name and ignores case: " IS BETWEEN " gives 6. An unknown or null name
	 * gives -1.
	 */
	public static int getOperatorByName(String name) {
		for (int i = 0; name != null && i < NAMES.length; i++)
			if (NAMES[i].equalsIgnoreCase(name.trim()))
				return i;
		return -1;
	}

	public static String getPresentationName(int op) {
		return op >= 0 && op < NAMES.length ? NAMES[op] : null;
	}

	/**
	 * names has one entry per condition and a last one for the others group (empty when the others
	 * are left out).
	 */
	public void setProperties(int[] operators, String[] names, String[][] operands) {
		this.operators = operators;
		this.groupNames = names;
		this.operands = operands;
		values = null;
	}

	public String[] getGroupNames() {
		return groupNames;
	}

	/**
	 * The cache is built with the descriptor of the first call after setProperties and reused for
	 * later calls.
	 */
	private DbValue[][] values(DbColDesc desc) {
		if (values == null) {
			values = new DbValue[operands.length][];
			for (int i = 0; i < operands.length; i++) {
				values[i] = new DbValue[operands[i].length];
				for (int j = 0; j < operands[i].length; j++) {
					DbValue v = DbValue.makeDbValue(desc);
					try {
						v.setValue(operands[i][j]);
					} catch (IllegalArgumentException e) {
						// Operand text that the column's value type rejects is kept as a character
						// value instead.
						v = new DbChar(operands[i][j]);
					}
					values[i][j] = v;
				}
			}
		}
		return values;
	}

	public boolean isRanked() {
		return true;
	}

	public boolean isOther(Object key) {
		// The others key is operators.length, one past the last condition index.
		return key instanceof Integer && ((Integer) key).intValue() == operators.length;
	}

	public Object groupKey(JRecord record) {
		DbColDesc desc = model.getPreprocess();
		if (desc == null)
			return null;
		DbValue v = record.getCell(desc);
		DbValue[][] vals = values(desc);
		for (int i = 0; i < operators.length; i++)
			if (meets(operators[i], v, vals[i]))
				return Integer.valueOf(i);
		String other = groupNames[groupNames.length - 1];
		// Example: with two conditions and names {"Low","High","Rest"}, a record meeting neither
		// gets key 2 and the name "Rest"; if the last name is "", it gets null.
		return other != null && other.length() > 0 ? Integer.valueOf(operators.length) : null;
	}

	public DbValue groupName(Object key, JRecord record) {
		return new DbChar(groupNames[((Integer) key).intValue()]);
	}

	private static boolean meets(int op, DbValue v, DbValue[] ops) {
		// A null value meets no condition, not even NOT_EQUAL, and an empty operand list fails
		// every operator.
		if (v.isNull() || ops.length == 0)
			return false;
		int c = v.compareTo(ops[0]);
		switch (op) {
		case EQUAL: return c == 0;
		case NOT_EQUAL: return c != 0;
		case LESS: return c < 0;
		case GREATER: return c > 0;
		case LESS_EQUAL: return c <= 0;
		case GREATER_EQUAL: return c >= 0;
		// The bounds are inclusive, so 5 is between 1 and 5. With fewer than two operands, both
		// BETWEEN and NOT_BETWEEN fail.
		case BETWEEN: return ops.length > 1 && c >= 0 && v.compareTo(ops[1]) <= 0;
		case NOT_BETWEEN: return ops.length > 1 && !(c >= 0 && v.compareTo(ops[1]) <= 0);
		case ONE_OF:
		case NOT_ONE_OF:
			boolean in = false;
			for (int i = 0; i < ops.length && !in; i++)
				in = v.compareTo(ops[i]) == 0;
			// True for ONE_OF when any operand compares equal; NOT_ONE_OF gives the opposite.
			return in == (op == ONE_OF);
		// STARTS_WITH and LIKE compare string forms and are case-sensitive.
		case STARTS_WITH: return v.toString().startsWith(ops[0].toString());
		case LIKE: return v.toString().matches(likeToRegex(ops[0].toString()));
		default: return false;
		}
	}

	/**
	 * "%" and "*" match any run of characters, "_" and "?" match one character, and anything else
	 * is quoted literally. String.matches needs the whole value to fit, so "A%" matches "Apple"
	 * but not "BAnana".
	 */
	private static String likeToRegex(String like) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < like.length(); i++) {
			char ch = like.charAt(i);
			if (ch == '%' || ch == '*') sb.append(".*");
			else if (ch == '_' || ch == '?') sb.append('.');
			else sb.append(java.util.regex.Pattern.quote(String.valueOf(ch)));
		}
		return sb.toString();
	}
}
