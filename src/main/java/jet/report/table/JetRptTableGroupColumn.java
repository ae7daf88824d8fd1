package jet.report.table;

import jet.controls.JetNumber;

/**
 * A column showing the group values of the table group of its level (0 is the outermost).
 */
public class JetRptTableGroupColumn extends JetRptTableColumn {
	public JetNumber bindGroupLevel = new JetNumber(this, "BindGroupLevel", 0);

	public JetRptTableGroupColumn() {
	}

	public JetRptTableGroupColumn(JetRptTableGroup group) {
		// The level is read once here; moving the group later does not update it.
		setBindGroupLevel(group.getGroupLevel());
		// Binds the column to the group-by field of the group.
		setBindDataName(group.sNGroupBy);
	}

	public JetRptTableGroupColumn(String bindName, int level) {
		setBindDataName(bindName);
		setBindGroupLevel(level);
	}

	public int getTableColumnType() {
		return 0;
	}

	public int getBindGroupLevel() {
		return bindGroupLevel.get();
	}

	public void setBindGroupLevel(int level) {
		bindGroupLevel.set(level);
	}

	public String getInstancePrefix() {
		return "TableGroupColumn";
	}
}
