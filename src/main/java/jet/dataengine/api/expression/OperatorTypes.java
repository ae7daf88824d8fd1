package jet.dataengine.api.expression;

/**
 * The operators of expressions, by code and name.
 */
public class OperatorTypes {
	public static final int EQUAL = 1;
	public static final int NOT_EQUAL = 2;
	public static final int LESS = 3;
	public static final int GREATER = 4;
	public static final int LESS_EQUAL = 5;
	public static final int GREATER_EQUAL = 6;
	public static final int AND = 7;
	public static final int OR = 8;
	public static final int NOT = 9;
	public static final int LIKE = 10;
	public static final int NOT_LIKE = 11;
	public static final int IN = 12;
	public static final int NOT_IN = 13;
	public static final int BETWEEN = 14;
	public static final int NOT_BETWEEN = 15;
	public static final int IS_NULL = 16;
	public static final int IS_NOT_NULL = 17;
	public static final int PLUS = 18;
	public static final int MINUS = 19;
	public static final int MULTIPLY = 20;
	public static final int DIVIDE = 21;

	/**
	 * Each name sits at the index of its code, so slot 0 is null and code 0 is unknown; a new
	 * operator needs its code and its name added at the same position.
	 */
	private static final String[] NAMES = { null, "=", "<>", "<", ">", "<=", ">=", "AND", "OR", "NOT", "LIKE",
			"NOT LIKE", "IN", "NOT IN", "BETWEEN", "NOT BETWEEN", "IS NULL", "IS NOT NULL", "+", "-", "*", "/" };

	/** The name of the operator; ConditionException for an unknown code. */
	public static String getOpTypeName(int op) throws ConditionException {
		String n = nameOf(op);
		if (n == null)
			throw new ConditionException(5802, new Object[] { Integer.valueOf(op) });
		return n;
	}

	/** The name of the operator, or null for an unknown code. */
	public static String nameOf(int op) {
		// Checks the range first, so 0, negatives and codes past DIVIDE give null rather than an
		// index error.
		return op > 0 && op < NAMES.length ? NAMES[op] : null;
	}

	/** The code of the operator named name (case and surrounding blanks ignored), or -1. */
	public static int getOpType(String name) {
		if (name != null) {
			// Runs of blanks collapse to one, so " not   like " becomes "not like" and matches
			// NOT_LIKE (11).
			String n = name.trim().replaceAll("\\s+", " ");
			// "!=" has no slot of its own and is read as "<>".
			if (n.equals("!="))
				return NOT_EQUAL;
			// Starts at 1 to skip the null slot.
			for (int i = 1; i < NAMES.length; i++)
				if (NAMES[i].equalsIgnoreCase(n))
					return i;
		}
		return -1;
	}

	/**
	 * NOT counts as logic although it takes a single operand.
	 */
	public static boolean isLogic(int op) {
		return op == AND || op == OR || op == NOT;
	}
}
