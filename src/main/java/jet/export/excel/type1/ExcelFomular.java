package jet.export.excel.type1;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import com.mirevo.util.JRLog;

import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.excel.ExcelFormular;
import jet.export.excel.ExcelToolkit;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.ExcelWorkSheet;
import jet.export.excel.api.FileFormatInfo;
import jet.export.excel.api.FormulaCell;
import jet.export.excel.api.HyperLink;
import jet.export.relayout.table.LogicGroup;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.export.util.LongKeyHashtable;
import jet.util.EngineErrorListener;

/**
 * Turns summary fields of the pages exported into Excel formulas. The first pass finds the
 * summary fields (function, summed column, group, and the container they sum in); the second one
 * walks each page in order, collecting the cells of the detail values of each summary, started
 * afresh when its group or container begins, and gives each summary's cell the formula over
 * them. The formula cells are written once all sheets are made.
 */
public class ExcelFomular {
	private ReportFormatCache cache;
	private Communicator comm;
	private EngineErrorListener[] listeners;
	private int pageNum;
	private String currentSheetName, writeSheetName;
	private DSTemplatible currentKey;
	/** summary template: {function, summed column, group-by column, container template} */
	private Hashtable summaries = new Hashtable();
	/**
	 * Upper-case names of the groups met in the first pass; a summary's group-by column keys its
	 * cells only when it is here.
	 */
	private Hashtable groups = new Hashtable();
	/** [column, group, container]: the cells {sheet, row, column} collected */
	private Hashtable accumulators = new Hashtable();
	/**
	 * Keyed by the field object itself, not by equals: the formula found for each summary field,
	 * removed once its cell is made.
	 */
	private IdentityHashMap formulasOfFields = new IdentityHashMap();
	/** {sheet name, formula cell} */
	private Vector formulaCells = new Vector();
	/**
	 * The objects of the page being walked, each to its long[] {row key, column key}.
	 */
	private IdentityHashMap pairs = new IdentityHashMap();

	public ExcelFomular(SplitManager splitManager, ReportFormatCache cache, Locale locale, FileFormatInfo info) {
		this.cache = cache;
	}

	public void setCommunicator(Communicator comm) {
		this.comm = comm;
	}

	public void setErrorListeners(EngineErrorListener[] listeners) {
		this.listeners = listeners;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public String getCurrentSheetName() {
		return currentSheetName;
	}

	public void setCurrentSheetName(String name) {
		currentSheetName = name;
	}

	/** First pass: the container whose objects come next. */
	public void setCurrentKey(DSSubReport subreport) {
		// Summaries found in a subreport after this take its template as their container.
		currentKey = subreport.getTemplate();
	}

	public void setCurrentKey(DSTableObject table) {
		currentKey = table.getTemplate();
	}

	/** First pass: a group of the result. */
	public void registerGroupInfos(JRObjectResult o) {
		if (o instanceof DSGroup && ((DSGroup) o).getName() != null)
			groups.put(((DSGroup) o).getName().toUpperCase(), Boolean.TRUE);
	}

	/** First pass: a field, which is a summary when the report says so and Excel has its function. */
	public void getSumInfo(DSField field, boolean isSubReport, int subIdx) {
		// One definition per template, so later fields of the same template are skipped; nothing
		// is found before the communicator is set.
		if (comm == null || !(field instanceof DSDBField) || summaries.containsKey(field.getTemplate()))
			return;
		// A negative subIdx means the communicator is asked for it.
		int sub = subIdx >= 0 ? subIdx : comm.getSubIdx(field.getTemplate());
		Hashtable info = comm.getFldSummaryInfo(sub, field.getTemplateIndex());
		if (info == null)
			return;
		// Entry 1 is the function, 0 the summed column and 2 the group-by column; when
		// excelFunction gives null the summary is dropped.
		String function = ExcelFormular.excelFunction((String) info.get(Integer.valueOf(1)));
		String sumOn = (String) info.get(Integer.valueOf(0));
		if (function == null || sumOn == null || sumOn.length() == 0)
			return;
		String groupBy = (String) info.get(Integer.valueOf(2));
		// Upper-cased to match the names of the second pass. Outside a subreport the container is
		// null, so only a group beginning restarts such a summary.
		summaries.put(field.getTemplate(), new Object[] { function, sumOn.toUpperCase(),
				groupBy == null ? "" : groupBy.toUpperCase(), isSubReport ? currentKey : null });
	}

	/** Second pass: starts again from the first page. */
	public void reset() {
		// summaries and groups stay, since they come from the first pass.
		accumulators.clear();
		formulasOfFields.clear();
		formulaCells.clear();
	}

	/** Second pass: a new page; the keys of the objects of the last one are dropped. */
	public void newSumsPerPg() {
		pairs.clear();
	}

	private Vector accumulator(Object[] def) {
		// Summaries with the same column, group and container share one list. A group-by column
		// not among the groups met is keyed as none, so it shares the list of the ungrouped
		// summaries of that column and container.
		Object key = Arrays.asList(new Object[] { def[1], groups.containsKey(def[2]) ? def[2] : "", def[3] });
		Vector v = (Vector) accumulators.get(key);
		if (v == null) {
			v = new Vector();
			accumulators.put(key, v);
		}
		return v;
	}

	/** Second pass: finds the cells of the page's detail values and the formulas of its summaries. */
	public void searchFormula(DSPage page, Hashtable<Integer, LongKeyHashtable> colTemplate,
			Hashtable<Integer, LongKeyHashtable> rowTemplate, LinkedList map, int startRow, Hashtable logicSpliters) {
		// With no summary nothing is collected, and pairs stays empty too.
		if (summaries.isEmpty())
			return;
		for (int i = 0; i < map.size(); i++) {
			Object[] e = (Object[]) map.get(i);
			// Each map entry starts with an object and its long[] keys; field looks the keys up
			// here.
			pairs.put(e[0], e[1]);
		}
		for (int i = 0; i < page.size(); i++)
			walk(ExportUtil.getRealObject(page.getObject(i)), colTemplate, rowTemplate, startRow);
		if (JRLog.isTrace(6))
			JRLog.trace(6, "formulas pending after page " + pageNum + ": " + formulasOfFields.size());
	}

	private void walk(JRObjectResult o, Hashtable<Integer, LongKeyHashtable> colT,
			Hashtable<Integer, LongKeyHashtable> rowT, int startRow) {
		if (o instanceof DSGroup) {
			DSGroup g = (DSGroup) o;
			// Only a beginning restarts; a group's end keeps its cells, so a summary after the
			// group still covers them.
			if (g.getFlag() == DSGroup.BEGIN && g.getName() != null)
				restart(g.getName().toUpperCase(), null);
		} else if (o instanceof DSDBField) {
			field((DSDBField) o, colT, rowT, startRow);
		} else if (o instanceof DSTableObject) {
			// Summaries summing in the table start afresh before its rows are walked.
			restart(null, o.getTemplate());
			VisibleRowTable rows = VisibleRowTable.getInstance((DSTableObject) o, cache, (byte) 1);
			while (rows.hasMoreChild()) {
				LogicObj lo = rows.nextChild();
				// Type 1 is a group row: its group is walked so its beginning restarts summaries.
				if (lo.getType() == 1) {
					walk(((LogicGroup) lo).getGroup(), colT, rowT, startRow);
					continue;
				}
				LogicRow row = (LogicRow) lo;
				while (row.hasMoreChild()) {
					TableCellWrap cell = row.nextChild();
					List children = cell.getChildren();
					for (int k = 0; children != null && k < children.size(); k++)
						walk(ExportUtil.getRealObject((JRObjectResult) children.get(k)), colT, rowT, startRow);
				}
			}
		} else if (o instanceof DSContainer && !cache.isSplit(o)) {
			if (o instanceof DSSubReport)
				restart(null, o.getTemplate());
			Vector children = ((DSContainer) o).getChildren();
			for (int i = 0; i < children.size(); i++)
				walk(ExportUtil.getRealObject((JRObjectResult) children.elementAt(i)), colT, rowT, startRow);
		}
	}

	/** Starts afresh the summaries grouped by the column, or summing in the container. */
	private void restart(String group, DSTemplatible container) {
		for (java.util.Enumeration e = summaries.elements(); e.hasMoreElements();) {
			Object[] def = (Object[]) e.nextElement();
			// The list is shared, so clearing it clears it for every summary with the same key.
			if ((group != null && group.equals(def[2])) || (container != null && container.equals(def[3])))
				accumulator(def).clear();
		}
	}

	private void field(DSDBField f, Hashtable<Integer, LongKeyHashtable> colT, Hashtable<Integer, LongKeyHashtable> rowT,
			int startRow) {
		long[] p = (long[]) pairs.get(f);
		// An object with no keys on this page is skipped.
		if (p == null)
			return;
		Long r = ExcelLayoutManager.getFromTemplate(rowT, p[0]);
		Long c = ExcelLayoutManager.getFromTemplate(colT, p[1]);
		// A key not in the laid-out template is skipped.
		if (r == null || c == null)
			return;
		// The first factor of each key is the first cell; rows count from startRow, columns from
		// 0.
		int row = startRow + ExcelToolkit.getFactor1FromKey(r.longValue()), col = ExcelToolkit.getFactor1FromKey(c.longValue());
		Object[] def = (Object[]) summaries.get(f.getTemplate());
		// A summary's formula covers only the cells collected so far, so detail values met after
		// it are left out. A summary field is never collected as a detail; when ranges gives null
		// it gets no formula.
		if (def != null) {
			String ranges = ExcelFormular.ranges(accumulator(def));
			if (ranges != null)
				formulasOfFields.put(f, def[0] + "(" + ranges + ")");
			return;
		}
		String column = CCUtil.getStringPropertyByName(f, "ColumnName");
		if (column == null || !cache.canBeFormulaDetail(f) || !cache.isDetailParent(f))
			return;
		column = column.toUpperCase();
		// Lists already given this cell, so summaries sharing one list add it once.
		Vector done = new Vector();
		for (java.util.Enumeration e = summaries.elements(); e.hasMoreElements();) {
			Object[] d = (Object[]) e.nextElement();
			Vector acc = accumulator(d);
			if (d[1].equals(column) && !done.contains(acc)) {
				// {sheet name, row, column}, on the sheet current when the value is met.
				acc.addElement(new Object[] { currentSheetName, Integer.valueOf(row), Integer.valueOf(col) });
				done.addElement(acc);
			}
		}
	}

	/** true while summaries are to be written as formulas */
	public boolean needMatchSum() {
		// True while any formula found still waits for its cell.
		return !formulasOfFields.isEmpty();
	}

	/** Second pass: the cells about to be added go to the sheet of the name. */
	public void addTotalSums(String sheetName) {
		writeSheetName = sheetName;
	}

	/** Makes the cell of a summary field the formula found for it; false when it has none. */
	public boolean makeFormularArea(ExcelCell cell, ExcelSheetMaker maker, ExcelFactory factory, HyperLink link) {
		// Removed so each formula is used once; keyed by the field object itself.
		String formula = (String) formulasOfFields.remove(cell.object);
		if (formula == null)
			return false;
		FormulaCell f = factory.createFormulaCell(cell.row, cell.col);
		f.setFormula(formula);
		// One is added to ExcelCell's counts of extra cells.
		f.setRowSpan(cell.rowSpan + 1);
		f.setColSpan(cell.colSpan + 1);
		f.setCellStyle(cache.createCellStyle((DSField) cell.object, factory));
		f.setHyperLink(link);
		// Kept with the sheet named by the last addTotalSums, and written only by
		// makeFormularRecord.
		formulaCells.addElement(new Object[] { writeSheetName, f });
		return true;
	}

	/** Writes the formula cells, now that all sheets are in the book. */
	public void makeFormularRecord(ExcelSheetMaker maker, ExcelFactory factory, Hashtable linkedReportInfo) {
		for (int i = 0; i < formulaCells.size(); i++) {
			Object[] e = (Object[]) formulaCells.elementAt(i);
			ExcelWorkSheet sheet = maker.getWorkBook().getSheet((String) e[0]);
			// A cell for a sheet not in the book is dropped.
			if (sheet == null)
				continue;
			try {
				sheet.addCell((FormulaCell) e[1]);
			} catch (Exception ex) {
				if (JRLog.isError(2))
					JRLog.error(2, 2405116, ex);
				for (int k = 0; listeners != null && k < listeners.length; k++)
					listeners[k].noteError(Thread.currentThread(), ex, 1, "");
			}
		}
		// Cleared so a later call does not write the same cells again.
		formulaCells.clear();
	}

	public void clear() {
		// Forgets both passes.
		summaries.clear();
		groups.clear();
		reset();
		pairs.clear();
	}
}
