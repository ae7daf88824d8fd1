package jet.report.table;

import jet.datastream.DSTemplatible;

/**
 * A header row of a table or table group.
 */
public class JetRptTableHeader extends JetRptTableRowObject {
	public JetRptTableHeader() {
		super(DSTemplatible.TABLE_HEADER);
	}

	/**
	 * Like every field initializer, this runs only after the super constructor returns.
	 */
	public jet.controls.JetBoolean titleHeader = new jet.controls.JetBoolean(this, "TitleHeader", false);

	/**
	 * A title header shows the column titles of the table.
	 */
	public boolean isTitleHeader() {
		return titleHeader.get();
	}

	public void setTitleHeader(boolean b) {
		titleHeader.set(b);
	}

	public String getInstancePrefix() {
		return "TableHeader";
	}
}
