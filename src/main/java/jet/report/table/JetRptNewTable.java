/*
 * Together with its rows, columns and cells, this class keeps the table structure as properties
 * and children. Every row, column and cell query walks the child tree again each time it is
 * called, so nothing is cached except the grid. A row's index is its position in the depth-first
 * walk through the groups, and a column's index is its position in the grid's column group. A cell
 * covers the grid from its x and y index for colNum columns and rowNum rows. The Tabular grid is
 * transient: getTabular rebuilds it from the cells when it is missing, and createTabular replaces
 * it.
 */
package jet.report.table;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetBLColumnVector;
import jet.controls.JetBoolean;
import jet.controls.JetColumnVector;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.datastream.DSTemplatible;
import jet.naming.PropertyNames;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptTitleTextField;
import jet.reportLogic.objectInfo.TableTemplateInfo;
import jet.reportLogic.objectLogic.tabularLogic.GridCell;
import jet.reportLogic.objectLogic.tabularLogic.GridColumn;
import jet.reportLogic.objectLogic.tabularLogic.GridRow;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportLogic.objectLogic.tabularLogic.TabularCell;
import jet.util.IntKeyHashtable;

/**
 * A table: rows (headers, groups of rows, details, footers) of cells over a grid of columns.
 * Rows are counted depth first through the groups; a cell's place is given in grid rows and
 * columns. In a horizontal table the records run across instead of down.
 */
public class JetRptNewTable extends JetRptDataContainer {
	public JetBoolean horizontal = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Horizontal), false);
	public JetNumber tableType = new JetNumber(this, "TableType", 0);
	public JetBoolean cache = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Cache), true);
	public JetBoolean security = new JetBoolean(this, "Security", false);
	public JetBoolean autoExpands = new JetBoolean(this, "AutoExpands", false);
	public JetString styleFile = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.StyleFile));
	public JetBoolean styleInherit = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.StyleInherit), true);
	public JetVector styleList = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.StyleList));
	/**
	 * The default sizes are 96 and 20 passed through convertSize; setDefaultCellWH swaps the two
	 * when the orientation changes.
	 */
	public JetUnitNumber defaultColumnWidth = new JetUnitNumber(this, "DefaultColumnWidth", convertSize(96));
	public JetUnitNumber defaultRowHeight = new JetUnitNumber(this, "DefaultRowHeight", convertSize(20));
	public JetColumnVector sortBy = new JetColumnVector(this, PropertyNames.getDefinitionName(PropertyNames.SortBy));
	public JetBLColumnVector blSortBy = new JetBLColumnVector(this, PropertyNames.getDefinitionName(PropertyNames.BLSortBy));
	public JetVector sortOrder = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.SortOrder));
	public JetVector branch = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.Branch));
	/**
	 * The constructor sets this enumeration to 0 right after it is created.
	 */
	public JetEnumeration selectType = new JetEnumeration(this, PropertyNames.getDefinitionName(PropertyNames.SelectType), 87);
	public JetNumber selectN = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.SelectN), -1);
	public JetNumber selectStartPosition = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.SelectStartPosition), 1);
	public JetQualifyReference titleObjectRef = new JetQualifyReference(this, PropertyNames.getDefinitionName(PropertyNames.TitleObject));

	/**
	 * Neither of these is saved with the table; getTabular rebuilds the grid when it is needed.
	 */
	private transient Tabular tabular;
	private transient TableTemplateInfo templateInfo;

	public JetRptNewTable() {
		setObjectType(DSTemplatible.NEW_TABLE);
		selectType.set(Integer.valueOf(0));
	}

	public JetRptNewTable(boolean isHorizontal, int type) {
		// This sets the object type and select type first, then applies the orientation and table
		// type.
		this();
		horizontal.set(isHorizontal);
		tableType.set(type);
	}

	public int getTableType() {
		return tableType.get();
	}

	public boolean isSecurity() {
		return security.get();
	}

	// ---- grid model

	/**
	 * The grid; a table read from its file gets it back from its cells' places and ids.
	 */
	public Tabular getTabular() {
		// The grid is rebuilt only when none is held. A table with no cells keeps a null grid and
		// returns it.
		Vector<JetRptTableCell> cells = tabular == null ? allCells() : null;
		if (cells != null && cells.size() > 0) {
			tabular = new Tabular();
			for (JetRptTableRowObject r : getAllRows())
				tabular.getRows().add(new GridRow(r.height.getUnit()));
			for (JetRptTableColumn c : getTableColumns())
				tabular.getColumns().add(new GridColumn(c.colWidth.getUnit()));
			for (JetRptTableCell c : cells) {
				TabularCell tc = new TabularCell(c.getId());
				// For example, a cell at x 1, y 2 with colNum 2 and rowNum 1 covers the grid cells
				// (1,2) and (2,2).
				for (int y = c.getYIndex(); y < c.getYIndex() + c.getRowNum(); y++)
					for (int x = c.getXIndex(); x < c.getXIndex() + c.getColNum(); x++)
						tc.addGridCell(new GridCell(x, y));
				tabular.addTabularCell(tc);
			}
		}
		return tabular;
	}

	public Tabular createTabular(int rows, int cols) {
		tabular = new Tabular(rows, cols);
		return tabular;
	}

	/**
	 * The grid cells the table cell covers, row by row.
	 */
	public Vector getGridCells(JetRptTableCell cell) {
		Vector v = new Vector();
		// The call may rebuild the grid; an empty vector is returned when there is still none.
		if (getTabular() == null)
			return v;
		for (int y = cell.getYIndex(); y < cell.getYIndex() + cell.getRowNum(); y++)
			for (int x = cell.getXIndex(); x < cell.getXIndex() + cell.getColNum(); x++)
				v.add(tabular.getGridCell(y, x));
		return v;
	}

	public TableTemplateInfo getTemplateInfo() {
		return templateInfo;
	}

	public void setTemplateInfo(TableTemplateInfo info) {
		templateInfo = info;
	}

	// ---- rows

	/**
	 * All rows, depth first through the groups.
	 */
	public Vector<JetRptTableRowObject> getAllRows() {
		Vector<JetRptTableRowObject> v = new Vector<JetRptTableRowObject>();
		collectRows(getChildren(), v);
		return v;
	}

	private static void collectRows(Vector<?> children, Vector<JetRptTableRowObject> v) {
		// Rows inside a group are listed where the group stands, so each group's rows take the
		// place of the group in the order.
		for (Object o : children) {
			if (o instanceof JetRptTableRowObject)
				v.add((JetRptTableRowObject) o);
			else if (o instanceof JetRptTableGroup)
				collectRows(((JetRptTableGroup) o).getChildren(), v);
		}
	}

	public int getRowNum() {
		return getAllRows().size();
	}

	public JetRptTableRowObject getTableRowObj(int i) {
		Vector<JetRptTableRowObject> rows = getAllRows();
		// An index out of range gives null instead of throwing.
		return i >= 0 && i < rows.size() ? rows.get(i) : null;
	}

	public int getRowIndex(JetRptTableRowObject row) {
		return getAllRows().indexOf(row);
	}

	public JetUnitNumber getRowHeight(int i) {
		JetRptTableRowObject r = getTableRowObj(i);
		return r == null ? null : r.height;
	}

	public int getDefaultRowHeight() {
		return defaultRowHeight.getUnit();
	}

	/**
	 * Only direct children of the table are checked, so rows inside groups are not included.
	 */
	private <T> Vector<T> direct(Class<T> c) {
		Vector<T> v = new Vector<T>();
		for (Object o : getChildren())
			if (c.isInstance(o))
				v.add(c.cast(o));
		return v;
	}

	public Vector<JetRptTableHeader> getTableHeaders() {
		return direct(JetRptTableHeader.class);
	}

	public JetRptTableHeader getTableHeader() {
		// The first header that is not a title header; getTableTitleHeader below returns the first
		// one that is.
		for (JetRptTableHeader h : getTableHeaders())
			if (!h.isTitleHeader())
				return h;
		return null;
	}

	public JetRptTableHeader getTableTitleHeader() {
		for (JetRptTableHeader h : getTableHeaders())
			if (h.isTitleHeader())
				return h;
		return null;
	}

	public Vector<JetRptTableFooter> getTableFooters() {
		return direct(JetRptTableFooter.class);
	}

	public JetRptTableFooter getTableFooter() {
		Vector<JetRptTableFooter> v = getTableFooters();
		// Only the first top-level footer is returned; null when there is none.
		return v.isEmpty() ? null : v.get(0);
	}

	/**
	 * All rows shown inline in a column.
	 */
	public Vector<JetRptTableRowObject> getInlinePanels() {
		Vector<JetRptTableRowObject> v = new Vector<JetRptTableRowObject>();
		for (JetRptTableRowObject r : getAllRows())
			if (r.isInline())
				v.add(r);
		return v;
	}

	public Vector<JetRptTableGroupHeader> getInLineHeaders() {
		Vector<JetRptTableGroupHeader> v = new Vector<JetRptTableGroupHeader>();
		for (JetRptTableRowObject r : getAllRows())
			if (r instanceof JetRptTableGroupHeader && r.isInline())
				v.add((JetRptTableGroupHeader) r);
		return v;
	}

	// ---- groups

	/**
	 * All table groups, outermost first.
	 */
	public Vector<JetRptTableGroup> getGroupPanels() {
		Vector<JetRptTableGroup> v = new Vector<JetRptTableGroup>();
		collectGroups(getChildren(), v);
		return v;
	}

	private static void collectGroups(Vector<?> children, Vector<JetRptTableGroup> v) {
		for (Object o : children)
			if (o instanceof JetRptTableGroup) {
				v.add((JetRptTableGroup) o);
				collectGroups(((JetRptTableGroup) o).getChildren(), v);
			}
	}

	public Vector<JetRptTableGroup> getGroups() {
		return getGroupPanels();
	}

	/**
	 * The group of the given level (0 is the outermost), or null.
	 */
	public JetRptTableGroup getTableGroup(int level) {
		for (JetRptTableGroup g : getGroupPanels())
			if (g.getGroupLevel() == level)
				return g;
		return null;
	}

	/**
	 * -1 when the sort set on the table applies; 0 when the table groups decide the order.
	 */
	public int getEffectiveSortOption() {
		// Any group at all, at any depth, turns off the table's own sort.
		return getGroupPanels().isEmpty() ? -1 : 0;
	}

	// ---- columns

	public JetRptTableGrid getTableGrid() {
		for (Object o : getChildren())
			if (o instanceof JetRptTableGrid)
				return (JetRptTableGrid) o;
		return null;
	}

	public Vector<JetRptTableColumn> getTableColumns() {
		JetRptTableGrid g = getTableGrid();
		// A table with no grid or no column group has no columns, and an empty vector is returned
		// instead of null.
		return g == null || g.getTableColGroup() == null ? new Vector<JetRptTableColumn>() : g.getTableColGroup().getColumns();
	}

	public int getColumNum() {
		return getTableColumns().size();
	}

	public JetRptTableColumn getTableColumn(int i) {
		Vector<JetRptTableColumn> cols = getTableColumns();
		return i >= 0 && i < cols.size() ? cols.get(i) : null;
	}

	public JetRptObject getColumn(int i) {
		return getTableColumn(i);
	}

	public int getColumnIndex(JetRptObject col) {
		return getTableColumns().indexOf(col);
	}

	public JetUnitNumber getColumWidth(int i) {
		JetRptTableColumn c = getTableColumn(i);
		return c == null ? null : c.colWidth;
	}

	public int getDefaultColumnWidth() {
		return defaultColumnWidth.getUnit();
	}

	public Vector<JetRptTableColumn> getShowColumns() {
		Vector<JetRptTableColumn> v = new Vector<JetRptTableColumn>();
		for (JetRptTableColumn c : getTableColumns())
			if (!c.isInvisible())
				v.add(c);
		return v;
	}

	/**
	 * Column type codes: 0 group, 1 detail, 2 summary, 3 common.
	 */
	private Vector<JetRptTableColumn> columnsOfType(int type) {
		Vector<JetRptTableColumn> v = new Vector<JetRptTableColumn>();
		for (JetRptTableColumn c : getTableColumns())
			if (c.getTableColumnType() == type)
				v.add(c);
		return v;
	}

	public Vector<JetRptTableColumn> getTableDetailColumns() {
		return columnsOfType(1);
	}

	@SuppressWarnings("unchecked")
	public Vector<JetRptTableSummaryColumn> getTableSummaryColumns() {
		// The raw cast assumes every column of type 2 is a JetRptTableSummaryColumn.
		return (Vector) columnsOfType(2);
	}

	/** The plain columns, bound to neither a group, the detail nor a summary. */
	public Vector<JetRptTableColumn> getTableCommonColumns() {
		return columnsOfType(3);
	}

	public Vector<JetRptTableColumn> getTableGroupColumns() {
		return getTableGroupColumns(null);
	}

	/**
	 * The group columns of the given group, or all group columns when group is null.
	 */
	public Vector<JetRptTableColumn> getTableGroupColumns(JetRptTableGroup group) {
		Vector<JetRptTableColumn> v = columnsOfType(0);
		if (group != null) {
			int level = group.getGroupLevel();
			// Removal runs backwards, so later indexes do not shift while the loop goes on.
			for (int i = v.size(); --i >= 0;)
				if (((JetRptTableGroupColumn) v.get(i)).getBindGroupLevel() != level)
					v.remove(i);
		}
		return v;
	}

	/**
	 * Default cell size: a horizontal table's records run across, so columns take the row height
	 * default and rows the column width default.
	 */
	public void setDefaultCellWH(boolean isHorizontal) {
		int w = defaultColumnWidth.getUnit(), h = defaultRowHeight.getUnit();
		// The sizes are swapped only on a change of orientation. For example, widths 96 and height
		// 20 become width 20 and height 96 when switching to horizontal; calling again with the
		// same value leaves them as they are.
		if (isHorizontal != horizontal.get()) {
			defaultColumnWidth.setUnitValue(h);
			defaultRowHeight.setUnitValue(w);
		}
		horizontal.set(isHorizontal);
	}

	// ---- cells

	private Vector<JetRptTableCell> allCells() {
		Vector<JetRptTableCell> v = new Vector<JetRptTableCell>();
		for (JetRptTableRowObject r : getAllRows())
			v.addAll(r.getTableCells());
		return v;
	}

	/** The cells by id, in row order. */
	public IntKeyHashtable getTableCells() {
		// Cells are keyed by id; if two cells share an id, the one found later in row order
		// replaces the earlier one.
		IntKeyHashtable t = new IntKeyHashtable();
		for (JetRptTableCell c : allCells())
			t.put(c.getId(), c);
		return t;
	}

	public Vector<JetRptTableCell> getTableCells(Object rowOrColumn) {
		return getRelatedTableCells(rowOrColumn);
	}

	public JetRptTableCell getTableCell(int id) {
		for (JetRptTableCell c : allCells())
			if (c.getId() == id)
				return c;
		return null;
	}

	/**
	 * The cells covering the given row (a JetRptTableRowObject) or column (a JetRptTableColumn).
	 */
	public Vector<JetRptTableCell> getRelatedTableCells(Object rowOrColumn) {
		Vector<JetRptTableCell> v = new Vector<JetRptTableCell>();
		if (rowOrColumn instanceof JetRptTableRowObject) {
			// A cell matches when the row index falls in the half-open span from yIndex to yIndex
			// + rowNum; columns below use xIndex and colNum the same way.
			int y = getRowIndex((JetRptTableRowObject) rowOrColumn);
			for (JetRptTableCell c : allCells())
				if (y >= c.getYIndex() && y < c.getYIndex() + c.getRowNum())
					v.add(c);
		} else if (rowOrColumn instanceof JetRptTableColumn) {
			int x = getColumnIndex((JetRptTableColumn) rowOrColumn);
			for (JetRptTableCell c : allCells())
				if (x >= c.getXIndex() && x < c.getXIndex() + c.getColNum())
					v.add(c);
		}
		return v;
	}

	/**
	 * Cells can be merged when together they fill a rectangle exactly and lie in rows of one
	 * parent (the table or one group).
	 */
	public boolean isMergable(int[] ids) {
		// The bounding box of all the cells and the total of their grid cells are built up in the
		// loop below.
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = -1, maxY = -1, area = 0;
		Object rowParent = null;
		for (int id : ids) {
			JetRptTableCell c = getTableCell(id);
			if (c == null)
				return false;
			// The parent of the cell's row, meaning the table or a group, must be the same for
			// every cell.
			Object rp = c.getParent() == null ? null : ((JetObject) c.getParent()).getParent();
			if (rowParent == null)
				rowParent = rp;
			else if (rowParent != rp)
				return false;
			minX = Math.min(minX, c.getXIndex());
			minY = Math.min(minY, c.getYIndex());
			maxX = Math.max(maxX, c.getXIndex() + c.getColNum());
			maxY = Math.max(maxY, c.getYIndex() + c.getRowNum());
			area += c.getGridCellNum();
		}
		// For example, 1x1 cells at (0,0) and (1,0) give a box of 2 by 1 and an area of 2, so they
		// can be merged. An L of three 1x1 cells gives an area of 3 against a box of 4, so they
		// cannot. An empty id list is never mergeable.
		return ids.length > 0 && area == (maxX - minX) * (maxY - minY);
	}

	// ---- title

	public JetRptTitleTextField getTitleObject() {
		return (JetRptTitleTextField) titleObjectRef.getObject();
	}

	public void setTitleObject(JetRptTitleTextField title) {
		titleObjectRef.setObject(title);
	}

	public void clearTitleObject() {
		// Setting the reference to a null name clears it; setTitleObject is used to set it again.
		titleObjectRef.set((String) null);
	}

	public String getInstancePrefix() {
		return "Table";
	}

	public String getPrefix() {
		return JResource.getMessage("Table");
	}
}
