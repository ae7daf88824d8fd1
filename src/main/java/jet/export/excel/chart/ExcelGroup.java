package jet.export.excel.chart;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.export.excel.ExcelChartInfo;
import jet.export.excel.api.chart.ChartInfo;
import jet.export.util.CCUtil;

/**
 * The charts bound to one data container and the groups of that container. While the pages are
 * registered it learns the columns and groups the container shows, so a chart whose columns are
 * not there is found not to be dynamic. While the sheets are written it collects, group by group,
 * the cells of the fields, and when the group a chart is in ends, binds the chart's series to
 * those cells.
 */
public class ExcelGroup {
	private String groupBy;
	private Vector groups = new Vector();
	private Hashtable columns = new Hashtable();
	/** chart key: its dynamic info */
	private Hashtable charts = new Hashtable();
	/**
	 * Null until checkDy runs.
	 */
	private List<String> notDy;
	/** group: the field cells written in it, {field, sheet, row, col} */
	private Hashtable cells = new Hashtable();
	/** {chart, its collected cells, its group} */
	private Vector pending = new Vector();
	private List<ExcelChartInfo> ready;

	public ExcelGroup(short id, String groupBy, String specialFunction, Communicator commu) {
		this.groupBy = groupBy;
	}

	/** Registering: a group of the container. */
	public void add(ExcelGroup group) {
		groups.addElement(group);
	}

	/** Registering: a field of the container. */
	public void addFiled(DSField field, GroupStructure group, int subIndex) {
		// Kept in upper case so checkDy can match columns without regard to case.
		String c = CCUtil.getStringPropertyByName(field, "ColumnName");
		if (c != null)
			columns.put(c.toUpperCase(), Boolean.TRUE);
	}

	/** Registering: a chart bound to the container. */
	public void addChart(String key, ChartInfo chartInfo, NmChart.DynamicChartInfo dyInfo, GroupStructure group,
			ChartDataInfo data) {
		// Only the dynamic info is kept; a second chart with the same key replaces the first.
		charts.put(key, dyInfo);
	}

	private static String column(String cols) {
		if (cols == null)
			return null;
		// Keeps the text before the first space; e.g. "a b" gives "a".
		int sp = cols.indexOf(' ');
		return sp < 0 ? cols : cols.substring(0, sp);
	}

	private boolean hasGroup(String col) {
		for (int i = 0; i < groups.size(); i++) {
			String g = ((ExcelGroup) groups.elementAt(i)).groupBy;
			// Group names compare without regard to case.
			if (g != null && g.equalsIgnoreCase(col))
				return true;
		}
		return false;
	}

	/**
	 * Finds the charts that cannot be bound: a detail chart needs its category and value columns
	 * among the container's fields, a summary chart its category among its groups.
	 */
	public void checkDy() {
		notDy = new ArrayList<String>();
		for (java.util.Enumeration e = charts.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			NmChart.DynamicChartInfo d = (NmChart.DynamicChartInfo) charts.get(key);
			boolean ok;
			if (d.isDetail) {
				// catCols is tested first because column(null) gives null and toUpperCase would
				// then fail; null value lists count as present.
				ok = d.catCols != null && columns.containsKey(column(d.catCols).toUpperCase()) && all(d.y1) && all(d.y2);
			} else {
				// A summary chart is checked only for its category group.
				ok = d.catCols != null && hasGroup(column(d.catCols));
			}
			if (!ok)
				notDy.add(key);
		}
		// Removed after the loop rather than while the keys are enumerated.
		for (int i = 0; i < notDy.size(); i++)
			charts.remove(notDy.get(i));
	}

	private boolean all(String[] cols) {
		// A null list passes; a null entry fails.
		for (int i = 0; cols != null && i < cols.length; i++)
			if (cols[i] == null || !columns.containsKey(cols[i].toUpperCase()))
				return false;
		return true;
	}

	public List<String> getNotDyChart() {
		return notDy;
	}

	/** Ends the registering; the charts found dynamic stay. */
	public void clear() {
		// Charts are kept: the dynamic ones are needed while writing.
		columns.clear();
		groups.clear();
	}

	/** Writing: a chart placed in the group reached; false when it is not bound to this container. */
	public boolean addChart(DyChart.XlsChartInofImp info, GroupStructure structure) {
		NmChart.DynamicChartInfo d = (NmChart.DynamicChartInfo) charts.get(info.getKey());
		// Unregistered charts, charts dropped by checkDy, and charts without data are left to the
		// caller.
		if (d == null || info.getChartData() == null)
			return false;
		GroupStructure node = structure.getCurrent();
		ChartFieldInfo fi = d.isDetail ? new DetailChartInfo() : new SumChartInfo();
		fi.setColumns(d.catCols == null ? null : column(d.catCols).toUpperCase(), upper(d.y1), upper(d.y2));
		int cat = node.levelOf(column(d.catCols)), ser = node.levelOf(column(d.seriesCols));
		// A negative category level counts as level 0; the series level is passed as is.
		fi.setGroupIndexes((short) Math.max(0, cat), (short) ser);
		// Cells written in this group before the chart was reached are replayed into it, so none
		// are lost.
		Vector seen = (Vector) cells.get(node);
		for (int i = 0; seen != null && i < seen.size(); i++) {
			Object[] c = (Object[]) seen.elementAt(i);
			fi.addField((DSDBField) c[0], (String) c[1], ((Integer) c[2]).intValue(), ((Integer) c[3]).intValue());
		}
		// Stays pending until its group, or one containing it, ends in refreshChartToReady.
		pending.addElement(new Object[] { info, fi, node });
		return true;
	}

	private static String[] upper(String[] cols) {
		if (cols == null)
			return null;
		String[] r = new String[cols.length];
		for (int i = 0; i < r.length; i++)
			r[i] = cols[i] == null ? null : cols[i].toUpperCase();
		return r;
	}

	/** Writing: the cell of a field of the container, in the group reached. */
	public void addField(DSDBField field, String sheetName, int row, int col, GroupStructure structure, int subIndex) {
		GroupStructure node = structure.getCurrent();
		Object[] c = { field, sheetName, Integer.valueOf(row), Integer.valueOf(col) };
		// The cell goes under the current group and every group above it, so a chart reached later
		// in an outer group still gets it.
		for (GroupStructure g = node; g != null; g = g.getParent()) {
			Vector v = (Vector) cells.get(g);
			if (v == null) {
				v = new Vector();
				cells.put(g, v);
			}
			v.addElement(c);
		}
		for (int i = 0; i < pending.size(); i++) {
			Object[] p = (Object[]) pending.elementAt(i);
			// Pending charts whose group contains the current one get the cell at once.
			if (node.isIn((GroupStructure) p[2]))
				((ChartFieldInfo) p[1]).addField(field, sheetName, row, col);
		}
	}

	/** Writing: the group reached ends; the charts in it are bound and ready. */
	public void refreshChartToReady(GroupStructure structure) {
		GroupStructure ending = structure.getCurrent();
		BindFieldToChart binder = new BindFieldToChart();
		// i advances only when nothing is removed, since removal shifts the next element to i.
		for (int i = 0; i < pending.size();) {
			Object[] p = (Object[]) pending.elementAt(i);
			// Charts of the ending group or of any group within it are bound now.
			if (((GroupStructure) p[2]).isIn(ending)) {
				ExcelChartInfo done = binder.getChartInfo((ChartFieldInfo) p[1], (BindChartInfo) p[0]);
				if (ready == null)
					ready = new ArrayList<ExcelChartInfo>();
				ready.add(done);
				pending.removeElementAt(i);
			} else {
				i++;
			}
		}
		// Groups within the ending one are not reached again, so their cells are dropped.
		for (java.util.Enumeration e = cells.keys(); e.hasMoreElements();) {
			GroupStructure g = (GroupStructure) e.nextElement();
			if (g != ending && g.isIn(ending))
				cells.remove(g);
		}
		// When the current group is the structure itself every cell goes; otherwise only the
		// ending group's, leaving the outer groups' copies.
		if (ending == structure)
			cells.clear();
		else
			cells.remove(ending);
	}

	/** the charts bound so far, taken away; null when none */
	public List<ExcelChartInfo> getReadyWriteChart() {
		List<ExcelChartInfo> r = ready;
		// Cleared so each bound chart is handed out only once.
		ready = null;
		return r;
	}
}
