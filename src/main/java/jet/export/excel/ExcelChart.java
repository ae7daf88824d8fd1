package jet.export.excel;

import java.util.List;

import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.LocInfo;
import jet.export.excel.api.chart.ChartFactory;
import jet.export.excel.chart.DyChart;

/**
 * The charts of an export of report pages: registered in the first pass, then placed in the
 * second, those bound to a data container with the cells of its fields.
 */
public class ExcelChart {
	private Chart chart;

	public ExcelChart(Communicator comm, ChartFactory factory, ExcelCache cache) {
		// The chart gets the communicator and factory here, before any page can be registered.
		chart = new DyChart(cache);
		chart.setCommunicator(comm);
		chart.setChartFactory(factory);
	}

	public void register(DSPage page, int pageNum) throws DocumentException {
		chart.register(page, pageNum);
	}

	/** Ends the registering; the charts are then placed. */
	public void registerEnd() {
		chart.readyWrite();
	}

	/** true when a container of the report is put on sheets of its own */
	public boolean hasSplit() {
		return chart.beSplit();
	}

	public boolean hasDynamicChart() {
		return chart.hasDynamicChart();
	}

	public boolean hasChartBindTo(JRObjectResult object) {
		return chart.hasChartBindTo(object);
	}

	public void handleGroup(DSGroup group, DSTableObject table) {
		chart.handleGroup(group, table);
	}

	public void handleGroup(DSGroup group, DSSubReport subreport) {
		chart.handleGroup(group, subreport);
	}

	public void addChart(DSChartPlatform platform, DSContainer container, LocInfo loc, short sheetNum, String sheetName,
			int pageNum) {
		chart.addChart(platform, loc, sheetNum, sheetName, pageNum, subIndex(container));
	}

	public void addField(DSField field, DSContainer container, String sheetName, int row, int col) {
		// The chart learns of the container only by its template and sub index.
		chart.addField(field, sheetName, row, col, container.getTemplate(), subIndex(container));
	}

	private static int subIndex(DSContainer c) {
		// Only subreports and tables have a sub index; any other container gives -1.
		return c instanceof DSSubReport ? ((DSSubReport) c).getSubIdx() : c instanceof DSTableObject ? ((DSTableObject) c)
				.getSubIdx() : -1;
	}

	/** the charts ready on this page, taken away */
	public List getCurPageChartInfo() {
		return chart.getCurPageChartInfo();
	}

	/** the charts still to be written at the end, taken away */
	public List getLastChartInfo() {
		return chart.getAllChartInfo();
	}
}
