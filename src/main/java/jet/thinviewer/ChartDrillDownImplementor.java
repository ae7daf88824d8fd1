package jet.thinviewer;

import jet.JRStopEngineException;
import jet.datastream.DSSection;

/**
 * The container a chart hands its drill downs to: a hyperlink to follow, or the group values of
 * the clicked chart area inside the chart's section.
 */
public interface ChartDrillDownImplementor {
	void drilldownInChart(String hyperlink, DSSection sec);

	/**
	 * Gives the group values of the clicked chart area and may stop the engine by throwing.
	 */
	void drilldownInChart(String largeGrpValue, String smallGrpValue, DSSection sec) throws JRStopEngineException;
}
