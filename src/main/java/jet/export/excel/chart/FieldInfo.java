package jet.export.excel.chart;

import jet.datastream.DSDBField;

/**
 * A field written to a sheet cell, with the value it gives a chart.
 */
public class FieldInfo {
	DSDBField field;
	String sheetName;
	int row, col;
	/**
	 * Null until setValue is called; the field, sheet and cell are fixed when the object is made.
	 */
	private Object value;

	public FieldInfo(DSDBField field, String sheetName, int row, int col) {
		this.field = field;
		this.sheetName = sheetName;
		this.row = row;
		this.col = col;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
