package jet.dataengine.api;

import jet.formula.SpecFormulaInfo;
import jet.universe.summary.JetUSpecFuncInfo;

/**
 * Keys of the special functions (such as the year of a date) that group or summary values are
 * taken by.
 */
public class SumrySpecKeyTool {
	/**
	 * Matches GMT or UTC with an optional offset such as +8 or -05:30, or a region name such as
	 * Asia/Shanghai. Every match is removed, wherever it stands in the name.
	 */
	private static final String TIME_ZONE = "(GMT|UTC)([+-]\\d{1,2}(:?\\d{2})?)?|[A-Za-z]+/[A-Za-z_]+(/[A-Za-z_]+)?";

	/** The key of a group's special function: its type. */
	public static String getSpecKey(SpecFormulaInfo info) {
		return "SPEC" + info.getType();
	}

	/** The key of a summary's special function: its short description. */
	public static String getSpecKey(JetUSpecFuncInfo info) {
		return info.getSimpleDesc();
	}

	/**
	 * Whether the two group names are equal (case ignored) once any time zone written in them
	 * (GMT+8, UTC, Asia/Shanghai) is left out.
	 */
	public static boolean eqaulsIgnTimZon(String a, String b) {
		// Two nulls are equal; a null and a non-null name are not.
		if (a == null || b == null)
			return a == b;
		return a.replaceAll(TIME_ZONE, "").equalsIgnoreCase(b.replaceAll(TIME_ZONE, ""));
	}
}
