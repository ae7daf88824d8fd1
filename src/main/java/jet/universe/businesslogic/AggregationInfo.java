package jet.universe.businesslogic;

public interface AggregationInfo extends MeasureInfo {
}
