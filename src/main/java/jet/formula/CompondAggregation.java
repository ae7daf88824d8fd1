package jet.formula;

/**
 * An aggregation computed from others (an average from a sum and a count, say).
 */
public class CompondAggregation extends Aggregation {
	private final Aggregation[] used;

	public CompondAggregation(AggDesc desc, Aggregation[] used) {
		super(desc);
		this.used = used;
	}

	/** The aggregations it is computed from, the last one first. */
	public Aggregation[] getReversedUsedAggs() {
		// A new array each call, so used is unchanged; {sum, count} gives {count, sum}.
		Aggregation[] r = new Aggregation[used.length];
		for (int i = 0; i < used.length; i++)
			r[i] = used[used.length - 1 - i];
		return r;
	}
}
