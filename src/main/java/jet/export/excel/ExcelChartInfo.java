package jet.export.excel;

import java.awt.Image;

import jet.export.excel.api.LocInfo;
import jet.export.excel.api.chart.ChartInfo;

/**
 * A chart ready to be written: the sheet (numbered from 1) and cells it goes to, and its chart
 * information, or its picture when it is written as an image.
 */
public interface ExcelChartInfo {
	short getSheetNum();

	boolean isImage();

	/**
	 * Only one of getChartInfo and getImage applies, as isImage tells.
	 */
	ChartInfo getChartInfo();

	Image getImage();

	LocInfo getLocInfo();
}
