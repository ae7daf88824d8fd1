package jet.export.excel.chart;

import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSDBField;
import jet.datastream.DSTemplatible;
import jet.export.util.CCUtil;

/**
 * The cells collected for one chart bound to a data container: the value cells of the columns of
 * its series, and, through addToCat, its category cells.
 */
public abstract class ChartFieldInfo implements BindFieldInfo {
	/** the template of the category field, known once a field of the category column is seen */
	protected DSTemplatible catRef;
	String catColumn;
	String[] y1Columns, y2Columns;
	List[] y1, y2;
	/**
	 * serIndex stays -1 until setGroupIndexes sets it.
	 */
	short catIndex = 0, serIndex = -1;

	/** Sets the columns of the category and of the values of the two axes (upper case). */
	void setColumns(String catColumn, String[] y1Columns, String[] y2Columns) {
		this.catColumn = catColumn;
		this.y1Columns = y1Columns;
		this.y2Columns = y2Columns;
		// One empty list per value column, in column order; null columns give null, not an empty
		// array.
		y1 = lists(y1Columns);
		y2 = lists(y2Columns);
	}

	void setGroupIndexes(short catIndex, short serIndex) {
		this.catIndex = catIndex;
		this.serIndex = serIndex;
	}

	private static List[] lists(String[] cols) {
		if (cols == null)
			return null;
		List[] l = new List[cols.length];
		for (int i = 0; i < l.length; i++)
			l[i] = new ArrayList();
		return l;
	}

	/** Takes in the cell of a field written for the chart's container. */
	void addField(DSDBField field, String sheetName, int row, int col) {
		String column = CCUtil.getStringPropertyByName(field, "ColumnName");
		if (column == null)
			return;
		// Names compare in upper case, so the columns given to setColumns must be upper case too.
		column = column.toUpperCase();
		// Only the first category field's template is kept.
		if (catRef == null && column.equals(catColumn))
			catRef = field.getTemplate();
		add(y1Columns, y1, column, field, sheetName, row, col);
		add(y2Columns, y2, column, field, sheetName, row, col);
		// Fields taken before the first category field never reach the category.
		if (catRef != null)
			addToCat(field, sheetName, row, col);
	}

	private static void add(String[] cols, List[] lists, String column, DSDBField field, String sheetName, int row, int col) {
		// A column named twice among the values gets the cell in each of its lists.
		for (int i = 0; cols != null && i < cols.length; i++)
			if (column.equals(cols[i]))
				lists[i].add(new FieldInfo(field, sheetName, row, col));
	}

	protected abstract void addToCat(DSDBField field, String sheetName, int row, int col);

	public abstract ChartFieldInfo copy();

	/** Gives the other the columns, indexes and cells of this one. */
	protected void setParameter(ChartFieldInfo other) {
		other.catRef = catRef;
		// setColumns gives the other fresh lists, so the cells must be added after it or they
		// would be lost.
		other.setColumns(catColumn, y1Columns, y2Columns);
		other.setGroupIndexes(catIndex, serIndex);
		for (int i = 0; y1 != null && i < y1.length; i++)
			other.y1[i].addAll(y1[i]);
		for (int i = 0; y2 != null && i < y2.length; i++)
			other.y2[i].addAll(y2[i]);
	}

	public Object[] getY1() {
		return y1;
	}

	public Object[] getY2() {
		return y2;
	}

	public String getMissDataPostion() {
		// Missing values refer to #N/A, the Excel not-available error value.
		return "#N/A";
	}

	public short getCatIndex() {
		return catIndex;
	}

	public short getSerIndex() {
		return serIndex;
	}
}
