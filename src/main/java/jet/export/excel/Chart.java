package jet.export.excel;

import java.util.List;

import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.LocInfo;
import jet.export.excel.api.chart.ChartFactory;

/**
 * The charts of an export: registered page by page, then placed on the sheets, with the cells of
 * the fields that feed charts bound to a data container.
 */
public interface Chart {
	void setCommunicator(Communicator comm);

	void setChartFactory(ChartFactory factory);

	/** Registers the charts of a page. */
	void register(DSPage page, int pageNum) throws DocumentException;

	/** Starts the placing of the charts of a page, after its registering. */
	void readyWrite();

	/**
	 * row and col are the cell the field was written to. subIndex is -1 for a container that is
	 * neither a subreport nor a table.
	 */
	void addField(DSField field, String sheetName, int row, int col, DSTemplatible container, int subIndex);

	/**
	 * There are two overloads, taking as the group's parent either a subreport or a table.
	 */
	void handleGroup(DSGroup group, DSSubReport parent);

	void handleGroup(DSGroup group, DSTableObject parent);

	void addChart(DSChartPlatform chart, LocInfo loc, short sheetNum, String sheetName, int pageNumber, int subIndex);

	/** the charts ready to be written, taken away */
	List<ExcelChartInfo> getCurPageChartInfo();

	/** all charts still to be written, taken away */
	List<ExcelChartInfo> getAllChartInfo();

	boolean hasDynamicChart();

	/**
	 * true when a chart takes its data from the object, so the cells of its fields are needed.
	 */
	boolean hasChartBindTo(JRObjectResult object);

	/** true when a registered container is put on sheets of its own */
	boolean beSplit();
}
