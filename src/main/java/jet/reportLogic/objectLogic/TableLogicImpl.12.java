package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptTextField;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColGroup;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableGrid;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

class TableLogicImpl extends TablePanelLogicImpl implements TableLogic {

	@Override
	public JetRptNewTable removeColumn(JetRptNewTable table, int columnIndex) {

		JetRptTableColumn col = deleteTableColumn(table, columnIndex);
		updateColumnCells(table, getCellsInColumn(col));

		return table;
	}

	private JetRptTableColumn deleteTableColumn(JetRptNewTable table, int columnIndex) {
		JetRptTableColumn cl = null;
		// the last column is never removed without inserting a new one first
		if (table.getColumNum() == 1)
			cl = insertColumnAndResize(table, -1, false, table.getDefaultColumnWidth(), 4, null, false,
					false);
		JetRptObject column = table.getTableColumn(columnIndex);
		if (column == null)
			return cl;
		// The grid column is deleted and the title labels removed while the column object is still
		// in the table, because both look up cells by the column's index.
		if (table.getTabular() != null)
			table.getTabular().deleteGridColumn(table.getColumnIndex(column));

		removeTitleLabels((JetObject) column);

		basicComponentLogic.remove(column);
		// Drops the cells whose ids the tabular no longer lists.
		rebuildCells(table, null);

		updateTableWidth(table, true);

		return cl;
	}

	private void removeTitleLabels(JetObject rmObj) {
		Vector<JetRptTableCell> cells = null;
		boolean iscolumn = true;

		if (rmObj instanceof JetRptTableColumn) {
			cells = getCellsInColumn((JetRptTableColumn) rmObj);
		} else if (rmObj instanceof JetRptTableRowObject) {
			cells = getRowCells((JetRptTableRowObject) rmObj);
			iscolumn = false;
		} else
			return;

		for (JetRptTableCell cell : cells) {
			// Only cells spanning exactly one column (or row) lose their title labels, since wider
			// cells still cover other columns or rows.
			if (iscolumn && cell.getColNum() == 1 || !iscolumn && cell.getRowNum() == 1) {

				Vector<JetRptDBField> fields = collectObjects(cell, JetRptDBField.class);
				for (JetRptDBField f : fields) {
					List<JetRptTextField> labels = f.getTitleLabelList();
					for (JetRptTextField t : labels) {
						removeObject((JetObject) t);
					}
				}
			}
		}

	}

	/**
	 * Returns only cells that start at this column, not ones spanning into it from the left. A
	 * null column gives an empty vector.
	 */
	private Vector<JetRptTableCell> getCellsInColumn(JetRptTableColumn col) {
		Vector ret = new Vector<JetRptTableCell>();
		if (col == null)
			return ret;
		JetRptNewTable table = getTable(col);
		int xIndex = table.getColumnIndex(col);
		Vector cells = table.getTableCells().elements();
		JetRptTableCell cell;
		for (int i = 0; i < cells.size(); i++) {
			cell = (JetRptTableCell) cells.elementAt(i);
			int cellX = cell.getXIndex();
			if (xIndex != cellX)
				continue;
			ret.add(cell);
		}
		return ret;
	}

	private Vector<JetRptTableCell> getCellsInRow(JetRptNewTable table, int rowIndex) {
		Vector ret = new Vector<JetRptTableCell>();
		Vector cells = table.getTableCells().elements();
		JetRptTableCell cell;
		for (int i = 0; i < cells.size(); i++) {
			cell = (JetRptTableCell) cells.elementAt(i);
			int cellY = cell.getYIndex();
			if (rowIndex != cellY)
				continue;
			ret.add(cell);
		}
		return ret;
	}

	/**
	 * A cell covers a column when cellX <= xIndex < cellX + colNum; a cell at x=2 with colNum=3
	 * covers columns 2, 3 and 4.
	 */
	private Vector getCellsSpanningColumn(JetRptTableColumn col) {
		Vector ret = new Vector<JetRptTableCell>();
		JetRptNewTable table = getTable(col);
		int xIndex = table.getColumnIndex(col);
		Vector cells = table.getTableCells().elements();
		JetRptTableCell cell;
		for (int i = 0; i < cells.size(); i++) {
			cell = (JetRptTableCell) cells.elementAt(i);
			int cellX = cell.getXIndex();
			int colNum = cell.getColNum();
			if ((xIndex < cellX || xIndex >= cellX + colNum))
				continue;
			ret.add(cell);
		}
		return ret;
	}

	private Vector<JetRptTableCell> getCellsSpanningRow(JetRptTableRowObject row) {
		if (row == null)
			return new Vector<JetRptTableCell>();

		JetRptNewTable table = getTable(row);
		// Inline rows have no spanning cells.
		if (row.isInline()) {
			return new Vector<JetRptTableCell>();
		}

		Vector ret = new Vector<JetRptTableCell>();
		int yIndex = table.getRowIndex(row);
		Vector cells = table.getTableCells().elements();
		JetRptTableCell cell;
		for (int i = 0; i < cells.size(); i++) {
			cell = (JetRptTableCell) cells.elementAt(i);
			int cellY = cell.getYIndex();
			int rowNum = cell.getRowNum();
			if ((yIndex < cellY || yIndex >= cellY + rowNum))
				continue;
			ret.add(cell);
		}
		return ret;

	}

	private void rebuildCells(JetRptNewTable table, IntKeyHashtable cellChildren) {
		rebuildCellsWithAdditional(table, cellChildren, null);
	}

	/**
	 * Rebuilds cell objects to match the tabular grid: every id in the row groups ends up as a
	 * cell placed at its grid position, and cells whose id is no longer in the grid are removed.
	 * Does nothing when the table has no tabular.
	 */
	private void rebuildCellsWithAdditional(JetRptNewTable table, IntKeyHashtable cellChildren,
			IntKeyHashtable additionalCells) {
		if (table.getTabular() == null)
			return;

		Tabular tabular = table.getTabular();
		ArrayList rows = tabular.getRowGroup();
		IntVector newCellIds = new IntVector();
		for (int i = 0; i < rows.size(); i++) {
			IntVector row = (IntVector) rows.get(i);
			// Tracks the next child position per parent row object, so cells are re-added to each
			// row in grid order, starting at position 0.
			Hashtable orders = new Hashtable();
			boolean additionalCell = false;
			for (int j = 0; j < row.size(); j++) {
				int id = row.elementAt(j);
				newCellIds.addElement(id);

				int xIndex = tabular.getMinX(id);
				int yIndex = tabular.getMinY(id);
				int xNum = tabular.getGridWidth(id);
				int yNum = tabular.getGridHeight(id);
				JetRptTableCell cell = table.getTableCell(id);
				additionalCell = false;
				// A cell from additionalCells has no usable parent yet, so it is attached to the
				// row object at its yIndex.
				if (cell == null && additionalCells != null) {
					cell = (JetRptTableCell) additionalCells.get(id);
					additionalCell = true;
				}
				if (cell == null) {
					JetRptObject parent = table.getTableRowObj(yIndex);
					int order = 0;
					Integer lastOrder = (Integer) orders.get(parent);
					if (lastOrder != null)
						order = lastOrder.intValue();

					cell = new JetRptTableCell(xIndex, yIndex, xNum, yNum);
					cell.setEditable();
					cell.setId(id);
					basicComponentLogic.add((JetContainable) parent, cell, order);
					order++;
					orders.put(parent, new Integer(order));
					clearCellBorders(cell);
				} else {
					JetRptObject parent = null;
					if (additionalCell) {
						parent = table.getTableRowObj(yIndex);
					} else {
						parent = (JetRptObject) ((JetObject) cell).getParent();
					}
					int order = 0;
					Integer lastOrder = (Integer) orders.get(parent);
					if (lastOrder != null)
						order = lastOrder.intValue();
					// Removing and re-adding an existing cell is what puts it in grid order under
					// its row.
					basicComponentLogic.add((JetContainable) parent, basicComponentLogic.remove((JetObject) cell), order);
					order++;
					orders.put(parent, new Integer(order));
					cell.setXIndex(xIndex);
					cell.setYIndex(yIndex);
					cell.setRowNum(yNum);
					cell.setColNum(xNum);
					// Moved contents are applied only to cells that already existed or came from
					// additionalCells, never to newly created ones.
					if (cellChildren != null) {
						Vector contents = (Vector) cellChildren.get(id);
						if (contents != null) {
							Vector children = cell.getChildren();
							for (int ii = 0; ii < contents.size(); ii++) {
								JetRptObject obj = (JetRptObject) contents.elementAt(ii);
								if (!children.contains(obj)) {

									// a paragraph is replaced by the objects
									// it holds, each attached to the cell
									if (obj instanceof JetRptParagraph) {
										Vector<JRObjectTemplate> v = getReplaceObjects((JetRptParagraph) obj);
										basicComponentLogic.remove(obj);
										for (JRObjectTemplate o : v) {
											attachField(cell, o, false);

										}
									} else {
										basicComponentLogic.add(cell, basicComponentLogic.remove((JetObject) obj), -1);
									}
									if (obj instanceof JRObjectTemplate) {
										// In a horizontal table the cell height bounds an object's
										// width; otherwise the cell width does.
										if (table.horizontal.get()
												&& ((JRObjectTemplate) obj).width.getUnit() > cell.height.getUnit()) {
											setProperty(((JRObjectTemplate) obj).width,
													String.valueOf(cell.height.getUnit()), true);
										} else if (!table.horizontal.get()
												&& ((JRObjectTemplate) obj).width.getUnit() > cell.width.getUnit()) {
											setProperty(((JRObjectTemplate) obj).width,
													String.valueOf(cell.width.getUnit()), true);
										}
									}
								}
							}
						}
					}
				}
				adjustCellWidth(table, (JetRptTableCell) cell, false);
				adjustCellHeight(table, (JetRptTableCell) cell, false);
			}
		}

		// Walking from the end keeps the remaining indices valid if removal shrinks this vector.
		Vector cells = table.getTableCells().elements();
		for (int j = cells.size() - 1; j > -1; j--) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(j);
			if (!newCellIds.contains(cell.getId())) {
				basicComponentLogic.remove((JetObject) cell);
			}
		}
	}

	/**
	 * Cell width is the sum of the widths of the columns it spans. With children, they are scaled
	 * by new/old width, e.g. 100 to 150 gives 1.5; an old width of 0 leaves the rate at 1. In a
	 * horizontal table width changes scale children along Y.
	 */
	private void adjustCellWidth(JetRptNewTable table, JetRptTableCell cell, boolean includeChildren) {
		int xIndex = cell.getXIndex();
		int colNum = cell.getColNum();

		int width = 0;
		for (int i = 0; i < colNum; i++) {
			width += table.getColumWidth(i + xIndex).getUnit();
		}

		int oldWidth = cell.width.getUnit();
		setProperty(cell.width, String.valueOf(width), true);
		if (includeChildren) {
			float rate = 1;
			if (oldWidth != 0) {
				rate = (float) toReferenceWidth(width, cell) / (float) toReferenceWidth(oldWidth, cell);
			}
			if (table.horizontal.get()) {
				scaleChildrenY((JetRptTableCell) cell, rate);
			} else
				scaleChildrenX((JetRptTableCell) cell, rate);
		}

	}

	private void scaleChildrenX(JetRptTableCell cell, float rate) {
		Vector objs = cell.getChildren();
		JetRptObject obj;
		for (int i = 0; i < objs.size(); i++) {
			obj = (JetRptObject) objs.elementAt(i);
			if (obj instanceof JetRptParagraph) {
				Vector objects = getReplaceObjects((JetRptParagraph) obj);
				for (int j = 0; j < objects.size(); j++)
					if (objects.elementAt(j) instanceof JetRptField)
						scaleObjectX(cell, (JetRptField) objects.elementAt(j), rate);

			} else {
				if (obj instanceof JetRptField)
					scaleObjectX(cell, (JetRptField) obj, rate);
			}
		}
	}

	private void scaleObjectX(JetRptTableCell cell, JRObjectTemplate o, float rate) {
		// The int cast truncates, so repeated scaling can drift by a unit.
		setProperty(o.x, String.valueOf((int) (o.x.getUnit() * rate)), true);
		// A child with no positive width takes the full cell width instead of being scaled.
		if (o.width.getUnit() <= 0) {
			setProperty(o.width, String.valueOf(cell.width.getUnit()), true);
		} else
			setProperty(o.width, String.valueOf((int) (o.width.getUnit() * rate)), true);
	}

	private void scaleChildrenY(JetRptTableCell cell, float rate) {
		Vector objs = cell.getChildren();
		JetRptObject obj;
		for (int i = 0; i < objs.size(); i++) {
			obj = (JetRptObject) objs.elementAt(i);
			if (obj instanceof JetRptParagraph) {
				Vector objects = getReplaceObjects((JetRptParagraph) obj);
				for (int j = 0; j < objects.size(); j++)
					if (objects.elementAt(j) instanceof JetRptField)
						scaleObjectY(cell, (JetRptField) objects.elementAt(j), rate);

			} else {
				if (obj instanceof JetRptField)
					scaleObjectY(cell, (JetRptField) obj, rate);
			}
		}

	}

	private void scaleObjectY(JetRptTableCell cell, JRObjectTemplate o, float rate) {

		setProperty(o.y, String.valueOf((int) (o.y.getUnit() * rate)), true);
		if (o.height.getUnit() <= 0) {
			setProperty(o.height, String.valueOf(cell.height.getUnit()), true);
		} else
			setProperty(o.height, String.valueOf((int) (o.height.getUnit() * rate)), true);

	}

	/**
	 * Mirrors adjustCellWidth for rows; in a horizontal table height changes scale children along
	 * X.
	 */
	private void adjustCellHeight(JetRptNewTable table, JetRptTableCell cell, boolean includeChildren) {
		int yIndex = cell.getYIndex();
		int rowNum = cell.getRowNum();

		int height = 0;
		for (int i = 0; i < rowNum; i++) {
			height += table.getRowHeight(i + yIndex).getUnit();
		}
		int oldHeight = cell.height.getUnit();
		setProperty(cell.height, String.valueOf(height), true);

		if (includeChildren) {
			float rate = 1;
			if (oldHeight != 0) {
				rate = (float) toReferenceHeight(height, cell) / (float) toReferenceHeight(oldHeight, cell);
			}
			if (table.horizontal.get())
				scaleChildrenX(cell, rate);
			else
				scaleChildrenY(cell, rate);
		}
	}

	private int toReferenceHeight(int refHeight, JetRptTableCell cell) {
		return refHeight;
	}

	private int toReferenceWidth(int refWidth, JetRptTableCell cell) {
		return refWidth;
	}

	@Override
	public JetRptNewTable moveColumn(JetRptNewTable table, int columnIndex, int step, boolean before) {
		JetRptObject o = table.getColumn(columnIndex);
		if (o == null) {
			JRLog.trace(6, "moveColumn...Wrong Coloumn Index" + columnIndex);
			return table;
		}
		if (!(o instanceof JetRptTableColumn)) {
			JRLog.trace(6, "moveColumn...Not a TableColumn");
			return table;
		}
		JetRptTableColumn column = (JetRptTableColumn) o;
		JetRptTableGrid grid = table.getTableGrid();
		int colIndex = table.getColumnIndex(column);
		int colNum = table.getColumNum();

		int moveIndex = 0;
		// A move before the column counts as a negative step.
		if (before)
			step = 0 - step;
		moveIndex = (colIndex + step);

		int tableColNum = grid.getTableColumnNum();
		int startRange = -1;
		int endRange = -1;
		if (tableColNum > 0) {
			startRange = table.getColumnIndex(grid.getTableColumn(0));
			endRange = table.getColumnIndex(grid.getTableColumn(tableColNum - 1));
		}
		// The target must lie within the grid's first and last table columns.
		if (moveIndex < startRange || moveIndex > endRange)
			return table;

		JetRptObject toCol = table.getColumn(moveIndex);

		JetRptTableColGroup cgroup = (JetRptTableColGroup) grid.getTableColGroup();
		if (column.equals(toCol))
			return table;
		int offset2 = table.getColumnIndex(toCol);

		Vector cells1 = getCellsInColumn(column);

		Vector cells2 = null;
		int insertLoc = offset2;
		if (!before) {
			insertLoc = offset2 + 1;
		}

		if (insertLoc == colNum) {
			// if the new column is after the last column
			cells2 = getTableCells(toCol);
		} else {
			JetRptObject temp = table.getColumn(insertLoc);
			cells2 = getTableCells(temp);
		}

		// Assumes at least one cell starts at the moved column.
		JetRptTableCell firstCell = (JetRptTableCell) cells1.elementAt(0);

		cells1 = getCellsWithinColumns(table, firstCell);

		cells2 = getCellsBetweenColumns(table, firstCell, columnIndex, moveIndex);

		// The move is refused unless both cell groups cover the same rows, each with a uniform
		// width across its rows.
		if (!isSameRowLayout(cells1, cells2))
			return table;

		moveColumn2(table, columnIndex, offset2);
		// The column object is placed at the target offset in the column group, then the tabular
		// swaps the two cell groups and the cells are rebuilt.
		basicComponentLogic.add(cgroup, basicComponentLogic.remove(column), offset2);
		Tabular tabular = table.getTabular();
		if (tabular != null) {
			IntVector gp1 = new IntVector();
			IntVector gp2 = new IntVector();
			for (int i = 0; i < cells1.size(); i++)
				gp1.addElement(((JetRptTableCell) cells1.elementAt(i)).getId());
			for (int i = 0; i < cells2.size(); i++)
				gp2.addElement(((JetRptTableCell) cells2.elementAt(i)).getId());
			tabular.moveColumnGroup(gp1, gp2);
			rebuildCells(table, null);
		}

		return table;
	}

	/**
	 * Collects cells starting in the columns the first cell covers, keeping only those no wider
	 * than it. A first cell at x=2 with colNum 2 gives columns 2 and 3.
	 */
	private Vector getCellsWithinColumns(JetRptNewTable table, JetRptTableCell cell) {
		Vector ret = new Vector();
		int minNum = cell.getColNum();
		int startIndex = cell.getXIndex();
		int endIndex = startIndex + cell.getColNum() - 1;
		JetRptTableColumn col = null;
		JetRptTableCell tcell = null;
		for (int j = startIndex; j <= endIndex; j++) {
			col = table.getTableColumn(j);
			Vector cells = getCellsInColumn(col);
			for (int i = 0; i < cells.size(); i++) {
				tcell = (JetRptTableCell) cells.elementAt(i);
				int cellNum = tcell.getColNum();// used to make sure the first
												// cell is overlaped
				if (cellNum <= minNum)
					ret.add(tcell);
			}
		}

		return ret;
	}

	private Vector getCellsBetweenColumns(JetRptNewTable table, JetRptTableCell fcell, int startIndex, int toIndex) {
		Vector ret = new Vector();
		int from = startIndex;
		int to = toIndex;

		int step = fcell.getColNum();
		JetRptTableColumn col = null;

		// Moving left starts one column before the source; moving right starts after the source
		// block. Start 2, colNum 2, target 5 gives columns 4 to 5; start 4, target 1 gives 1 to 3
		// after the swap.
		if (from > to)
			from--;
		else
			from += step;

		if (from > to) {
			int temp = from;
			from = to;
			to = temp;
		}

		for (int i = from; i <= to; i++) {
			col = table.getTableColumn(i);
			Vector cells = getCellsInColumn(col);
			for (int j = 0; j < cells.size(); j++) {
				JetRptTableCell cell = (JetRptTableCell) cells.elementAt(j);
				if (ret.contains(cell))
					continue;
				// Only cells lying wholly inside [from, to] are kept.
				if (cell.getXIndex() < from || cell.getXIndex() + cell.getColNum() > to + 1)
					continue;

				ret.addElement(cells.elementAt(j));
			}
		}

		return ret;
	}

	/**
	 * Widths may differ between the two groups; only the row keys must match and each group must
	 * be uniform. Rows {0:2, 1:2} and {0:1, 1:1} match; {0:2, 1:1} does not.
	 */
	private boolean isSameRowLayout(Vector cells1, Vector cells2) {
		IntKeyHashtable rows1 = buildRowWidthMap(cells1);
		IntKeyHashtable rows2 = buildRowWidthMap(cells2);
		if (rows1.size() != rows2.size())
			return false;
		if (!hasEqualRowWidths(rows1) || !hasEqualRowWidths(rows2))
			return false;
		IntVector keys1 = rows1.keys();
		for (int i = 0; i < keys1.size(); i++) {
			if (rows2.get(keys1.elementAt(i)) == null)
				return false;
		}

		return true;
	}

	/**
	 * Maps each row's yIndex to the total colNum of the given cells starting in that row.
	 */
	private IntKeyHashtable buildRowWidthMap(Vector cells) {
		IntKeyHashtable rows = new IntKeyHashtable();
		int rowIndex = 0;
		for (int i = 0; i < cells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			rowIndex = cell.getYIndex();
			Integer colNum = (Integer) rows.get(rowIndex);
			if (colNum == null) {
				rows.put(rowIndex, cell.getColNum());
			} else {
				int ii = colNum.intValue() + cell.getColNum();
				rows.put(rowIndex, ii);
			}
		}

		return rows;
	}

	/**
	 * An empty map counts as equal.
	 */
	private boolean hasEqualRowWidths(IntKeyHashtable colNumsInRow) {
		IntVector keys = colNumsInRow.keys();
		int tvalue = 0;
		for (int i = 0; i < keys.size(); i++) {
			int key = keys.elementAt(i);
			int value = ((Integer) colNumsInRow.get(key)).intValue();
			if (i == 0) {
				tvalue = value;
			}
			if (value != tvalue)
				return false;
		}

		return true;
	}

	private JetRptTableRowObject moveRow(JetRptTableRowObject row, JetContainable parent, int childIndex,
			boolean before) {
		JetRptNewTable table = getTable(row);
		int oldIndex = getRowObjects((JetRptObject) table).indexOf(row);
		JetRptTableRowObject newRow = (JetRptTableRowObject) basicComponentLogic.add(parent,
				basicComponentLogic.remove((JetObject) row), childIndex);
		int newIndex = getRowObjects((JetRptObject) table).indexOf(newRow);
		Vector srcCells = getRowCells(row);
		JetRptTableRowObject locRow = null;
		// The row after the new position is the anchor; when the row lands last there is none, so
		// its own position is used and the move is treated as after.
		locRow = table.getTableRowObj(newIndex + 1);
		if (locRow == null) {
			locRow = table.getTableRowObj(newIndex);
			before = false;
		}
		Vector targetCells = getRowCells(locRow);
		Tabular tabular = table.getTabular();
		// The grid is only touched when the row's position actually changed.
		if (tabular != null && newIndex != oldIndex) {
			IntVector gp1 = new IntVector();
			IntVector gp2 = new IntVector();
			for (int i = 0; i < srcCells.size(); i++)
				gp1.addElement(((JetRptTableCell) srcCells.elementAt(i)).getId());
			for (int i = 0; i < targetCells.size(); i++)
				gp2.addElement(((JetRptTableCell) targetCells.elementAt(i)).getId());
			// Argument order sets which group ends up first.
			if (before)
				tabular.moveRowGroup(gp1, gp2);
			else
				tabular.moveRowGroup(gp2, gp1);
			rebuildCells(table, null);
		}

		return newRow;
	}

	@Override
	public int getColumnNum(JetRptNewTable table) {
		return table.getColumNum();
	}

	@Override
	public int getRowNum(JetRptNewTable table) {
		return table.getRowNum();
	}

	@Override
	public int getColumnWidth(JetRptNewTable table, int columnIndex) {
		return table.getColumWidth(columnIndex).getUnit();
	}

	@Override
	public JetRptNewTable setColumnWidth(JetRptNewTable table, int columnIndex, int width) {
		return setColumnWidth(table, columnIndex, width, false);
	}

	@Override
	public JetRptNewTable setColumnWidth(JetRptNewTable table, int columnIndex, int width, boolean includeChildren) {
		JetRptTableColumn col = table.getTableColumn(columnIndex);
		if (col == null) {
			JRLog.trace(
					3,
					3215013,
					new Object[] { "Set column width: ", " table=" + table.getInstNameDirectly(),
							" colIndex=" + columnIndex, " width=" + width, " include children =" + includeChildren });
			return table;
		}
		JetProperty p = (JetProperty) col.colWidth;
		setProperty(p, String.valueOf(width), true);
		// All cells spanning the column are resized, not only those starting in it.
		Vector cells = getCellsSpanningColumn(col);
		JetRptTableCell cell;
		for (int i = 0; i < cells.size(); i++) {
			cell = (JetRptTableCell) cells.elementAt(i);
			adjustCellWidth(table, cell, includeChildren);
		}
		updateTableWidth(table, true);
		return table;
	}

	private JetRptNewTable adjustColumnWidth(JetRptNewTable table, int columnIndex, int width) {
		JetRptTableColumn col = table.getTableColumn(columnIndex);
		if (col == null) {
			JRLog.trace(3, 3215013, new Object[] {
					"Adjust column width: ", " table=" + table.getInstNameDirectly(), " colIndex=" + columnIndex,
					" width=" + width });
			return table;
		}

		JetProperty p = (JetProperty) col.colWidth;
		setProperty(p, String.valueOf(width), true);

		// Unlike setColumnWidth, only cells starting at this column are resized, children are
		// always scaled, and the table width is left unchanged.
		Vector cells = getCellsInColumn(col);
		JetRptTableCell cell;
		for (int i = 0; i < cells.size(); i++) {
			cell = (JetRptTableCell) cells.elementAt(i);
			adjustCellWidth(table, cell, true);
		}
		return table;
	}

	@Override
	public JetRptNewTable getTable(JetRptObject obj) {
		if (obj == null)
			return null;
		if (obj instanceof JetRptNewTable)
			return (JetRptNewTable) obj;
		// Walks up the parent chain; returns null when no ancestor is a table.
		JetObject objT = (JetObject) obj.getParent();
		while (objT != null) {
			if (objT instanceof JetRptNewTable)
				return (JetRptNewTable) objT;
			objT = (JetObject) objT.getParent();
		}

		return null;
	}

}
