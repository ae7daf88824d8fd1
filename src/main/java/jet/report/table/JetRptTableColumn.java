package jet.report.table;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.VisualBox;
import jet.report.JetRptObject;

/**
 * A column of a table: its width, whether it is hidden, and what it is bound to. The column type
 * is 0 for a group column, 1 detail, 2 summary and 3 a plain column; a special detail column is
 * made for a field that has no column of its own.
 */
public class JetRptTableColumn extends JetRptObject implements VisualBox {
	/**
	 * The width is 0 until it is set.
	 */
	public JetUnitNumber colWidth = new JetUnitNumber(this, "ColWidth", 0);
	public JetBoolean hide = new JetBoolean(this, "Invisible", false);
	public JetBoolean suppressed = new JetBoolean(this, "Suppressed", false);
	public JetString bindDataName = new JetString(this, "BindDataName");
	public JetBoolean special = new JetBoolean(this, "Special", false);

	public JetRptTableColumn() {
	}

	public JetRptTableColumn(boolean isSpecial) {
		special.set(isSpecial);
	}

	/**
	 * Subclasses override this with 0 for group, 1 for detail and 2 for summary; the base class
	 * reports 3.
	 */
	public int getTableColumnType() {
		return 3;
	}

	public boolean isSpecial() {
		return special.get();
	}

	/**
	 * These getters return the property objects themselves, so a caller can change them in place.
	 */
	public JetUnitNumber getWidth() {
		return colWidth;
	}

	public JetBoolean getInvisible() {
		return hide;
	}

	public JetBoolean getSuppressed() {
		return suppressed;
	}

	/**
	 * This reads the same property that getInvisible returns.
	 */
	public boolean isInvisible() {
		return hide.get();
	}

	public String getBindDataName() {
		return bindDataName.get();
	}

	public void setBindDataName(String name) {
		bindDataName.set(name);
	}

	public String getInstancePrefix() {
		return "TableColumn";
	}

	public boolean canBeBrowse() {
		return false;
	}
}
