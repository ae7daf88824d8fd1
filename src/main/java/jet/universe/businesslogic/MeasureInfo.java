package jet.universe.businesslogic;

import jet.universe.JetUFormula;

/**
 * A summarized value: an aggregate function over an entity, or (customized) a formula.
 */
public interface MeasureInfo extends DataElementInfo {

	/**
	 * Used by measures that are not customized; customized ones use their formula.
	 */
	String getAggFunction();

	boolean isCustomized();

	/** The formula of a customized measure. */
	JetUFormula getJetUFormula();

	/** The name the measure is known by in queries. */
	String getMappingName();
}
