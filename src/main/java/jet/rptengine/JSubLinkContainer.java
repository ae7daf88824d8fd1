package jet.rptengine;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReturnValue;
import jet.reportset.DataSet;
import jet.rptengine.creator.BandedExecuteEnv;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.creator.SubRptEnv;
import jet.rptengine.util.RunTimeTools;
import jet.util.DbValueComparer;

/**
 * The sub links of a data container with their values from the parent's current record: each a
 * condition on a column of the container (the sub column) against the value of the main column
 * (a parameter of the parent engine, or a cell of the record).
 */
public class JSubLinkContainer {
	private Vector subLinks = new Vector();
	private Vector dcNames = new Vector();
	private DataSet dataSet;

	public JSubLinkContainer() {
	}

	public JSubLinkContainer(JetRptDataContainer container) {
		if (container != null)
			dcNames.addElement(container.getInstName());
	}

	/** The conditions (DbValueComparer), sub column against the main column's value. */
	public List getSubLinks() {
		return subLinks;
	}

	public List getDataContainerNames() {
		return dcNames;
	}

	public void setDataSet(DataSet dataSet) {
		this.dataSet = dataSet;
	}

	public DataSet getDataSet() {
		return dataSet;
	}

	private static DbValue value(JReportEngine eng, String main, JRecord record) {
		// An engine parameter named like the main column wins over a record cell of that name. The
		// parameter's value is returned as is, while a cell is cloned.
		ParamDesc p = eng == null || main == null ? null : eng.getParameter(main);
		if (p != null)
			return p.getValue();
		DbValue v = record == null || main == null ? null : record.getCell(main);
		return v == null ? null : (DbValue) v.clone();
	}

	private void add(JReportEngine eng, JetRptSubLink link, JRecord record) {
		String sub = RunTimeTools.getSubColumnName(link);
		DbValueComparer c = null;
		// Sub columns match ignoring case, so a second link on one column reuses its comparer. Its
		// operator and value are overwritten, and the last link wins.
		for (int i = 0; i < subLinks.size() && c == null; i++)
			if (((DbValueComparer) subLinks.elementAt(i)).columnName.equalsIgnoreCase(sub))
				c = (DbValueComparer) subLinks.elementAt(i);
		if (c == null) {
			c = new DbValueComparer();
			c.columnName = sub;
			subLinks.addElement(c);
		}
		String op = link.getOperator();
		// A missing or blank operator means equals; otherwise the trimmed name is looked up.
		c.operator = op == null || op.trim().length() == 0 ? DbValueComparer.EQUALS : DbValueComparer.getOperatorForName(op.trim());
		c.value = value(eng, RunTimeTools.getMainColumnName(link), record);
	}

	/**
	 * Adds to the existing conditions without clearing them.
	 */
	public void initialSubLinks(JReportEngine eng, JetRptSubLink link, JRecord record) {
		add(eng, link, record);
	}

	public void initialSubLinks(JReportEngine eng, Vector links, JRecord record) {
		// Earlier conditions are cleared first; a null list leaves none.
		subLinks.removeAllElements();
		for (int i = 0; links != null && i < links.size(); i++)
			add(eng, (JetRptSubLink) links.elementAt(i), record);
	}

	/**
	 * The sub links of a sub report: those of the link container (for the components it targets)
	 * and the parameter links.
	 */
	public void initialSubLinks(SubRptEnv env, JetRptSubLinkContainer container, List paramLinks, JRecord record) {
		// dcNames is not cleared, so target names build up across calls, each kept once.
		subLinks.removeAllElements();
		JReportEngine eng = env.getEngine();
		if (container != null) {
			Vector t = container.targetCompInst.get();
			for (int i = 0; t != null && i < t.size(); i++)
				if (!dcNames.contains(t.elementAt(i)))
					dcNames.addElement(t.elementAt(i));
			List l = container.getSubLinks();
			// The container's getSubLinks() must not be null here.
			for (int i = 0; i < l.size(); i++)
				add(eng, (JetRptSubLink) l.get(i), record);
		}
		// Parameter links come after the container's, so on the same sub column they override it.
		for (int i = 0; paramLinks != null && i < paramLinks.size(); i++)
			add(eng, (JetRptSubLink) paramLinks.get(i), record);
	}

	/**
	 * The values the sub links of the component take from the current record, by sub column (the
	 * parameter of the component's query).
	 */
	public static Hashtable<String, DbValue> getUsedParameters(ExecuteEnv env, JetRptDataContainer comp) {
		Hashtable<String, DbValue> ret = new Hashtable<String, DbValue>();
		// Only a banded env has a current record. Otherwise values come from engine parameters
		// alone.
		JRecord record = env instanceof BandedExecuteEnv ? ((BandedExecuteEnv) env).getCurrentRecord() : null;
		Vector children = comp.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			// Return values are JetRptSubLink too, but they are kept out of the parameters.
			if (o instanceof JetRptSubLink && !(o instanceof JetRptSubReturnValue)) {
				JetRptSubLink link = (JetRptSubLink) o;
				DbValue v = value(env.getEngine(), RunTimeTools.getMainColumnName(link), record);
				// Links with no value are left out, since Hashtable takes no null values. Keys are
				// upper-cased, so names differing only in case share one entry and the later link
				// wins.
				if (v != null)
					ret.put(RunTimeTools.getSubColumnName(link).toUpperCase(), v);
			}
		}
		return ret;
	}
}
