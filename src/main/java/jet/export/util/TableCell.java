package jet.export.util;

/**
 * A cell of a calculated table: the object that starts in it (null for an empty cell) and how many
 * more rows and columns it spans.
 */
public class TableCell {
	private Object object;
	private int rowSpan, columnSpan;

	/**
	 * Spans count beyond the first row or column, so a cell covering one row and one column has 0
	 * and 0.
	 */
	public TableCell(Object object, int rowSpan, int columnSpan) {
		this.object = object;
		this.rowSpan = rowSpan;
		this.columnSpan = columnSpan;
	}

	public Object getObject() {
		return object;
	}

	/** the rows spanned beyond the first */
	public int getRowSpan() {
		return rowSpan;
	}

	/** the columns spanned beyond the first */
	public int getColumnSpan() {
		return columnSpan;
	}
}
