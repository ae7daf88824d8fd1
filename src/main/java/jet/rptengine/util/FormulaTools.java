package jet.rptengine.util;

import java.util.Vector;

import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.FormulaInfo;
import jet.formula.JavaFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUSummary;

/**
 * What the engine asks of formulas: the kinds of Java formula classes of a container, the
 * aggregations they use, and whether a formula's value depends on where it is placed.
 */
public class FormulaTools {
	/**
	 * These numbers only tell apart the kinds of Java formula classes; nothing in this class reads
	 * them.
	 */
	public static final int TYPE_JAVAFORMULA_CAT = 0;
	public static final int TYPE_JAVAFORMULA_CF = 1;
	public static final int TYPE_JAVAFORMULA_ONFLY = 2;
	public static final int TYPE_JAVAFORMULA_BV = 3;

	public static Vector<AggDesc> getRunTotalAggDescs(JavaFormula jf) {
		return aggDescs(jf, true);
	}

	public static Vector<AggDesc> getDynamicAggDescs(JavaFormula jf) {
		return aggDescs(jf, false);
	}

	/**
	 * Keeps the order of the formula's aggregations; a null formula or one without aggregations
	 * gives an empty vector, never null.
	 */
	private static Vector<AggDesc> aggDescs(JavaFormula jf, boolean runningTotal) {
		Vector<AggDesc> ret = new Vector<AggDesc>();
		Vector<AggDesc> all = jf == null ? null : jf.getAggDescs();
		for (int i = 0; all != null && i < all.size(); i++) {
			AggDesc a = all.elementAt(i);
			if (runningTotal ? a.isRunningTotal() : a.isDynamicSummary())
				ret.addElement(a);
		}
		return ret;
	}

	/** A group by formula. */
	public static boolean isGroupbyFormula(JetUFormulaInterface f) {
		FormulaInfo fi = f.getFormulaInfo();
		return fi != null && fi.isGroupBy();
	}

	/** A formula of the record only: no group, global, page or aggregated value is used. */
	public static boolean isConstRecordLevelPass1Fml(JetUFormulaInterface f) {
		FormulaInfo fi = f.getFormulaInfo();
		// Only the formula's own info is checked, not the formulas it refers to; both lists must
		// be non-null.
		return fi != null && !fi.isGlobal() && !fi.isGroupBy() && !fi.isUsePageVar() && !fi.isRefRunningTotal()
				&& fi.refAggregation.isEmpty() && fi.getAllRefMeasures().isEmpty();
	}

	/**
	 * The dynamic values (measures, summaries, dynamic aggregations) the formula uses, itself or
	 * through the formulas it refers to; null when it uses none, so its value does not depend on
	 * its place.
	 */
	public static Vector parseFormula(Scope scope, JetUFormulaInterface f) {
		Vector ret = new Vector();
		collect(scope, f, ret, new Vector());
		// An empty result is turned into null, which callers read as "no dynamic values".
		return ret.isEmpty() ? null : ret;
	}

	private static void collect(Scope scope, JetUFormulaInterface f, Vector ret, Vector seen) {
		FormulaInfo fi = f.getFormulaInfo();
		// The seen list makes a formula that refers back to itself, directly or through others, be
		// visited once, so the recursion ends.
		if (fi == null || seen.contains(f))
			return;
		seen.addElement(f);
		ret.addAll(fi.getAllRefMeasures());
		for (int i = 0; i < fi.refAggregation.size(); i++) {
			Object a = fi.refAggregation.elementAt(i);
			if (a instanceof Aggregation && ((Aggregation) a).getAggDesc().isDynamicSummary())
				ret.addElement(a);
		}
		// Without a scope the referred formulas are not followed, and only the formula's own
		// measures and aggregations count.
		for (int i = 0; scope != null && i < fi.refFormula.size(); i++) {
			Object o = scope.getResourceObject((String) fi.refFormula.elementAt(i), false);
			if (o instanceof JetUSummary)
				ret.addElement(o);
			else if (o instanceof JetUFormulaInterface)
				collect(scope, (JetUFormulaInterface) o, ret, seen);
		}
	}
}
