package jet.reportLogic.objectLogic;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectLogic.tabularLogic.GridCell;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportLogic.objectLogic.tabularLogic.TabularCell;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

class TableLogicImpl extends TablePanelLogicImpl implements TableLogic {

	/**
	 * Result of checkColumnMove meaning a plain column move with no group-level change.
	 */
	private static final int COLUMN_LAYOUT = 1;

	/**
	 * Checks how moving the given columns by step affects the group columns.
	 * Returns 0 if the move is not allowed or the group move failed,
	 * COLUMN_LAYOUT if only the columns move, and 2 if the group levels were moved.
	 */
	private int checkColumnMove(JetRptNewTable table,int[] indexes,int step,boolean before){
		int[] beIndex = getGroupColumnRange(table, indexes);
		if (beIndex == null)
			return 0;
		if (beIndex[0] == -1 && beIndex[1] == -1)
			return COLUMN_LAYOUT;
		int toIndex;
		if (before)
			toIndex = indexes[0] - step;
		else
			toIndex = indexes[indexes.length - 1] + step;
		Vector allGCs = table.getTableGroupColumns();
		int firstGCIndex = table
				.getColumnIndex((JetRptTableGroupColumn) allGCs.elementAt(0));
		int lastGCIndex = table
				.getColumnIndex((JetRptTableGroupColumn) allGCs
						.elementAt(allGCs.size() - 1));
		boolean sameLevel = true;
		int movingFGpLevel = ((JetRptTableGroupColumn) table
				.getTableColumn(beIndex[0])).getBindGroupLevel();
		int movingLGpLevel = -1;
		if (indexes.length > 1) {
			movingLGpLevel = ((JetRptTableGroupColumn) table
					.getTableColumn(beIndex[1])).getBindGroupLevel();
			sameLevel = movingFGpLevel == movingLGpLevel;
		}
		IntVector allGCIndexes = new IntVector();
		for (int i = 0; i < allGCs.size(); i++)
			allGCIndexes.addElement(table
					.getColumnIndex((JetRptTableGroupColumn) allGCs.elementAt(i)));
		int beforeIndex = -1, afterIndex = -1;

		// Find the nearest group column on each side of the target. The moving block's own edge
		// column is excluded below.
		for (int index = before ? toIndex - 1 : toIndex; index >= firstGCIndex; index--) {
			if (allGCIndexes.contains(index)) {
				beforeIndex = index;
				break;
			}
		}
		if (!before && beforeIndex == beIndex[1])
			beforeIndex = -1;
		for (int index = before ? toIndex : toIndex + 1; index <= lastGCIndex; index++) {
			if (allGCIndexes.contains(index)) {
				afterIndex = index;
				break;
			}
		}
		if (before && afterIndex == beIndex[0])
			afterIndex = -1;

		// Differing neighbours mean the target lies between group columns. Equal neighbours can
		// only both be -1, given the scan ranges.
		if (beforeIndex != afterIndex) {
			// With no group column on the far side, the move stays outside the group area.
			if (before && afterIndex == -1 || !before && beforeIndex == -1)
				return COLUMN_LAYOUT;
			JetRptTableGroup rst;
			if (before) {
				JetRptTableGroupColumn tgc = (JetRptTableGroupColumn) table
						.getTableColumn(afterIndex);
				if (sameLevel)
					sameLevel = movingFGpLevel == tgc.getBindGroupLevel();
				if (sameLevel)
					return COLUMN_LAYOUT;
				JetRptTableGroup refGp = table.getTableGroup(tgc
						.getBindGroupLevel());
				JetRptTableGroupColumn fgc = (JetRptTableGroupColumn) table
						.getTableColumn(beIndex[0]);
				int fgpLevel = fgc.getBindGroupLevel();
				JetRptTableGroup gp = table.getTableGroup(fgpLevel);
				JetRptTableGroupColumn tfgc = (JetRptTableGroupColumn) table
						.getTableColumn(beIndex[1]);
				// Number of group levels in the selection. For example, levels 2 to 4 give 3.
				int levelNum = tfgc.getBindGroupLevel() - fgpLevel + 1;
				rst = moveGroupLevels(table, gp, 
						levelNum, refGp, true, false);
			} else {
				JetRptTableGroupColumn tgc = (JetRptTableGroupColumn) table
						.getTableColumn(beforeIndex);
				if (sameLevel)
					sameLevel = movingFGpLevel == tgc.getBindGroupLevel();
				if (sameLevel)
					return COLUMN_LAYOUT;
				JetRptTableGroup refGp = table.getTableGroup(tgc
						.getBindGroupLevel());
				JetRptTableGroupColumn fgc = (JetRptTableGroupColumn) table
						.getTableColumn(beIndex[0]);
				int fgpLevel = fgc.getBindGroupLevel();
				JetRptTableGroup gp = table.getTableGroup(fgpLevel);
				JetRptTableGroupColumn tfgc = (JetRptTableGroupColumn) table
						.getTableColumn(beIndex[1]);
				int levelNum = tfgc.getBindGroupLevel() - fgpLevel + 1;
				rst = moveGroupLevels(table, gp, 
						levelNum, refGp, false, false);
			}
			if (rst == null)
				return 0;
			else
				return 2;
		}

		if (beforeIndex == -1 && afterIndex == -1)
			return COLUMN_LAYOUT;
		return 0;
	}

	private int[] getGroupColumnRange(JetRptNewTable table, int[] index) {
		int[] b_eGCIndex = new int[2];
		b_eGCIndex[0] = -1;
		b_eGCIndex[1] = -1;
		for (int i = 0; i < index.length; i++) {
			if (table.getTableColumn(index[i]) instanceof JetRptTableGroupColumn) {
				if (b_eGCIndex[0] == -1)
					b_eGCIndex[0] = index[i];
				b_eGCIndex[1] = index[i];
			}
		}
		// None of the given columns is a group column: {-1, -1}.
		if (b_eGCIndex[0] == -1 && b_eGCIndex[1] == -1)
			return b_eGCIndex;
		// First and last group columns are taken in array order, not sorted order.
		JetRptTableGroupColumn bgc = (JetRptTableGroupColumn) table
				.getTableColumn(b_eGCIndex[0]);
		JetRptTableGroupColumn egc = (JetRptTableGroupColumn) table
				.getTableColumn(b_eGCIndex[1]);
		// A selection spanning several group levels must include every group column of its first
		// and last level whenever that level has more than one. Otherwise null is returned.
		if (bgc.getBindGroupLevel() != egc.getBindGroupLevel()) {
			Vector bgcs = table.getTableGroupColumns(table.getTableGroup(bgc
					.getBindGroupLevel()));
			if (bgcs.size() > 1) {
				for (int i = 0; i < bgcs.size(); i++) {
					int tindex = table
							.getColumnIndex((JetRptTableGroupColumn) bgcs
									.elementAt(i));
					if (!containsIndex(index, tindex))
						return null;
				}
			}
			Vector egcs = table.getTableGroupColumns(table.getTableGroup(egc
					.getBindGroupLevel()));
			if (egcs.size() > 1) {
				for (int i = 0; i < egcs.size(); i++) {
					int tindex = table
							.getColumnIndex((JetRptTableGroupColumn) egcs
									.elementAt(i));
					if (!containsIndex(index, tindex))
						return null;
				}
			}
		}
		return b_eGCIndex;
	}

	private boolean containsIndex(int[] indexes, int index) {
		for (int i = 0; i < indexes.length; i++) {
			if (indexes[i] == index)
				return true;
		}
		return false;
	}

	private void moveColumnsByVector(JetRptNewTable table, IntVector colIndexes,
			int toIndex) {
		int[] indexes = new int[colIndexes.size()];
		for (int i = 0; i < colIndexes.size(); i++)
			indexes[i] = colIndexes.elementAt(i);
		moveColumnsTo(table, indexes, toIndex);
	}

	private void moveColumnsTo(JetRptNewTable table, int[] colIndexes,
			int toIndex) {
		if (colIndexes.length == 0)
			return;
		boolean forward = true;
		// Assumes colIndexes are ascending. A target inside the selected span is a no-op. forward
		// is true when the columns move toward lower indexes.
		if (toIndex > colIndexes[colIndexes.length - 1]) {
			forward = false;
		} else if (toIndex < colIndexes[0]) {
			forward = true;
		} else {
			return;
		}

		Vector indexGroup = groupContiguousIndexes(table, colIndexes);

		JetContainable parent = table.getTableGrid().getTableColGroup();
		if (forward) {
			int toStartIndex = toIndex;
			for (int i = 0; i < indexGroup.size(); i++) {
				IntVector indexes = (IntVector) indexGroup.elementAt(i);
				if (indexes.size() == 0)
					return;
				// Distance moved toward lower indexes. For example, first index 5 and target 2
				// give 3.
				int step = indexes.elementAt(0) - toStartIndex;
				// Spanned cells are split before the columns are reinserted, so no cell straddles
				// the moved block.
				shiftCellsAlongIndexes(table, indexes, step, forward, false);
				moveRowGroups(table, indexes.elementAt(0), toStartIndex,
						forward, indexes, false);
				for (int j = 0; j < indexes.size(); j++) {
					int index = indexes.elementAt(j);
					insertColumnAt(table.getTableColumn(index), parent,
							toStartIndex++);
				}
				toStartIndex += indexes.size();
			}
		} else {
			int toEndIndex = toIndex;
			for (int i = indexGroup.size() - 1; i >= 0; i--) {
				IntVector indexes = (IntVector) indexGroup.elementAt(i);
				if (indexes.size() == 0)
					return;
				int step = toEndIndex - indexes.elementAt(indexes.size() - 1);
				shiftCellsAlongIndexes(table, indexes, step, forward, false);
				moveRowGroups(table, indexes.elementAt(0), toEndIndex, forward,
						indexes, false);
				for (int j = indexes.size() - 1; j >= 0; j--) {
					int index = indexes.elementAt(j);
					insertColumnAt(table.getTableColumn(index), parent,
							toEndIndex--);
				}
				toEndIndex -= indexes.size();
			}
		}
		// Cells are rebuilt once, after all groups have moved.
		rebuildCells(table, (IntKeyHashtable) null);
	}

	private Vector<IntVector> groupContiguousIndexes(JetRptNewTable table, int[] colIndexes) {
		IntVector indexes = new IntVector();
		for (int i = 0; i < colIndexes.length; i++)
			indexes.addElement(colIndexes[i]);
		// Each pass takes the first remaining index. It collects the remaining indexes from there
		// up to the last column, then those below it in descending order. Duplicates are kept
		// once.
		Vector ret = new Vector();
		int maxClmIndex = table.getColumNum() - 1;
		while (indexes.size() > 0) {
			IntVector itemIndexes = new IntVector();
			int index = indexes.elementAt(0);
			int counter = index;
			while (counter <= maxClmIndex) {
				if (indexes.contains(counter)) {
					if (!itemIndexes.contains(counter))
						itemIndexes.addElement(counter);
					indexes.removeElement(counter);
				}
				counter++;
			}
			counter = index - 1;
			while (counter >= 0) {
				if (indexes.contains(counter)) {
					if (!itemIndexes.contains(counter))
						itemIndexes.addElement(counter);
					indexes.removeElement(counter);
				}
				counter--;
			}
			ret.add(itemIndexes);
		}
		return ret;
	}

	private boolean containsAllIndexes(IntVector srcIndexes,
			IntVector checkIndexes) {
		for (int i = 0; i < checkIndexes.size(); i++) {
			if (!srcIndexes.contains(checkIndexes.elementAt(i)))
				return false;
		}
		return true;
	}

	private void shiftCellsAlongIndexes(JetRptNewTable table, IntVector indexes, int step,
			boolean before, boolean isRow) {
		// A zero or negative step means nothing is moved, so nothing is split.
		if (step <= 0)
			return;
		IntVector range = new IntVector();
		range.addElement(indexes.elementAt(0));
		if (!range.contains(indexes.elementAt(indexes.size() - 1)))
			range.addElement(indexes.elementAt(indexes.size() - 1));
		// Only the first and last moving indexes can hold cells that cross the block edge. range
		// holds one entry when they are equal.
		for (int i = 0; i < range.size(); i++) {
			int index = range.elementAt(i);
			Vector cells;
			if (isRow)
				cells = table.getRelatedTableCells(table.getTableRowObj(index));
			else
				cells = table.getRelatedTableCells(table.getTableColumn(index));
			for (int j = 0; j < cells.size(); j++) {
				JetRptTableCell cell = (JetRptTableCell) cells.elementAt(j);
				adjustSpannedCell(table, cell, indexes, step, before, isRow);
			}
		}
		// Spanned cells around the insert point are split too. For example, {3,4} with step 2
		// gives 1 when moving before and 6 when moving after.
		int insertLocation;
		if (before) {
			insertLocation = indexes.elementAt(0) - step;
			if (insertLocation < 0)
				insertLocation = 0;
			// At the table edge there is nothing beyond the insert point to split.
			if (insertLocation == 0)
				return;
		} else {
			insertLocation = indexes.elementAt(indexes.size() - 1) + step;
			int tableMaxIndex;
			if (isRow)
				tableMaxIndex = table.getRowNum() - 1;
			else
				tableMaxIndex = table.getColumNum() - 1;
			if (insertLocation > tableMaxIndex)
				insertLocation = tableMaxIndex;
			if (insertLocation == tableMaxIndex)
				return;
		}
		Vector cells;
		if (isRow)
			cells = table.getRelatedTableCells(table.getTableRowObj(insertLocation));
		else
			cells = table.getRelatedTableCells(table.getTableColumn(insertLocation));
		for (int j = 0; j < cells.size(); j++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(j);
			shiftSpannedCell(table, cell, indexes, step, before, isRow);
		}
	}

	private void adjustSpannedCell(JetRptNewTable table, JetRptTableCell cell,
			IntVector indexes, int step, boolean before, boolean isRow) {
		int cellStartIndex, cellEndIndex;
		if (isRow) {
			if (cell.getRowNum() <= 1)
				return;
		} else {
			if (cell.getColNum() <= 1)
				return;
		}
		if (isRow) {
			cellStartIndex = cell.getYIndex();
			cellEndIndex = cellStartIndex + cell.getRowNum() - 1;
		} else {
			cellStartIndex = cell.getXIndex();
			cellEndIndex = cellStartIndex + cell.getColNum() - 1;
		}
		IntVector rideIndexes = new IntVector();
		IntVector chgIndexes = new IntVector();
		// Negated so that chgIndexes hold the destination indexes. For example, {3,4} moved before
		// by 2 gives {1,2}.
		if (before)
			step = -step;
		int i;
		for (i = cellStartIndex; i <= cellEndIndex; i++) {
			rideIndexes.addElement(i);
		}
		for (i = 0; i < indexes.size(); i++) {
			chgIndexes.addElement(indexes.elementAt(i) + step);
		}
		// The whole cell moves with the block, so its span stays intact.
		if (containsAllIndexes(indexes, rideIndexes))
			return;
		int moveStartIndex = indexes.elementAt(0);
		int moveEndIndex = indexes.elementAt(indexes.size() - 1);
		if (containsAllIndexes(rideIndexes, indexes)) {
			// The cell covers both the block and its destination, so it still spans the same
			// columns after the move and needs no split.
			if (containsAllIndexes(rideIndexes, chgIndexes))
				return;
		    // Split at both block edges, so the block gets a cell of its own. For example, a cell
		    // over 2..6 with {3,4} moving becomes [2], [3,4], [5,6].
		    JetRptTableCell ncell = splitCell(table, cell, moveStartIndex, isRow);
		    splitCell(table, ncell, moveEndIndex + 1, isRow);
		} else {
			// The cell overlaps only one side of the block, so it is cut at the block edge that
			// lies inside it.
			if (cellStartIndex < moveStartIndex) {
				splitCell(table, cell, moveEndIndex + 1, isRow);
			} else {
				splitCell(table, cell, moveStartIndex, isRow);
			}
		}
	}

	private void shiftSpannedCell(JetRptNewTable table, JetRptTableCell cell, 
			IntVector indexes, int step, boolean before, boolean isRow) {
		int cellStartIndex, cellEndIndex;
		if (isRow) {
			if (cell.getRowNum() <= 1)
				return;
		} else {
			if (cell.getColNum() <= 1)
				return;
		}
		if (isRow) {
			cellStartIndex = cell.getYIndex();
			cellEndIndex = cellStartIndex + cell.getRowNum() - 1;
		} else {
			cellStartIndex = cell.getXIndex();
			cellEndIndex = cellStartIndex + cell.getColNum() - 1;
		}
		IntVector rideIndexes = new IntVector();
		IntVector chgIndexes = new IntVector();
		if (before)
			step = -step;
		int i;
		for (i = cellStartIndex; i <= cellEndIndex; i++) {
			rideIndexes.addElement(i);
		}
		for (i = 0; i < indexes.size(); i++) {
			chgIndexes.addElement(indexes.elementAt(i) + step);
		}
		if (containsAllIndexes(indexes, rideIndexes))
			return;
		int moveStartIndex = indexes.elementAt(0);
		int moveEndIndex = indexes.elementAt(indexes.size() - 1);
		int insertLocation;
		if (before)
			insertLocation = moveStartIndex + step;
		else
			insertLocation = moveEndIndex + step;
		if (containsAllIndexes(rideIndexes, indexes)) {
			if (containsAllIndexes(rideIndexes, chgIndexes))
				return;
			else {
				JetRptTableCell ncell = splitCell(table, cell, moveStartIndex, isRow);
				splitCell(table, ncell, moveEndIndex + 1, isRow);
			}
		} else {
			// A cell that crosses the insert point is cut there, so the moved block lands on a
			// cell boundary.
			if (before) {
				splitCell(table, cell, insertLocation, isRow);

			} else {
				splitCell(table, cell, insertLocation + 1, isRow);
			}
		}
	}

	private JetRptTableCell splitCell(JetRptNewTable table, JetRptTableCell cell,
			int splitIndex, boolean isRow) {
		if (isRow) {
			if (cell.getRowNum() <= 1)
				return null;
		} else {
			if (cell.getColNum() <= 1)
				return null;
		}
		int cellStartIndex, cellEndIndex;
		if (isRow) {
			cellStartIndex = cell.getYIndex();
			cellEndIndex = cellStartIndex + cell.getRowNum();
		} else {
			cellStartIndex = cell.getXIndex();
			cellEndIndex = cellStartIndex + cell.getColNum();
		}
		// cellEndIndex is exclusive here, unlike the inclusive ends elsewhere, so splitIndex must
		// fall strictly inside the span. For example, a cell at x 2 with colNum 5 split at 4 keeps
		// colNum 2, and the new cell starts at 4 with colNum 3.
		if (splitIndex > cellStartIndex && splitIndex < cellEndIndex) {
			Tabular tabular = table.getTabular();
			int oldCellId = cell.getId();
			int ids[] = new int[1];
			if (isRow) {
				ids = tabular.split(oldCellId, 2, 1);
			} else {
				ids = tabular.split(oldCellId, 1, 2);
			}
			int newCellId = ids[0];
			int newCellStartIndex;
			JetContainable parent;
			if (isRow) {
				newCellStartIndex = splitIndex;
				parent = table.getTableRowObj(newCellStartIndex);
			} else {
				newCellStartIndex = splitIndex;
				parent = cell.getParent();
			}
			// The new cell goes right after the old one among the parent's cells. If the old cell
			// is not in that row, Vector.indexOf gives -1 and the new cell goes first.
			int newCellOrder = getRowCells((JetRptTableRowObject) parent).indexOf(cell) + 1;

			if (isRow) {
				cell.setRowNum(splitIndex - cellStartIndex);
			} else {
				cell.setColNum(splitIndex - cellStartIndex);
			}
			int newCellGridNum = cellEndIndex - splitIndex;
			JetRptTableCell ncell;
			if (isRow) {
				ncell = new JetRptTableCell(cell.getXIndex(),
						newCellStartIndex, cell.getColNum(), newCellGridNum);
			} else {
				ncell = new JetRptTableCell(newCellStartIndex, cell
						.getYIndex(), newCellGridNum, cell.getRowNum());
			}
			ncell.setEditable();
			ncell.setId(newCellId);

			// add the new cell to its parent
			basicComponentLogic.add(parent, ncell, newCellOrder);

			// GridCell control
			refreshGridCells(table, cell);
			refreshGridCells(table, ncell);
			adjustCellWidth(table, cell, false);
			adjustCellHeight(table, cell, false);
			adjustCellWidth(table, ncell, false);
			adjustCellHeight(table, ncell, false);
			// The new cell starts with no borders and then takes the table style.
			clearCellBorders(ncell);
			ObjectLogicFactory.getViewLogic().applyStyle(ncell, table.styleList.get(), true);
			return ncell;
		}
		return cell;
	}

	private void refreshGridCells(JetRptNewTable table, JetRptTableCell cell) {
		Tabular tabular = table.getTabular();
		TabularCell tcell = tabular.getTabularCell(cell.getId());
		// Removes from a copied array, so removal does not disturb the iteration.
		GridCell gcells[] = tcell.getGridCellArray();
		for (int i = 0; i < gcells.length; i++) {
			tcell.removeGridCell(gcells[i]);
		}
		Vector nGcells = table.getGridCells(cell);
		for (int k = 0; k < nGcells.size(); k++) {
			tcell.addGridCell((GridCell) nGcells.elementAt(k));
		}
	}

	private void rebuildRowCellsVertical(JetRptNewTable table, 
			JetRptTableRowObject row, int xIndex, int startYIndex, int endYIndex) {
		JetRptTableCell cell;
		Vector cells = getRowCells(row);
		// An empty range removes every cell in the row.
		if (endYIndex < startYIndex) {
			for (int i = 0; i < cells.size(); i++) {
				basicComponentLogic.remove((JetObject) cells.elementAt(i));
			}
			return;
		}
		for (int i = 0; i < cells.size(); i++) {
			cell = (JetRptTableCell) cells.elementAt(i);
			cell.setXIndex(xIndex);
			int cSYIndex = cell.getYIndex();
			int cEYIndex = cell.getYIndex() + cell.getRowNum() - 1;
			// Cells wholly outside startYIndex..endYIndex are dropped. The rest are re-placed at
			// xIndex.
			if (cEYIndex < startYIndex || cSYIndex > endYIndex) {
				basicComponentLogic.remove(cell);
			} else {
				adjustCellWidth(table, cell,false);
				adjustCellHeight(table, cell,false);
			}
		}
		cells = getRowCells(row);
		cell = findTopLeftCell(cells);
		int eYIndex = cell.getYIndex() + cell.getRowNum() - 1;
		// Clamp the first cell to start at startYIndex, keeping its end. For example, y 1 with
		// rowNum 4 becomes y 2 with rowNum 3.
		cell.setYIndex(startYIndex);
		cell.setRowNum(eYIndex - cell.getYIndex() + 1);
		if (cell.getRowNum() == 0) {
			basicComponentLogic.remove(cell);
		} else {
			adjustCellWidth(table, cell,false);
			adjustCellHeight(table, cell,false);
		}
		cells = getRowCells(row);
		cell = findBottomRightCell(cells);
		// Clamp the last cell to end at endYIndex. A cell left with zero rows is removed.
		cell.setRowNum(endYIndex - cell.getYIndex() + 1);
		if (cell.getRowNum() == 0) {
			basicComponentLogic.remove(cell);
		} else {
			adjustCellWidth(table, cell,false);
			adjustCellHeight(table, cell,false);
		}
	}

	private void rebuildRowCellsHorizontal(JetRptNewTable table, JetRptTableRowObject row,
			int yIndex, int startXIndex, int endXIndex) {
		JetRptTableCell cell;
		Vector cells = getRowCells(row);
		if (endXIndex < startXIndex) {
			for (int i = 0; i < cells.size(); i++) {
				basicComponentLogic.remove((JetObject) cells.elementAt(i));
			}
			return;
		}
		for (int i = 0; i < cells.size(); i++) {
			cell = (JetRptTableCell) cells.elementAt(i);
			cell.setYIndex(yIndex);
			int cSXIndex = cell.getXIndex();
			int cEXIndex = cell.getXIndex() + cell.getColNum() - 1;
			// Cells wholly outside startXIndex..endXIndex are dropped. The rest are re-placed at
			// yIndex.
			if (cEXIndex < startXIndex || cSXIndex > endXIndex) {
				basicComponentLogic.remove(cell);
			} else {
				adjustCellWidth(table, cell,false);
				adjustCellHeight(table, cell,false);
			}
		}
		cells = getRowCells(row);
		cell = findTopLeftCell(cells);
		int eXIndex = cell.getXIndex() + cell.getColNum() - 1;
		// Clamp the first cell to start at startXIndex, keeping its end.
		cell.setXIndex(startXIndex);
		cell.setColNum(eXIndex - cell.getXIndex() + 1);
		if (cell.getColNum() == 0) {
			basicComponentLogic.remove(cell);
		} else {
			adjustCellWidth(table, cell,false);
			adjustCellHeight(table, cell,false);
		}
		cells = getRowCells(row);
		cell = findBottomRightCell(cells);
		// Clamp the last cell to end at endXIndex. A cell left with zero columns is removed.
		cell.setColNum(endXIndex - cell.getXIndex() + 1);
		if (cell.getColNum() == 0) {
			basicComponentLogic.remove(cell);
		} else {
			adjustCellWidth(table, cell,false);
			adjustCellHeight(table, cell,false);
		}
	}

}
