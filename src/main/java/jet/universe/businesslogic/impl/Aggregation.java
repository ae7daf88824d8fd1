package jet.universe.businesslogic.impl;

import jet.universe.businesslogic.AggregationInfo;

/**
 * A measure of a unified business view.
 */
public class Aggregation extends Measure implements AggregationInfo {

	/**
	 * Its fields come from Measure; BusinessLogicToBusinessView fills them when upgrading.
	 */
	public Aggregation() {
	}
}
