package jet.datastream.exportInfo;

import java.util.List;

/**
 * What a viewer changed on one chart and exports should show the same way.
 */
public interface ChartExportTimeInfo {
	/**
	 * Null stands for no scroll bar state. ChartExportTimeInfoImpl writes it as length -1.
	 */
	public float[] getScrollBarInfo();

	public void setScrollBarInfo(float[] info);

	public int getLegendStartIndex();

	public boolean IsShowAllBubbles();

	public boolean isShowLines();

	public String getMotionValue();

	public List<List<List>> getChartRealTimeData();

	public List getChartRealTimeCategoryLS();

	public int getChartCategorySqlType();
}
