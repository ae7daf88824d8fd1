/*
 * Holds what parsing found about one formula and saves it as one property string. The string has
 * semicolon-separated parts: version, eight flag digits, type, then seven comma-joined name lists.
 * toUnitString writes it and setUnitValue reads it back, with set and toString delegating to them.
 * refAggregation, refMeasureExpression, aggdesc and root are not in that string, so they carry
 * over only through copyTo and clone. copyTo gives the copy new Vectors, but aggdesc and root stay
 * shared.
 */
package jet.formula;

import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.formula.application.cm.MeasureExpression;

/**
 * What parsing a formula found out: its type, whether it parsed, the names, aggregations and
 * measures it refers to and the kinds of variables it uses. Saved with its owner as a property.
 */
public class FormulaInfo extends JetProperty implements Cloneable {
	public static final String CURRENT_VERSION = "1.16";
	/**
	 * Written first in the saved string; getMajorVersion and getMinorVersion read its
	 * dot-separated parts.
	 */
	public String Version = CURRENT_VERSION;
	public SymbolInfo formulatype;
	public boolean parseOK;
	public boolean isGlobal;
	public boolean isGroupby;
	public Vector GroupbyNames = new Vector();
	public Vector refFormula = new Vector();
	public Vector refDBfield = new Vector();
	public Vector refParameter = new Vector();
	public Vector refMeasure = new Vector();
	public Vector refAggregation = new Vector();
	public Vector refMeasureExpression = new Vector();
	public Vector refSysVars = new Vector();
	public Vector calledFunctions = new Vector();
	public AggDesc aggdesc;
	public transient SqlwNode root;
	private boolean useSysVar;
	private boolean usePageVar;
	private boolean nextPrev;
	private boolean noRecordCalled;
	private boolean refRunningTotal;

	public FormulaInfo() {
	}

	public FormulaInfo(JetObject parent, String name) {
		super(parent, name);
	}

	public boolean isGlobal() {
		return isGlobal;
	}

	public boolean isGroupBy() {
		return isGroupby;
	}

	public boolean isSysVar() {
		return useSysVar;
	}

	public void setUseSysVar(boolean b) {
		useSysVar = b;
	}

	public boolean isSysVarReferred(String name) {
		// Names are compared upper-cased, so refSysVars must hold upper-case names; a null name
		// throws.
		return refSysVars.contains(name.toUpperCase());
	}

	public boolean isUsePageVar() {
		return usePageVar;
	}

	public void setUsePageVar(boolean b) {
		usePageVar = b;
	}

	public boolean isNextPrev() {
		return nextPrev;
	}

	public void setNextPrev(boolean b) {
		nextPrev = b;
	}

	public boolean isNoRecordCalled() {
		return noRecordCalled;
	}

	public void setIsNoRecordCalled(boolean b) {
		noRecordCalled = b;
	}

	public boolean isRefRunningTotal() {
		return refRunningTotal;
	}

	public void setRefRunningTotal(boolean b) {
		refRunningTotal = b;
	}

	public int getMajorVersion() {
		return version(0);
	}

	public int getMinorVersion() {
		return version(1);
	}

	private int version(int i) {
		try {
			// A missing part or a non-number gives 0. For example, 1.16 gives major 1 and minor
			// 16, while 1 gives minor 0.
			return Integer.parseInt(Version.split("\\.")[i]);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** The measures referred to directly and through measure expressions. */
	public Vector getAllRefMeasures() {
		// Direct measures come first and keep their order; a measure named only through an
		// expression is added once.
		Vector ret = new Vector(refMeasure);
		for (int i = 0; i < refMeasureExpression.size(); i++) {
			String m = ((MeasureExpression) refMeasureExpression.elementAt(i)).getMeasureName();
			if (!ret.contains(m))
				ret.addElement(m);
		}
		return ret;
	}

	public void copyTo(FormulaInfo d) {
		d.Version = Version;
		d.formulatype = formulatype == null ? null : (SymbolInfo) formulatype.clone();
		d.parseOK = parseOK;
		d.isGlobal = isGlobal;
		d.isGroupby = isGroupby;
		d.GroupbyNames = new Vector(GroupbyNames);
		d.refFormula = new Vector(refFormula);
		d.refDBfield = new Vector(refDBfield);
		d.refParameter = new Vector(refParameter);
		d.refMeasure = new Vector(refMeasure);
		d.refAggregation = new Vector(refAggregation);
		d.refMeasureExpression = new Vector(refMeasureExpression);
		d.refSysVars = new Vector(refSysVars);
		d.calledFunctions = new Vector(calledFunctions);
		d.aggdesc = aggdesc;
		d.root = root;
		d.useSysVar = useSysVar;
		d.usePageVar = usePageVar;
		d.nextPrev = nextPrev;
		d.noRecordCalled = noRecordCalled;
		d.refRunningTotal = refRunningTotal;
	}

	public Object clone() {
		// Built with the no-argument constructor, then filled by copyTo.
		FormulaInfo f = new FormulaInfo();
		copyTo(f);
		return f;
	}

	/** Saved form: version, flags, type, then the referred names, each list joined by commas. */
	public String toUnitString() {
		StringBuffer sb = new StringBuffer(Version).append(';');
		// The flags are one run of eight 0/1 digits whose positions setUnitValue reads back in
		// this same order.
		sb.append(parseOK ? 1 : 0).append(isGlobal ? 1 : 0).append(isGroupby ? 1 : 0).append(useSysVar ? 1 : 0)
				.append(usePageVar ? 1 : 0).append(nextPrev ? 1 : 0).append(noRecordCalled ? 1 : 0).append(refRunningTotal ? 1 : 0);
		// The type part is data type, attribute and sum flag, for example 2,0,0; it is empty when
		// there is no type.
		sb.append(';').append(formulatype == null ? "" : formulatype.getDataType() + "," + formulatype.getAttr() + "," + (formulatype.IsSum() ? 1 : 0));
		// This list order must match setUnitValue. A name must not contain a comma or semicolon,
		// since these separate the parts.
		Vector[] lists = { GroupbyNames, refFormula, refDBfield, refParameter, refMeasure, refSysVars, calledFunctions };
		for (int i = 0; i < lists.length; i++) {
			sb.append(';');
			for (int j = 0; j < lists[i].size(); j++)
				sb.append(j > 0 ? "," : "").append(lists[i].elementAt(j));
		}
		return sb.toString();
	}

	public void setUnitValue(String s) {
		// Null or empty input leaves every field as it was.
		if (s == null || s.length() == 0)
			return;
		// The -1 limit keeps trailing empty parts, so each part stays at its position.
		String[] p = s.split(";", -1);
		Version = p[0];
		String f = p.length > 1 ? p[1] : "";
		boolean[] b = new boolean[8];
		// A shorter flag run leaves the remaining flags false.
		for (int i = 0; i < b.length && i < f.length(); i++)
			b[i] = f.charAt(i) == '1';
		parseOK = b[0];
		isGlobal = b[1];
		isGroupby = b[2];
		useSysVar = b[3];
		usePageVar = b[4];
		nextPrev = b[5];
		noRecordCalled = b[6];
		refRunningTotal = b[7];
		if (p.length > 2 && p[2].length() > 0) {
			String[] t = p[2].split(",");
			// A type part with fewer than three values or a non-number throws here.
			formulatype = new SymbolInfo(null, Integer.parseInt(t[0]), Integer.parseInt(t[1]));
			formulatype.setSum("1".equals(t[2]));
		}
		// Every list is replaced even when its part is absent, so a short string clears the later
		// lists. StringTokenizer skips empty names.
		Vector[] lists = { GroupbyNames = new Vector(), refFormula = new Vector(), refDBfield = new Vector(), refParameter = new Vector(),
				refMeasure = new Vector(), refSysVars = new Vector(), calledFunctions = new Vector() };
		for (int i = 0; i < lists.length && i + 3 < p.length; i++)
			for (StringTokenizer st = new StringTokenizer(p[i + 3], ","); st.hasMoreTokens();)
				lists[i].addElement(st.nextToken());
	}

	public void set(String s) {
		setUnitValue(s);
	}

	public String toString() {
		return toUnitString();
	}

	public Object getValue() {
		return this;
	}

	/** Its fields hold the value, so it is always saved. */
	public boolean isNull() {
		return false;
	}
}
