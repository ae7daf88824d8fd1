package jet.universe.businesslogic.impl;

public class Aggregation extends Measure implements jet.universe.businesslogic.AggregationInfo {
}
