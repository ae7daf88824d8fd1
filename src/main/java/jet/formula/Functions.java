package jet.formula;

import java.sql.Types;

/**
 * The special functions of grouping: the date-time groupings known by name, and which kinds of
 * special grouping (1 string, 2 date-time, 3 value change, 4 number) a column type allows.
 */
public class Functions {
	private static final String[] SPEC_FUNCS = { "Year", "Quarter", "Month", "Week", "Day", "Hour", "Minute", "Second",
			"HalfYear", "DayOfWeek", "WeekOfYear", "MonthOfYear", "QuarterOfYear", "DayOfMonth", "DayOfYear", "HourOfDay",
			"MinuteOfHour", "SecondOfMinute" };

	/** The index of a special function by its name, -1 when unknown. */
	public static int getSpecFuncByName(String name) {
		// Case and surrounding blanks are ignored. A null name gives -1. The position in
		// SPEC_FUNCS is the function's code.
		for (int i = 0; name != null && i < SPEC_FUNCS.length; i++)
			if (SPEC_FUNCS[i].equalsIgnoreCase(name.trim()))
				return i;
		return -1;
	}

	public static boolean isSupportSpecFunc(int sqlType, int specType) {
		switch (specType) {
		// Kind 1 allows only character types. Kind 2 allows DATE, TIME and TIMESTAMP. Kinds 3 and
		// 4 allow the same set of numeric types.
		case 1:
			return sqlType == Types.CHAR || sqlType == Types.VARCHAR || sqlType == Types.LONGVARCHAR || sqlType == Types.NCHAR
					|| sqlType == Types.NVARCHAR;
		case 2:
			return sqlType == Types.DATE || sqlType == Types.TIME || sqlType == Types.TIMESTAMP;
		case 3:
		case 4:
			switch (sqlType) {
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT:
			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE:
			case Types.DECIMAL:
			case Types.NUMERIC:
				return true;
			default:
				return false;
			}
		default:
			return false;
		}
	}
}
