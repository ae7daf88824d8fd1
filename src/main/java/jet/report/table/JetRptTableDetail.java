package jet.report.table;

import jet.datastream.DSTemplatible;

/**
 * A detail row: shown for each record.
 */
public class JetRptTableDetail extends JetRptTableRowObject {
	public JetRptTableDetail() {
		super(DSTemplatible.TABLE_DETAIL);
	}

	/**
	 * Field initializers run only after super(...) returns, so dataLevel does not exist yet while
	 * the super constructor runs.
	 */
	public jet.controls.JetNumber dataLevel = new jet.controls.JetNumber(this, "DataLevel", 0);

	/**
	 * The group level whose records the row shows; 0 for every record.
	 */
	public int getDataLevel() {
		return dataLevel.get();
	}

	public void setDataLevel(int level) {
		dataLevel.set(level);
	}

	public String getInstancePrefix() {
		return "TableDetail";
	}
}
