package jet.formula;

public class RecAggregation extends Aggregation {
}
