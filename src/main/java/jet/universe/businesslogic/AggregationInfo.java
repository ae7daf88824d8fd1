package jet.universe.businesslogic;

/**
 * A measure of a unified business view.
 */
public interface AggregationInfo extends MeasureInfo {
}
