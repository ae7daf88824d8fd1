/*
 * Builds an ordered list of rows from a second VisibleRowTable for the same table and serves them
 * again through the cursor interface. Cells of continuation rows are held back and added to the
 * next ordinary row before that row's own cells, and objects that are not rows are not kept. Each
 * row keeps its cells sorted by x, then by y, and remembers its source table row.
 */
package jet.export.relayout.table.imp;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.ExportingInfo;

public class HtmlTable extends VisibleRowTable {

	private List/* <Row> */rows = new ArrayList();
	private boolean horizontal;

	public HtmlTable(DSTableObject table, ExportingInfo exportingInfo) {
		VisibleRowTable visibleTable = VisibleRowTable.getInstance(table,
				exportingInfo, (byte) 5);
		horizontal = visibleTable.isHorTable();

		ArrayList tempRows = new ArrayList();
		while (visibleTable.hasMoreChild()) {
			LogicObj obj = visibleTable.nextChild();
			// 行
			if (obj.getType() == 0) {
				LogicRow logicRow = (LogicRow) obj;
				if (logicRow.isContinue()) {
					// Held until an ordinary row arrives, whose cells are then appended after
					// these.
					tempRows.add(logicRow);
					continue;
				}
				Row row = new Row(logicRow.getX(), logicRow.getY(), logicRow
						.getWidth(), logicRow.getHeight());
				rows.add(row);
				for (int i = 0; i < tempRows.size(); i++) {
					LogicRow tempRow = (LogicRow) tempRows.get(i);
					appendCells(row, tempRow);
				}
				tempRows.clear();

				appendCells(row, logicRow);
				row.setDSRow(logicRow.getRow());
			}
		}
	}

	private void appendCells(Row row, LogicRow tempRow) {
		while (tempRow.hasMoreChild()) {
			row.addCell(tempRow.nextChild());
		}
	}

	/**
	 * Row built here with the geometry of the ordinary logic row it replaces.
	 */
	class Row implements LogicRow {
		private Vector/* <TableCellWrap> */cells = new Vector();
		private int childCursor = 0;
		private int rowX;
		private int rowY;
		private int rowWidth;
		private int rowHeight;
		private DSTableRow dsRow;

		Row(int x, int y, int w, int h) {
			rowX = x;
			rowY = y;
			rowWidth = w;
			rowHeight = h;
		}

		public byte getType() {
			return 0;
		}

		/**
		 * Inserts the cell after the last cell that comes before it by x, then by y, so cells at
		 * the same position keep their arrival order.
		 */
		public void addCell(TableCellWrap cell) {
			int i = cells.size() - 1;
			int curx = cell.getX();
			int cury = cell.getY();
			for (; i >= 0; i--) {
				// 已存cell的索引
				CellWrapper preCell = (CellWrapper) cells.get(i);
				int prex = preCell.getX();
				int prey = preCell.getY();
				if ((prex < curx) || ((prex == curx) && (prey < cury))) {
					break;
				}
			}
			cells.insertElementAt(cell, i + 1);
		}

		public boolean hasMoreChild() {
			return childCursor < cells.size();
		}

		public TableCellWrap nextChild() {
			return (TableCellWrap) cells.get(childCursor++);
		}

		public int getHeight() {
			return rowHeight;
		}

		public int getWidth() {
			return rowWidth;
		}

		public int getX() {
			return rowX;
		}

		public int getY() {
			return rowY;
		}

		public boolean isContinue() {
			return false;
		}

		/**
		 * Needs setDSRow to have been called first, which the HtmlTable constructor does for each
		 * row it builds.
		 */
		public int getDSObjectType() {
			return dsRow.getObjectType();
		}

		void setDSRow(DSTableRow dsRow) {
			this.dsRow = dsRow;
		}

		public DSTableRow getRow() {
			return dsRow;
		}
	}

	/**
	 * Cursor of nextChild; the rows can be walked only once.
	 */
	private int rowCursor = 0;

	public boolean hasMoreChild() {
		return rowCursor < rows.size();
	}

	public LogicObj nextChild() {
		return (LogicObj) rows.get(rowCursor++);
	}

	public boolean isHorTable() {
		return horizontal;
	}

}
