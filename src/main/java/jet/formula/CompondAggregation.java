package jet.formula;

public class CompondAggregation extends Aggregation {
}
