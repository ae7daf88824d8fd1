package jet.rptengine.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetProperty;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSChartDataLoader;
import jet.datastream.DSChartPlatform;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReport;
import chart.ChartDefinition;
import jet.report.chart.JetRptChartPlatform;
import jet.report.link.Linkable;
import jet.report.link.SimpleLinkValue;
import jet.reportset.JetRptReport;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.creator.SimpleComponentCreator;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.Propertiable;

/**
 * What the layout reads of a template at run time: its properties for a record (a property a
 * formula changes takes the formula's value in the record), its links, and the formulas its
 * properties use.
 */
public class RunTimeTools {
	/** A result of the template only to read its properties against a record. */
	private static JRVisiableResult probe(JRObjectTemplate t) {
		// A new result for each call; nothing is kept between calls.
		JRVisiableResult r = new JRVisiableResult();
		r.setTemplate(t);
		return r;
	}

	// ---- properties of a template for a record

	public boolean isInvisible(JRObjectTemplate t, JRecord rec) {
		return t.getInvisible(probe(t), rec);
	}

	public boolean isSuppressed(JRObjectTemplate t, JRecord rec) {
		return t.getSuppressed(probe(t), rec);
	}

	public boolean isSuppressIfNoRecord(JRObjectTemplate t, JRecord rec) {
		return t.getSuppressedIfNoRecords(probe(t), rec);
	}

	public boolean isSuppressEmpty(JRObjectTemplate t, JRecord rec) {
		if (t instanceof JetRptSubReport)
			return ((JetRptSubReport) t).getSuppressEmpty(probe(t), rec);
		// Other templates read the SuppressEmpty property, false when it is absent or not a
		// Boolean.
		return bool(getPropertyByNameWithDefault(t, "SuppressEmpty", rec), false);
	}

	public boolean isSuppressBlankSection(JetRptSection s, JRecord rec) {
		return s.getSuppressBlankSection(probe(s), rec);
	}

	public boolean isUnderlay(JetRptSection s, JRecord rec) {
		return s.getUnderlay(probe(s), rec);
	}

	public boolean isSuppressInLastPage(JetRptPageFooterPanel f, JRecord rec) {
		return f.getSuppressInLastPage(probe(f), rec);
	}

	public boolean isEmbedded(JetRptSubReport rpt, JRecord rec) {
		return rpt.getEmbedded(probe(rpt), rec);
	}

	public int getX_Value(JRObjectTemplate t, JRecord rec) {
		return t.getX(probe(t), rec);
	}

	public int getY_Value(JRObjectTemplate t, JRecord rec) {
		return t.getY(probe(t), rec);
	}

	public int getWidth_Value(JRObjectTemplate t, JRecord rec) {
		return t.getWidth(probe(t), rec);
	}

	public int getHeight_Value(JRObjectTemplate t, JRecord rec) {
		return t.getHeight(probe(t), rec);
	}

	public boolean getTOCAnchor(JRObjectTemplate t, JRecord rec) {
		return bool(getPropertyByNameWithDefault(t, "TOCAnchor", rec), false);
	}

	public String getTOCDisplayValue(JRObjectTemplate t, JRecord rec) {
		Propertiable p = getPropertyByNameWithDefault(t, "AnchorDispValue", rec);
		Object o = p == null ? null : p.getObject();
		return o == null ? null : o.toString();
	}

	public boolean isTilingDetail(JetRptSection s) {
		return s instanceof JetRptDetailPanel && ((JetRptDetailPanel) s).bNTileDetailSection;
	}

	public boolean isTilingHorizontal(JetRptSection s) {
		return s instanceof JetRptDetailPanel && ((JetRptDetailPanel) s).bNTileHorizontal;
	}

	public int getTopAttachY(JetRptGeometryObject g) {
		return g.iNTopAttachPosY;
	}

	public int getBottomAttachY(JetRptGeometryObject g) {
		return g.iNBottomAttachPosY;
	}

	/** Whether the template shows a field of the data (a property bound to a column or formula). */
	public boolean hasMappingFld(JRObjectTemplate t) {
		return !mappingNames(t).isEmpty();
	}

	/** Whether a field the template shows is among the denied ones. */
	public boolean isDenyByCLS(JRObjectTemplate t, Vector deniedFlds) {
		List<String> names = mappingNames(t);
		for (int i = 0; i < deniedFlds.size(); i++)
			if (names.contains(String.valueOf(deniedFlds.elementAt(i)).toUpperCase()))
				return true;
		return false;
	}

	private static List<String> mappingNames(JRObjectTemplate t) {
		List<String> ret = new ArrayList<String>();
		// Names come from ColumnName, RuntimeColumnName and every property changed by another
		// object, trimmed, upper-cased and without duplicates.
		add(ret, t.getPropertyByName("ColumnName"));
		add(ret, t.getPropertyByName("RuntimeColumnName"));
		Enumeration<JetProperty> e = t.getProperties().elements();
		while (e.hasMoreElements()) {
			JetProperty p = e.nextElement();
			if (p.isChangeByOther())
				add(ret, String.valueOf(p.getChangeByObject()));
		}
		return ret;
	}

	private static void add(List<String> l, Object o) {
		if (o instanceof Propertiable)
			o = ((Propertiable) o).getObject();
		String s = o == null ? null : o.toString().trim().toUpperCase();
		// A name empty after trimming is dropped.
		if (s != null && s.length() > 0 && !l.contains(s))
			l.add(s);
	}

	public String getMainColumn(JetRptSubLink link) {
		return getMainColumnName(link);
	}

	public String getSubColumn(JetRptSubLink link) {
		return getSubColumnName(link);
	}

	/** The column (or business view column, upper-cased) of the parent a sub link reads. */
	public static String getMainColumnName(JetRptSubLink link) {
		String s = link.getMainColumn();
		// Only the business view fallback is upper-cased; a plain column keeps its case.
		if (s == null || s.length() == 0)
			s = String.valueOf(link.blMainColumn.get()).toUpperCase();
		return s;
	}

	/** The column (or business view column, upper-cased) of the linked data a sub link sets. */
	public static String getSubColumnName(JetRptSubLink link) {
		String s = link.getSubColumn();
		if (s == null || s.length() == 0)
			s = String.valueOf(link.blSubColumn.get()).toUpperCase();
		return s;
	}

	/** Link filters of the link report are set by the link that runs it. */
	public void doLinkReportFilter(JetRptReport subReport) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, 6300161, subReport);
	}

	/** Whether the headers and footers of a linked report are shown. */
	public boolean isShowHeaderFooter(JetRptReport report) {
		// A null report shows them, and so does a missing or non-Boolean property.
		return report == null || bool(report.getPropertyByName("ShowHeaderFooter"), true);
	}

	// ---- static tools

	private static boolean bool(Propertiable p, boolean def) {
		Object o = p == null ? null : p.getObject();
		// Anything but a Boolean, a string "true" included, gives the default.
		return o instanceof Boolean ? ((Boolean) o).booleanValue() : def;
	}

	/** The property for the record, the template's own when the record gives none. */
	public static Propertiable getPropertyByNameWithDefault(JRObjectTemplate t, String name, Record rec) {
		Propertiable p = null;
		// Without a record the template's own property is returned directly.
		if (rec != null)
			p = probe(t).getPropertyByName(name, rec);
		return p != null ? p : t.getPropertyByName(name);
	}

	/** The group name made fit for an anchor: characters anchors cannot hold become '_'. */
	public static String cover(String name) {
		if (name == null)
			return null;
		StringBuilder sb = new StringBuilder(name.length());
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// Control characters and the listed ones become '_', so the length is kept: "A<B"
			// gives "A_B".
			sb.append(c < ' ' || "\"'<>&#%".indexOf(c) >= 0 ? '_' : c);
		}
		return sb.toString();
	}

	public static boolean isLinkable(JetRptObject t) {
		return t instanceof Linkable && ((Linkable) t).isLinkable();
	}

	public static SimpleLinkValue getSimpleLinkValue(JetRptObject t) {
		return t instanceof Linkable ? ((Linkable) t).getSimpleLinkValue() : null;
	}

	public static JetProperty getLinkProperty(JRObjectTemplate t) {
		return t instanceof Linkable ? ((Linkable) t).getLinkProperty() : null;
	}

	public static String getLinkTemplateInstName(JetRptObject t) {
		return t.getInstName();
	}

	public static boolean checkParameterName(ExecuteEnv env, String name) {
		return name != null && env.getParameter(name) != null;
	}

	/** The names of the formulas (runtime names, upper-cased) the template's properties use. */
	public static ArrayList parseComponentProperty(JetRptObject t, ExecuteEnv env) {
		ArrayList ret = new ArrayList();
		// Without an env or a data container, names are not mapped to runtime names.
		ContainerRuntimeNameMap map = env == null || EngineTools.getDataContainer(t) == null ? null : env.getCurrentRuntimeColMap(t);
		Enumeration<JetProperty> e = t.getProperties().elements();
		while (e.hasMoreElements()) {
			JetProperty p = e.nextElement();
			// A runtime change-by wins over the design one, and is taken as it is; only design
			// names go through the map.
			Object by = p.isSetRuntimeChgBy() ? p.getRuntimeChangeBy() : p.isChangeByOther() ? p.getChangeByObject() : null;
			if (by == null || by.toString().length() == 0)
				continue;
			String n = by.toString();
			if (!p.isSetRuntimeChgBy() && map != null)
				n = map.getRuntimeColumnName(t, n);
			// Upper-cased after mapping; duplicates are dropped, first order kept.
			n = n.toUpperCase();
			if (!ret.contains(n))
				ret.add(n);
		}
		return ret;
	}

	/**
	 * The formulas of a chart component's properties: [0] those the chart's own data does not
	 * give (read from the parent's record), [1] its own.
	 */
	public static ArrayList[] parseChartComponentProperty(JRObjectTemplate t, ExecuteEnv env) {
		ArrayList all = parseComponentProperty(t, env);
		ArrayList[] ret = { new ArrayList(), new ArrayList() };
		// env must be non-null when the template has a data container.
		JetRptDataContainer dc = (JetRptDataContainer) EngineTools.getDataContainer(t);
		FormulaQueue fq = dc == null ? null : env.getFormulaQueue(dc);
		Vector own = fq == null ? null : fq.getContainerQueue();
		for (int i = 0; i < all.size(); i++) {
			String n = (String) all.get(i);
			boolean mine = false;
			for (int j = 0; !mine && own != null && j < own.size(); j++)
				mine = n.equalsIgnoreCase(((JetRptFormula) own.elementAt(j)).getName());
			// With property formulas A and B and the chart's queue holding b, [0] is {A} and [1]
			// is {B}; names match ignoring case.
			ret[mine ? 1 : 0].add(n);
		}
		return ret;
	}

	/** Category or series given as "@parameter" takes the parameter's value. */
	public static void checkCategoryAndSeries(Hashtable params, DSChartPlatform platform) {
		ChartDefinition def = platform.getDataLoader().getChartDefinition();
		if (def == null || params == null)
			return;
		String c = paramValue(params, def.getCategory());
		if (c != null)
			def.setCategory(c);
		String s = paramValue(params, def.getSeries());
		if (s != null)
			def.setSeries(s);
	}

	private static String paramValue(Hashtable params, String name) {
		// "@region" is looked up as "REGION"; a missing parameter or a null value leaves the name
		// as it is.
		if (name == null || !name.startsWith("@"))
			return null;
		ParamDesc p = (ParamDesc) params.get(name.substring(1).toUpperCase());
		DbValue v = p == null ? null : p.getValue();
		return v == null || v.isNull() ? null : v.toString();
	}

	/** Maps the chart's category, series and value names to the runtime column names of the run. */
	public static void CheckQualifyValueNames(ChartDefinition def, DSChartPlatform platform, ExecuteEnv env) {
		JRObjectTemplate t = (JRObjectTemplate) platform.getTemplate();
		ContainerRuntimeNameMap map = env.getCurrentRuntimeColMap(t);
		// The map is read before def is checked, so env must be non-null even for a null
		// definition.
		if (def == null || map == null)
			return;
		Hashtable tab = platform.getRunTimeColumnTab();
		if (tab == null)
			platform.setRunTimeColumnTab(tab = new Hashtable());
		Vector<String> names = new Vector<String>();
		if (def.getCategory() != null)
			names.add(def.getCategory());
		if (def.getSeries() != null)
			names.add(def.getSeries());
		String[] v = def.getIndexedValueNames();
		for (int i = 0; v != null && i < v.length; i++)
			names.add(v[i]);
		// A name already in the table keeps its mapping, and a repeated name is mapped once.
		for (String n : names)
			if (!tab.containsKey(n))
				tab.put(n, map.getRuntimeColumnName(t, n));
	}

	/** The names to show for columns: a business view column without its view qualifier. */
	public static Vector<String> getDisplayNameForColumnNames(Vector<String> cols, DSChartPlatform platform,
			ExecuteEnv env, boolean isBV) {
		Vector<String> ret = new Vector<String>();
		for (String c : cols) {
			// "V.Orders.Total" gives "Total"; only the part after the last dot is kept, and null
			// stays null.
			if (isBV && c != null && c.lastIndexOf('.') >= 0)
				c = c.substring(c.lastIndexOf('.') + 1);
			ret.add(c);
		}
		return ret;
	}

	/**
	 * The chart data of a group tree: the first level group names are the categories, the second
	 * level ones the series (when the chart has series), and each value column of the chart gives,
	 * per series and category, the value of the group (its summary, else its first record's).
	 */
	public static void makechartdata(Group root, DSChartPlatform platform) {
		if (root == null)
			return;
		// Subgroups are read only after the whole tree is ready.
		root.waitWholeReady();
		DSChartDataLoader dl = platform.getDataLoader();
		ChartDefinition def = dl.getChartDefinition();
		String[] values = dl.getYNames();
		Vector catGroups = root.getAvailSubgroups();
		List categories = new ArrayList();
		List serieses = def != null && def.getSeries() != null ? new ArrayList() : null;
		for (int i = 0; i < catGroups.size(); i++) {
			Group c = (Group) catGroups.elementAt(i);
			categories.add(String.valueOf(c.getGroupName()));
			// Series names are kept once each, in the order first met over the categories.
			for (int j = 0; serieses != null && j < c.getAvailSubgroups().size(); j++) {
				String s = String.valueOf(((Group) c.getAvailSubgroups().elementAt(j)).getGroupName());
				if (!serieses.contains(s))
					serieses.add(s);
			}
		}
		List cube = new ArrayList();
		JRecord rec = null;
		try {
			// When no record can be made, the error is logged and values come from group level
			// values only.
			rec = root.getDbBuffer() == null ? null : root.getDbBuffer().createRecord();
		} catch (Exception e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
		// The cube is indexed value, series, category: 2 values, 3 series and 4 categories give 2
		// slices of 3 rows of 4.
		for (int v = 0; values != null && v < values.length; v++) {
			List slice = new ArrayList();
			int ns = serieses == null ? 1 : serieses.size();
			for (int s = 0; s < ns; s++) {
				List row = new ArrayList();
				for (int c = 0; c < catGroups.size(); c++) {
					Group g = (Group) catGroups.elementAt(c);
					if (serieses != null) {
						Group sg = null;
						Vector sub = g.getAvailSubgroups();
						for (int k = 0; k < sub.size() && sg == null; k++)
							if (String.valueOf(((Group) sub.elementAt(k)).getGroupName()).equals(serieses.get(s)))
								sg = (Group) sub.elementAt(k);
						// A category without this series leaves g null, so that cell gets the
						// chart data of a null value.
						g = sg;
					}
					row.add(DSChartDataLoader.getChartData(value(g, values[v], rec)));
				}
				slice.add(row);
			}
			cube.add(slice);
		}
		platform.setCategories(categories);
		if (serieses != null)
			platform.setSerieses(serieses);
		platform.setDataCube(cube);
		// Marked ready only after categories, series and cube are all set.
		platform.setDataReady(true);
	}

	private static DbValue value(Group g, String name, JRecord rec) {
		if (g == null)
			return null;
		DbValue v = g.getGroupLevelValue(name);
		if (v == null && rec != null) {
			// The one record is reused for every group, so it is refreshed before its cell is
			// read.
			g.peekFirstAvailRecord(rec);
			rec.refresh(false);
			v = rec.getCell(name);
		}
		return v;
	}

	/** The record with the chart's own formulas calculated for the group tree. */
	public static JRecord initFormulas(Group root, JRecord rec, ExecuteEnv env, JetRptChartPlatform chart)
			throws JRStopEngineException {
		FormulaQueue fq = env.getFormulaQueue(chart);
		Vector f = fq == null ? null : fq.getContainerQueue();
		// With no own formulas the record is returned unchanged.
		if (f == null || f.isEmpty())
			return rec;
		try {
			return env.calculatePLFormulaHF(chart, root, rec, f, new SimpleComponentCreator(chart, env));
		} catch (JRScheduleException e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
			// A schedule failure is logged and the record returned uncalculated;
			// JRStopEngineException is not caught here.
			return rec;
		}
	}
}
