package jet.report.table;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.report.JetRptSection;

/**
 * A row of a table holding its cells. An inline row is shown in a column of the detail
 * (refXIndex) instead of across the table.
 */
public abstract class JetRptTableRowObject extends JetRptSection {
	public JetBoolean inline = new JetBoolean(this, "Inline", false);
	/**
	 * -1 while the row is not tied to a column of the detail.
	 */
	public JetNumber refXIndex = new JetNumber(this, "RefXIndex", -1);

	protected JetRptTableRowObject(int objectType) {
		super(true);
		// Each subclass passes its own object type, so the type is set once, at construction.
		setObjectType(objectType);
	}

	public boolean isInline() {
		return inline.get();
	}

	public void setInline(boolean b) {
		inline.set(b);
	}

	public int getRefXIndex() {
		return refXIndex.get();
	}

	public void setRefXIndex(int i) {
		refXIndex.set(i);
	}

	public Vector<JetRptTableCell> getTableCells() {
		Vector<JetRptTableCell> v = new Vector<JetRptTableCell>();
		for (Object o : getChildren())
			if (o instanceof JetRptTableCell)
				v.add((JetRptTableCell) o);
		return v;
	}

	/**
	 * The table group the row belongs to, or null for a row of the table itself.
	 */
	public JetRptTableGroup getTableGroup() {
		// Only a direct parent counts; a row nested deeper inside a group gets null.
		return getParent() instanceof JetRptTableGroup ? (JetRptTableGroup) getParent() : null;
	}
}
