package jet.formula;

import jet.util.DbValueComparer;

/**
 * An aggregation of the records of a group that keeps only the records the filter takes, as
 * group filters use it.
 */
public class RecAggregation extends Aggregation {
	private final DbValueComparer filter;
	private final boolean match;
	private final boolean byValue;

	public RecAggregation(AggDesc desc, DbValueComparer filter, boolean match, boolean byValue) {
		super(desc);
		this.filter = filter;
		this.match = match;
		this.byValue = byValue;
	}

	public DbValueComparer getFilter() {
		return filter;
	}

	/** Whether the filter must hold (true) or fail (false) for a record to count. */
	public boolean isMatch() {
		return match;
	}

	public boolean isByValue() {
		return byValue;
	}

	/**
	 * The aggregations of a function over a field at a group; an average also gives the sum and
	 * the count it is computed from.
	 */
	public static Aggregation[] mapCode(String function, String field, String groupField, boolean isRecord,
			DbValueComparer filter, boolean match, boolean byValue) {
		// A null function counts records. The name is upper-cased, so its case does not matter.
		String f = function == null ? "COUNT" : function.toUpperCase();
		AggDesc d = new AggDesc(f, field, groupField);
		RecAggregation main = new RecAggregation(d, filter, match, byValue);
		// Only AVG and AVERAGE get extra parts.
		if (!f.equals("AVG") && !f.equals("AVERAGE"))
			return new Aggregation[] { main };
		RecAggregation sum = new RecAggregation(new AggDesc("SUM", field, groupField), filter, match, byValue);
		RecAggregation cnt = new RecAggregation(new AggDesc("COUNT", field, groupField), filter, match, byValue);
		// Order is average, sum, count. All three share the field, group and filter.
		return new Aggregation[] { main, sum, cnt };
	}
}
