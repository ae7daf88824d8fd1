package jet.export.excel;

import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.datastream.DSDBField;
import jet.datastream.DSGroup;
import jet.datastream.DSTemplatible;
import jet.export.excel.api.ExcelCell;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.FormulaCell;

/**
 * Turns summary fields into Excel formulas over the cells of the detail values they summarize.
 * The first pass of an export registers the summary fields of each container (page, subreport,
 * table); the second one collects, group by group, the cells of the detail values and gives
 * each summary cell a formula such as SUM('Sheet1'!$C$5:$C$9).
 */
public class ExcelFormular {
	/** the argument limit of a function in an .xls formula, and the length limit */
	private static final int MAX_ARGS = 30, MAX_LENGTH = 1000;

	private ExcelFactory factory;
	private Communicator comm;
	/** summary template: {function, summed column, group-by column} */
	private Hashtable summaries = new Hashtable();
	/**
	 * Scene keys of the first pass that hold a summary, the enclosing scenes included.
	 */
	private Hashtable sceneHasSummary = new Hashtable();
	/**
	 * Upper-cased names of the groups seen in the first pass.
	 */
	private Hashtable groups = new Hashtable();
	/**
	 * First pass: {scene key, sub index} of each open container, with the innermost on top.
	 */
	private Stack registering = new Stack();
	/**
	 * Second pass: {scene key, map from collector key to collector index} of each open container.
	 */
	private Stack scenes = new Stack();
	/**
	 * Lists of detail cells {sheet, row, column}, found by index. An index stays valid until free.
	 */
	private Vector accumulators = new Vector();
	/**
	 * Finished summary cells, formula or plain, by sheet name.
	 */
	private Hashtable formulas = new Hashtable();

	private ExcelFormular(ExcelFactory factory) {
		this.factory = factory;
	}

	public static ExcelFormular getInstance(ExcelCache cache, ExcelFactory factory) {
		return new ExcelFormular(factory);
	}

	public void resetCommunicator(Communicator comm) {
		this.comm = comm;
	}

	private static String sceneKey(Object key, int part) {
		// For example, key "3_0_2_0" with part 1 gives "3_0_2_0#1". Both passes must use the same
		// key and part for their scenes to meet.
		return key + "#" + part;
	}

	/** First pass: a container begins. */
	public void handleContainerSceneBegin(Object key, int part, int subIdx) {
		registering.push(new Object[] { sceneKey(key, part), Integer.valueOf(subIdx) });
	}

	public void handleContainerSceneEnd(Object key, int part, int subIdx) {
		// An end with no begin is ignored.
		if (!registering.isEmpty())
			registering.pop();
	}

	/** First pass: a summary field whose function Excel has marks its containers. */
	public void registerSummaryField(DSDBField field) {
		if (comm == null || registering.isEmpty())
			return;
		Object[] scene = (Object[]) registering.peek();
		int subIdx = ((Integer) scene[1]).intValue();
		// A negative sub index means none was given, so it is looked up by the field's template.
		if (subIdx < 0)
			subIdx = comm.getSubIdx(field.getTemplate());
		Hashtable info = comm.getFldSummaryInfo(subIdx, field.getTemplateIndex());
		if (info == null)
			return;
		String function = excelFunction((String) info.get(Integer.valueOf(1)));
		String sumOn = (String) info.get(Integer.valueOf(0));
		// A summary Excel has no function for, or one with no summed column, stays a plain value.
		if (function == null || sumOn == null || sumOn.length() == 0)
			return;
		String groupBy = (String) info.get(Integer.valueOf(2));
		summaries.put(field.getTemplate(),
				new String[] { function, sumOn.toUpperCase(), groupBy == null ? "" : groupBy.toUpperCase() });
		// Every open container is marked, so an outer one also counts as holding the summary.
		for (int i = 0; i < registering.size(); i++)
			sceneHasSummary.put(((Object[]) registering.elementAt(i))[0], Boolean.TRUE);
	}

	/**
	 * First pass: a group of the result. A summary grouped by a column no group of the export has
	 * is taken over its whole container.
	 */
	public void regiseterGroup(DSGroup group) {
		if (group.getName() != null)
			groups.put(group.getName().toUpperCase(), Boolean.TRUE);
	}

	/** the key of the collected detail cells of a summary */
	private String accumulatorKey(String[] def) {
		// For example, SUM of AMOUNT grouped by REGION gives "AMOUNT|REGION" when a group REGION
		// was seen, and otherwise "AMOUNT|", spanning the whole container.
		return def[1] + "|" + (groups.containsKey(def[2]) ? def[2] : "");
	}

	/** the Excel function of a summary function, or null when Excel has none */
	public static String excelFunction(String f) {
		if (f == null)
			return null;
		// Matching ignores case and surrounding spaces.
		f = f.trim().toLowerCase();
		if (f.equals("sum"))
			return "SUM";
		if (f.equals("count"))
			return "COUNT";
		if (f.equals("avg") || f.equals("average") || f.equals("mean"))
			return "AVERAGE";
		if (f.equals("max") || f.equals("maximum"))
			return "MAX";
		if (f.equals("min") || f.equals("minimum"))
			return "MIN";
		if (f.equals("stddev") || f.equals("stdev"))
			return "STDEV";
		if (f.equals("var") || f.equals("variance"))
			return "VAR";
		return null;
	}

	/**
	 * Second pass: a container begins; true when it, or a container it is in, holds summaries,
	 * so its fields are to be given to addFieldInfo.
	 */
	public boolean hasSubSummaryBegin(Object key, int part) {
		// Each scene gets a fresh map, so detail cells collected inside belong to it until it
		// ends.
		Object[] scene = { sceneKey(key, part), new Hashtable() };
		scenes.push(scene);
		return inSummary();
	}

	private boolean inSummary() {
		// Any open scene holding a summary is enough, so details in nested containers reach outer
		// summaries.
		for (int i = 0; i < scenes.size(); i++)
			if (sceneHasSummary.containsKey(((Object[]) scenes.elementAt(i))[0]))
				return true;
		return false;
	}

	/**
	 * Second pass: a container ends; the detail cells it collected count for the summaries of the
	 * container it is in. True when that container holds summaries.
	 */
	public boolean hasSubSummaryEnd(Object key, int part) {
		if (scenes.isEmpty())
			return false;
		Hashtable ended = (Hashtable) ((Object[]) scenes.pop())[1];
		// The outermost scene has no outer one, and its map is simply dropped.
		if (!scenes.isEmpty()) {
			Hashtable outer = (Hashtable) ((Object[]) scenes.peek())[1];
			for (java.util.Enumeration e = ended.keys(); e.hasMoreElements();) {
				Object k = e.nextElement();
				// Cells collected under a key are appended to the outer scene's collector of the
				// same key, which is made if missing.
				Vector refs = (Vector) accumulators.elementAt(((Integer) ended.get(k)).intValue());
				((Vector) accumulators.elementAt(accumulator(outer, (String) k).intValue())).addAll(refs);
			}
		}
		return inSummary();
	}

	/** Second pass: a group that begins starts the summaries grouped by its column afresh. */
	public void handleGroup(GroupProperty group) {
		// Only a group's begin resets collectors. Ends, a null group-by and groups outside any
		// scene do nothing.
		if (scenes.isEmpty() || group.getFlag() != DSGroup.BEGIN || group.getGroupBy() == null)
			return;
		Hashtable accs = (Hashtable) ((Object[]) scenes.peek())[1];
		// Only the innermost scene's collectors ending in |GROUPBY are emptied; those keyed
		// "COLUMN|" run over the whole container.
		String suffix = "|" + group.getGroupBy().toUpperCase();
		for (java.util.Enumeration e = accs.keys(); e.hasMoreElements();) {
			String k = (String) e.nextElement();
			if (k.endsWith(suffix))
				((Vector) accumulators.elementAt(((Integer) accs.get(k)).intValue())).clear();
		}
	}

	private Integer accumulator(Hashtable accs, String key) {
		Integer id = (Integer) accs.get(key);
		if (id == null) {
			// New collectors are appended, so no index is reused before free.
			id = Integer.valueOf(accumulators.size());
			accumulators.addElement(new Vector());
			accs.put(key, id);
		}
		return id;
	}

	/**
	 * Second pass: a database field is written. A summary field gets the place of its formula; a
	 * detail value summed by summaries gets the places it is to be entered in.
	 */
	public AddResultInfo addFieldInfo(DBFieldInfo info) {
		if (scenes.isEmpty())
			return new AddResultInfo(false, false, null);
		Hashtable accs = (Hashtable) ((Object[]) scenes.peek())[1];
		String[] def = (String[]) summaries.get(info.getTemplate());
		// A summary field is checked first, so it is never also collected as a detail value.
		if (def != null)
			return new AddResultInfo(true, false, new Integer[] { accumulator(accs, accumulatorKey(def)),
					Integer.valueOf(functionIndex(def[0])) });
		String column = info.getColumnName();
		// Only numeric detail fields that have a column name can feed formulas.
		if (column == null || !info.isInDetail() || !info.canBeFormulaDetail())
			return new AddResultInfo(false, false, null);
		column = column.toUpperCase();
		Vector ids = new Vector();
		for (java.util.Enumeration e = summaries.elements(); e.hasMoreElements();) {
			String[] d = (String[]) e.nextElement();
			if (d[1].equals(column)) {
				Integer id = accumulator(accs, accumulatorKey(d));
				// Summaries of the same column and grouping share a collector. Keeping each index
				// once stops a cell from being entered twice.
				if (!ids.contains(id))
					ids.addElement(id);
			}
		}
		if (ids.isEmpty())
			return new AddResultInfo(false, false, null);
		return new AddResultInfo(false, true, (Integer[]) ids.toArray(new Integer[ids.size()]));
	}

	private static final String[] FUNCTIONS = { "SUM", "COUNT", "AVERAGE", "MAX", "MIN", "STDEV", "VAR" };

	private static int functionIndex(String f) {
		for (int i = 0; i < FUNCTIONS.length; i++)
			if (FUNCTIONS[i].equals(f))
				return i;
		// FUNCTIONS must hold every name excelFunction returns; an unknown name would become SUM.
		return 0;
	}

	/** Second pass: the cell of a detail value enters the summaries of the places. */
	public void produceRefDetailPos(Integer[] pos, String sheetName, int row, int col) {
		// A null pos enters nothing.
		for (int i = 0; pos != null && i < pos.length; i++)
			((Vector) accumulators.elementAt(pos[i].intValue())).addElement(new Object[] { sheetName,
					Integer.valueOf(row), Integer.valueOf(col) });
	}

	/**
	 * Second pass: the cell of a summary becomes the formula over the detail cells collected for
	 * it; a summary with no detail cells, or too many ranges for a formula, keeps its value.
	 */
	public void produceSummaryPos(Integer[] pos, String sheetName, ExcelCell cell) {
		ExcelCell out = cell;
		// pos is {collector index, function index}, as addFieldInfo gave it.
		Vector refs = (Vector) accumulators.elementAt(pos[0].intValue());
		// Only the cells collected before this summary is written count; later ones are not in its
		// formula.
		String ranges = ranges(refs);
		if (ranges != null) {
			FormulaCell f = factory.createFormulaCell(cell.getRow(), cell.getCol());
			f.setFormula(FUNCTIONS[pos[1].intValue()] + "(" + ranges + ")");
			// The formula cell takes over the style, spans and link, so only the content changes.
			f.setCellStyle(cell.getCellStyle());
			f.setRowSpan(cell.getRowSpan());
			f.setColSpan(cell.getColSpan());
			f.setHyperLink(cell.getHyperLink());
			out = f;
		}
		List list = (List) formulas.get(sheetName);
		if (list == null) {
			list = new Vector();
			formulas.put(sheetName, list);
		}
		// The cell is listed whether or not it became a formula.
		list.add(out);
	}

	/**
	 * The cells ({sheet name, row, column}) as ranges of one column, e.g.
	 * 'Sheet1'!$C$5:$C$9,'Sheet1'!$C$12; null if none or too many for a formula.
	 */
	public static String ranges(Vector refs) {
		if (refs.isEmpty())
			return null;
		StringBuffer buf = new StringBuffer();
		int args = 0;
		// Cells in the same sheet and column on consecutive rows merge into one range, and order
		// matters. Rows 4, 5, 7, 6 give $C$5:$C$6, $C$8 and $C$7.
		for (int i = 0; i < refs.size();) {
			Object[] a = (Object[]) refs.elementAt(i);
			int row = ((Integer) a[1]).intValue(), col = ((Integer) a[2]).intValue();
			int end = row, j = i + 1;
			for (; j < refs.size(); j++) {
				Object[] b = (Object[]) refs.elementAt(j);
				if (!b[0].equals(a[0]) || ((Integer) b[2]).intValue() != col || ((Integer) b[1]).intValue() != end + 1)
					break;
				end++;
			}
			if (buf.length() > 0)
				buf.append(',');
			// Quotes in a sheet name are doubled inside the quoted name, e.g. Q'1 becomes 'Q''1'!.
			String sheet = "'" + ((String) a[0]).replace("'", "''") + "'!";
			buf.append(sheet).append(cellRef(row, col));
			if (end > row)
				buf.append(':').append(cellRef(end, col));
			args++;
			i = j;
		}
		// More than 30 ranges or 1000 characters gives null, and the summary then keeps its value.
		return args > MAX_ARGS || buf.length() > MAX_LENGTH ? null : buf.toString();
	}

	private static String cellRef(int row, int col) {
		// Rows and columns count from 0: row 4, column 2 gives $C$5.
		return "$" + org.apache.poi.ss.util.CellReference.convertNumToColString(col) + "$" + (row + 1);
	}

	/** the formula cells by the names of their sheets */
	public Hashtable<String, List<ExcelCell>> getAllFormulars() {
		return formulas;
	}

	/**
	 * Drops everything of both passes, including collected cells and finished formula cells.
	 */
	public void free() {
		summaries.clear();
		sceneHasSummary.clear();
		groups.clear();
		registering.clear();
		scenes.clear();
		accumulators.clear();
		formulas.clear();
	}
}
