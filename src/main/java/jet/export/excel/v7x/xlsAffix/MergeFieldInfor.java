package jet.export.excel.v7x.xlsAffix;

import jet.datastream.DSField;

/**
 * Fields merged into one cell: the first gives the look, and the width is theirs together.
 */
public class MergeFieldInfor {
	private DSField field;
	private int width;

	public MergeFieldInfor(DSField field) {
		this.field = field;
	}

	public DSField getField() {
		return field;
	}

	/**
	 * The constructor leaves the width at 0 until it is set here.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}
}
