package jet.export.excel.type1;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Vector;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.ExcelWorkBook;
import jet.export.util.CCUtil;
import jet.export.util.ImageEngine;
import jet.util.EngineErrorListener;

/**
 * The subreports put on sheets of their own. The first pass gathers each of them, with the parts
 * it has on later pages; after it, their columns are laid out. On the report's sheet a cell with
 * the name of the subreport's sheet, linking to it, stands in the subreport's place; the sheets of
 * the subreports are written after the report's.
 */
public class SplitManager {
	private ReportFormatCache cache;
	private Locale locale;
	private int wordWrapType;
	private float mergeGap;
	private String header, footer;
	private boolean printGridlines, showGridlines, logicSplit;
	private Hashtable sharedCache;
	private Communicator comm;
	/**
	 * Stays 32000 unless setMaxRowNumber is called.
	 */
	private int commIndex, maxRow = 32000;
	private ExcelFactory factory;
	private ImageEngine imageEngine;
	private EngineErrorListener[] listeners;
	private Hashtable reportLinks;
	private CommEnumeration commEnumeration;
	private ExcelFomular formula;
	private ExcelWorkBook workbook;
	/**
	 * Keys run 0, 1, 2 in the order splits were added; splits() and handleSplitColTemplate stop at
	 * the first missing key.
	 */
	private Hashtable logicSpliters = new Hashtable();
	/** the subreport being gathered, by template */
	private Hashtable open = new Hashtable();
	/** the placeholders met so far in the second pass, by template */
	private Hashtable counts = new Hashtable();
	/**
	 * Keyed by the placeholder instance itself, so two equal containers still get a name each.
	 */
	private IdentityHashMap names = new IdentityHashMap();

	/** one subreport on sheets of its own */
	private static class Split {
		DSTemplatible template;
		Vector parts = new Vector();
		String keyword, sheetName;
		int index;
		ExcelColTemplateMaker columns;
	}

	public SplitManager(ReportFormatCache cache, Locale locale, int wordWrapType, float mergeGap, String header,
			String footer, boolean printGridlines, boolean showGridlines, Hashtable sharedCache) {
		this.cache = cache;
		this.locale = locale;
		this.wordWrapType = wordWrapType;
		this.mergeGap = mergeGap;
		this.header = header;
		this.footer = footer;
		this.printGridlines = printGridlines;
		this.showGridlines = showGridlines;
		this.sharedCache = sharedCache;
	}

	public void setCommunicator(Communicator comm) {
		this.comm = comm;
	}

	public void setCommIndex(int commIndex) {
		this.commIndex = commIndex;
	}

	/** the workbook the sheets of the subreports go to, the one of the factory */
	public void setWorkbook(ExcelWorkBook workbook) {
		this.workbook = workbook;
	}

	public void setImageEngine(ImageEngine imageEngine) {
		this.imageEngine = imageEngine;
	}

	public void setExcelFactory(ExcelFactory factory) {
		this.factory = factory;
	}

	public void setMaxRowNumber(int maxRow) {
		this.maxRow = maxRow;
	}

	public void setErrorListeners(EngineErrorListener[] listeners) {
		this.listeners = listeners;
	}

	public void setReportLinks(Hashtable reportLinks) {
		this.reportLinks = reportLinks;
	}

	public void setCommEnumeration(CommEnumeration commEnumeration) {
		this.commEnumeration = commEnumeration;
	}

	public void setIsLogicSplit(boolean logicSplit) {
		this.logicSplit = logicSplit;
	}

	/** First pass: a subreport to put on sheets of its own, or a further part of one. */
	public void addLogicSplit(DSSubReport subreport, ExcelFomular formula, Hashtable logicSpliters,
			EngineErrorListener[] listeners) throws JRStopEngineException {
		// Each call replaces the formula and the table with the caller's, so the last call wins.
		this.formula = formula;
		this.logicSpliters = logicSpliters;
		DSTemplatible t = subreport.getTemplate();
		Split s = (Split) open.get(t);
		// A new split starts when none is open for the template or this part is marked first;
		// otherwise the part joins the open split.
		if (s == null || subreport.isFirstPart()) {
			s = new Split();
			s.template = t;
			String kw = CCUtil.getStringPropertyByName(subreport, "SheetName");
			// A blank SheetName falls back to the template's instance name.
			s.keyword = kw == null || kw.trim().length() == 0 ? t.getInstName() : kw;
			// The key is the current size, which keeps the keys contiguous as long as nothing is
			// removed.
			logicSpliters.put(Integer.valueOf(logicSpliters.size()), s);
			open.put(t, s);
		}
		s.parts.addElement(subreport);
	}

	/** Ends the gathering of parts. */
	public void clearSplitHasNextCounter() {
		// After this every subreport starts a split of its own, marked first or not.
		open.clear();
	}

	/** Starts the counting of the placeholders of the second pass. */
	public void clearSplitCounter() {
		counts.clear();
		names.clear();
	}

	private Vector splits(Hashtable logicSpliters) {
		Vector v = new Vector();
		for (int i = 0; i < logicSpliters.size(); i++)
			v.addElement(logicSpliters.get(Integer.valueOf(i)));
		return v;
	}

	/** After the first pass: the columns and the sheet names of the subreports. */
	public void handleSplitColTemplate(Hashtable logicSpliters) throws java.io.IOException, DocumentException {
		this.logicSpliters = logicSpliters;
		for (int i = 0; i < logicSpliters.size(); i++) {
			Split s = (Split) logicSpliters.get(Integer.valueOf(i));
			s.columns = new ExcelColTemplateMaker(mergeGap, cache, imageEngine, this, formula);
			s.columns.setErrorListeners(listeners);
			for (int k = 0; k < s.parts.size(); k++)
				s.columns.searchLogicSplitObject((DSSubReport) s.parts.elementAt(k), null, logicSpliters);
			s.columns.calculate();
			Integer n = (Integer) sharedCache.get(s.keyword);
			// sharedCache counts sheets per keyword: the first split named "Orders" gets 1, the
			// second 2.
			s.index = n == null ? 1 : n.intValue() + 1;
			sharedCache.put(s.keyword, Integer.valueOf(s.index));
			s.sheetName = cache.getSheetName(s.keyword, s.index);
		}
	}

	/** the sheet name of the subreport a placeholder stands for */
	private String sheetName(DSContainer c, Hashtable logicSpliters) {
		// The k-th placeholder (from 0) of a template gets the k-th split of that template in key
		// order. If that template's splits sit at keys 1, 4 and 6, the third placeholder gets key
		// 6.
		String n = (String) names.get(c);
		if (n == null) {
			Integer count = (Integer) counts.get(c.getTemplate());
			int k = count == null ? 0 : count.intValue();
			// The count advances even when no split matches, so later placeholders keep their own
			// positions.
			counts.put(c.getTemplate(), Integer.valueOf(k + 1));
			Vector splits = splits(logicSpliters);
			for (int i = 0; i < splits.size() && n == null; i++) {
				Split s = (Split) splits.elementAt(i);
				// k is decremented only when the template matches, because && skips it otherwise.
				if (s.template.equals(c.getTemplate()) && k-- == 0)
					n = s.sheetName;
			}
			// A null result is not cached, so asking again for the same container counts it as a
			// new placeholder.
			if (n != null)
				names.put(c, n);
		}
		return n;
	}

	/** the text of the placeholder of the subreport: the name of its sheet */
	public String removeRenderValue(DSContainer c) {
		return sheetName(c, logicSpliters);
	}

	/** the place the placeholder of the subreport links to; it is then done with */
	public String removeLink(DSContainer c) {
		String n = sheetName(c, logicSpliters);
		// The cached name is dropped: call removeRenderValue before removeLink for a container, or
		// the link is counted as the next placeholder.
		names.remove(c);
		// Links to the first row of the subreport's sheet.
		return n == null ? null : cache.getLinkString(n, 0);
	}

	/** After the second pass: writes the sheets of the subreports; the number of sheets added. */
	public int closeSplitSheet(Hashtable logicSpliters) throws java.io.IOException, DocumentException,
			JRStopEngineException {
		// Nothing is written unless logic split is on.
		if (!logicSplit)
			return 0;
		int added = 0;
		Vector splits = splits(logicSpliters);
		for (int i = 0; i < splits.size(); i++) {
			Split s = (Split) splits.elementAt(i);
			// Splits that handleSplitColTemplate never reached have no columns and are skipped.
			if (s.columns == null)
				continue;
			Hashtable indices = new Hashtable();
			ExcelSheetMaker maker = new ExcelSheetMaker(factory, commEnumeration, comm, commIndex, cache, imageEngine,
					showGridlines, indices, s.index);
			int[] widths = s.columns.getColumnWidths();
			maker.setColumnWidths(widths);
			maker.setLocale(locale);
			maker.setPageSetup(ExportToXlsType1.createPageSetup(false, factory, printGridlines, header, footer));
			maker.wordWrap(wordWrapType);
			maker.setSheetNameKeyWords(s.keyword);
			maker.open();
			maker.setMaxRow(maxRow);
			maker.setErrorListeners(listeners);
			maker.setSplitManager(this);
			maker.setReportLinks(reportLinks);
			if (JRLog.isTrace(6))
				JRLog.trace(6, "subreport " + s.keyword + " to sheet " + s.sheetName + " of " + workbook);
			ExcelRowTemplateMaker rows = new ExcelRowTemplateMaker(mergeGap, cache, imageEngine);
			int startRow = 0;
			for (int k = 0; k < s.parts.size(); k++) {
				rows.makeTemplate((DSSubReport) s.parts.elementAt(k));
				int n = rows.calculate();
				// A fresh area of rows by columns is made for each part.
				byte[][] area = new byte[n][widths.length];
				LinkedList map = rows.getPrintableObjects();
				Object[] ret = ExportToXlsType1.createCell(s.columns.getTemplate(), rows.getRowTemplate(),
						s.columns.getImageTemplate(), rows.getRowImageTemplate(), map, startRow, area, true);
				maker.setRowHeight(rows.getRowHeights(), startRow);
				boolean newSheet = maker.addCells((ArrayList) ret[0], startRow, area, true, formula);
				// If addCells started a new sheet, the next part begins at its row 0; otherwise it
				// follows the n rows just written.
				startRow = newSheet ? 0 : startRow + n;
			}
			rows.clear();
			added += maker.close();
		}
		return added;
	}
}
