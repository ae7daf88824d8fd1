/*
 * Keeps the formulas of a data container in separate queues; the Vector queues ignore a formula
 * that is already present. Per-group queues share one table, keyed by a letter for the kind, the
 * pass and the group index. A queue is created empty on its first add or get, so a get never
 * returns null. Aggregations are pooled per pass and group by AggDesc equality. Page-level
 * formulas are the union of the section and container queues.
 */
package jet.formula;

import java.util.Hashtable;
import java.util.Vector;

import jet.universe.JetUFormula;

/**
 * The formulas of a data container sorted by when the engine computes them: per record (by
 * pass), constant, per section (page level), per group (summaries and running totals by pass
 * and group index), global header and footer summaries, conditional formatting, on-the-fly and
 * measure formulas.
 */
public class FormulaQueue {
	/**
	 * Pass 0 has its own queue; every other pass shares the second one.
	 */
	private final Vector[] byRecord = { new Vector(), new Vector() };
	private final Vector constQueue = new Vector();
	private final Vector containerQueue = new Vector();
	private final Vector fWhere = new Vector();
	private final Vector globalDSum = new Vector();
	/**
	 * Maps a section to its formulas; filled by putSectionQueue.
	 */
	private final Hashtable sectionQueue = new Hashtable();
	private final Hashtable<String, Vector> perGroup = new Hashtable<String, Vector>();
	/**
	 * Formula name to group index; a name never added reads as -1.
	 */
	private final Hashtable<String, Integer> fmlToGroupIdx = new Hashtable<String, Integer>();
	private final Hashtable<String, JetUFormula> cfFormulas = new Hashtable<String, JetUFormula>();
	private final Hashtable<String, JetUFormula> flyFormulas = new Hashtable<String, JetUFormula>();
	private final Hashtable<String, JetRptFormula> cmFormulas = new Hashtable<String, JetRptFormula>();
	private int groupSize;
	private boolean summaryReferenced;

	private Vector queue(String kind, int a, int b) {
		// For example, kind S, pass 1, group 2 gives S1:2. The colon keeps pass 12 group 3 (S12:3)
		// apart from pass 1 group 23 (S1:23).
		String k = kind + a + ":" + b;
		Vector v = perGroup.get(k);
		if (v == null)
			perGroup.put(k, v = new Vector());
		return v;
	}

	private static void addOnce(Vector v, Object o) {
		// contains uses equals, so a formula equal to a queued one is not added twice.
		if (!v.contains(o))
			v.addElement(o);
	}

	public void setGroupSize(int n) {
		groupSize = n;
	}

	public int getGroupSize() {
		return groupSize;
	}

	public void addByRecordFormula(JetRptFormula f, int pass) {
		addOnce(byRecord[pass == 0 ? 0 : 1], f);
	}

	public Vector getByRecordQueue(int pass) {
		return byRecord[pass == 0 ? 0 : 1];
	}

	public void addConstFmlQueue(JetRptFormula f) {
		addOnce(constQueue, f);
	}

	public Vector getConstFmlQueue() {
		return constQueue;
	}

	public void addContainerQueue(JetRptFormula f) {
		addOnce(containerQueue, f);
	}

	public Vector getContainerQueue() {
		return containerQueue;
	}

	public void addFWhere(JetRptFormula f) {
		addOnce(fWhere, f);
	}

	public Vector getFWhere() {
		return fWhere;
	}

	/** Adds the formula to the queue of the section the formula is placed in. */
	public void putSectionQueue(JetRptFormula f, Hashtable formulaToSection) {
		// A formula with no section in the map, or a null map, is not queued anywhere.
		Object sec = formulaToSection == null ? null : formulaToSection.get(f.getName());
		if (sec == null)
			return;
		Vector v = (Vector) sectionQueue.get(sec);
		if (v == null)
			sectionQueue.put(sec, v = new Vector());
		addOnce(v, f);
	}

	public Hashtable getSectionQueue() {
		return sectionQueue;
	}

	/** The formulas computed by page: those of the sections and of the container. */
	public Vector getPageLevelFormular() {
		// Section formulas come first, in the table's unordered iteration, then container
		// formulas; a formula found in both appears once.
		Vector ret = new Vector();
		for (Object v : sectionQueue.values())
			for (Object f : (Vector) v)
				addOnce(ret, f);
		for (Object f : containerQueue)
			addOnce(ret, f);
		return ret;
	}

	public Vector getPageLevelFormulaNames() {
		Vector ret = new Vector();
		for (Object f : getPageLevelFormular())
			ret.addElement(((JetRptFormula) f).getName());
		return ret;
	}

	public void addSumFormula(JetRptFormula f, int pass, int groupIdx, int groupSize) {
		addOnce(queue("S", pass, groupIdx), f);
	}

	public Vector getSumFmlQueue(int pass, int groupIdx) {
		return queue("S", pass, groupIdx);
	}

	/** Adds the aggregation to the group's queue, or gives the equal one already there. */
	public Aggregation addSumFunction(Aggregation a, int pass, int groupIdx, int groupSize) {
		Vector v = queue("F", pass, groupIdx);
		// AggDesc.equals compares function, upper-cased field, group and the two flags, so SUM(a)
		// and SUM(A) share one entry. Callers should use the returned aggregation.
		for (Object o : v)
			if (((Aggregation) o).getAggDesc().equals(a.getAggDesc()))
				return (Aggregation) o;
		v.addElement(a);
		return a;
	}

	public Vector getSumFuncQueue(int pass, int groupIdx) {
		return queue("F", pass, groupIdx);
	}

	public void addRunningTotalFormula(JetRptFormula f, int pass, int groupIdx, int groupSize) {
		addOnce(queue("R", pass, groupIdx), f);
	}

	public Vector getRunningTotalFmlQueue(int pass, int groupIdx) {
		return queue("R", pass, groupIdx);
	}

	public void addGlobalHSumQueue(JetRptFormula f, int groupIdx, int groupSize) {
		// Header, footer and measure queues always use pass 0 in their key.
		addOnce(queue("H", 0, groupIdx), f);
	}

	public Vector getGlobalHSumQueue(int groupIdx) {
		return queue("H", 0, groupIdx);
	}

	public void addGlobalFSumQueue(JetRptFormula f, int groupIdx, int groupSize) {
		addOnce(queue("G", 0, groupIdx), f);
	}

	public Vector getGlobalFSumQueue(int groupIdx) {
		return queue("G", 0, groupIdx);
	}

	public void addGlobalDSumQueue(JetRptFormula f) {
		addOnce(globalDSum, f);
	}

	public Vector getGlobalDSumQueue() {
		return globalDSum;
	}

	public void addCMQueue(JetRptFormula f, int groupIdx, int groupSize) {
		addOnce(queue("M", 0, groupIdx), f);
	}

	public Vector getCMFmlQueue(int groupIdx) {
		return queue("M", 0, groupIdx);
	}

	public void addCMFormula(String name, JetRptFormula f) {
		// A later formula under the same name replaces the earlier one, as in the CF and
		// on-the-fly tables.
		cmFormulas.put(name, f);
	}

	public Hashtable<String, JetRptFormula> getCMFormulaQueue() {
		return cmFormulas;
	}

	public void addFmlToGroupIdx(JetRptFormula f, int groupIdx) {
		fmlToGroupIdx.put(f.getName(), groupIdx);
	}

	public int getGroupIdxOf(String name) {
		Integer i = fmlToGroupIdx.get(name);
		return i == null ? -1 : i;
	}

	public void addCFFormulas(String name, JetUFormula f) {
		cfFormulas.put(name, f);
	}

	public Hashtable<String, JetUFormula> getCFFormulas() {
		return cfFormulas;
	}

	public void addFlyFormulas(String name, JetUFormula f) {
		flyFormulas.put(name, f);
	}

	public Hashtable<String, JetUFormula> getFlyFormulas() {
		return flyFormulas;
	}

	public boolean hasSummaryReferncedFml() {
		return summaryReferenced;
	}

	public void setHasSummaryReferncedFml(boolean b) {
		summaryReferenced = b;
	}
}
