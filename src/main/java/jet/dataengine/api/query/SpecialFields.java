package jet.dataengine.api.query;

import com.mirevo.util.JRLog;

/**
 * Which special fields a raw data query is asked for: the SQL statement, the fetch date and time,
 * the record counts.
 */
public class SpecialFields {
	public static final int SQL_STATEMENT = 1;
	public static final int FETCH_DATE = 2;
	public static final int FETCH_TIME = 3;
	public static final int TOTAL_RECORDS = 4;
	public static final int TOTAL_FETCHED_RECORDS = 5;

	/**
	 * Index 0 is unused, so the constants 1 to 5 index the array directly.
	 */
	private final boolean[] wanted = new boolean[6];

	public void setWanted(int field, boolean b) {
		// field must be 0 to 5, or this throws ArrayIndexOutOfBoundsException; isWanted returns
		// false instead.
		wanted[field] = b;
	}

	public boolean isWanted(int field) {
		return field > 0 && field < wanted.length && wanted[field];
	}

	public void dump() {
		StringBuffer sb = new StringBuffer("\t\tspecialFields:");
		for (int i = 1; i < wanted.length; i++)
			if (wanted[i])
				sb.append(' ').append(i);
		JRLog.trace(5, sb.toString());
	}
}
