package jet.thinviewer;

import jet.datastream.DSPage;
import jet.datastream.DataStream;

/**
 * Shows a drill-down page of the viewer as a new card, titled by the drilled group value.
 */
public interface JetRptDrillDown {
	/**
	 * Each call adds one card that shows drillDownPage, titled by title.
	 */
	void addDrillDownCard(DSPage drillDownPage, String groupby, String title, DataStream dataStream);
}
