package jet.rptengine.util;

import java.util.Hashtable;

import jet.dataengine.api.dbbuffer.JRecord;

/**
 * Carries the record a layout requirement is checked against, and hands back the name of the
 * formula that decided it (its runtime column name when the run maps it).
 */
public class AssistorImpl {
	private AssistorImpl parent;
	private JRecord rec;
	private String changByFormulaName;
	private Hashtable runtimeColTab;

	/** @param parent the assistor of the enclosing run, null for a report's own */
	public AssistorImpl(AssistorImpl parent) {
		this.parent = parent;
	}

	public JRecord getRec() {
		return rec;
	}

	public void setRec(JRecord rec) {
		this.rec = rec;
	}

	public void resetStatus() {
		// Clears the name so that the next check does not hand back one left from an earlier
		// check.
		changByFormulaName = null;
	}

	public void setChangByFormulaName(String name) {
		changByFormulaName = name;
	}

	public String getChangByFormulaName() {
		// Uses its own table first, else the parent's; only one level up is looked at.
		Hashtable t = runtimeColTab != null ? runtimeColTab : parent == null ? null : parent.runtimeColTab;
		Object mapped = t == null || changByFormulaName == null ? null : t.get(changByFormulaName);
		// A name with no mapping, or with no table, comes back unchanged; null stays null.
		return mapped != null ? mapped.toString() : changByFormulaName;
	}

	public void setRuntimeColTab(Hashtable runtimeColTab) {
		this.runtimeColTab = runtimeColTab;
	}
}
