package jet.datastream.exportInfo;

import java.io.IOException;
import java.util.Hashtable;

import jet.datastream.chartConditionFC.cache.ConditionalExportTimeInfo;
import jet.ie.io.PJFDataInput;
import jet.ie.io.PJFDataOutput;

/**
 * The chart states of a result: the state of each chart by its id and the conditional chart
 * settings.
 */
public interface ChartExportInfo {
	/**
	 * The state of each chart, by chart id.
	 */
	public Hashtable getChartExportTimeInfo();

	public ConditionalExportTimeInfo getConditionalChartExportInfo();

	public void setConditionalChartExportInfo(ConditionalExportTimeInfo info);

	public void write(PJFDataOutput out) throws IOException;

	/**
	 * Must read exactly what write produced, in the same order.
	 */
	public void read(PJFDataInput in, int version) throws IOException;
}
