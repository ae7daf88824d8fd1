/*
 * Flattens a visible-row table into a list of row containers for export. getRows walks the table's
 * children and passes each row-type object to processRow, which buffers continuation rows and, on
 * the next ordinary row, puts the buffered cells and then that row's own cells into one container.
 * Cells spanning several rows are copied into the containers below, which are created ahead of
 * time if needed, so later rows reuse them by index. RTF gives plain containers; any other type
 * gives row layouts.
 */
package jet.export.relayout.table.imp;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.Tool;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.ExportingInfo;

class RemoveGroupTool {
	/**
	 * rows are created as row layouts.
	 */
	public static final byte ALL = 0;

	/**
	 * rows are created as basic row containers.
	 */
	public static final byte RTF = 1;

	private byte type;

	private int rowIndex = -1;

	private Vector<RowContainer> rows;

	private boolean logErrors = false;

	private List<LogicRow> pendingRows;

	private ExportingInfo exportingInfo;

	private Tool tool;
	
	private ColumnInfoContainer columnInfo;

	private void init() {
		rows = new Vector<RowContainer>();
		pendingRows = new ArrayList<LogicRow>();
		rowIndex = -1;
		columnInfo = new ColumnInfoContainer();
	}

	public List<RowContainer> getRows(
			VisibleRowTable table, byte type, ExportingInfo exportingInfo, Tool tool) {
		// Resetting first lets one instance be reused; the column info is fresh for each call and
		// shared by every container it builds.
		init();
		this.exportingInfo = exportingInfo;
		this.tool = tool;
		this.type = type;

		LogicObj obj;
		while (table.hasMoreChild()) {
			obj = table.nextChild();

			// type 0 is a row
			if (obj.getType() == 0) {
				
				LogicRowImp row=(LogicRowImp)obj;
				processRow(row);
			}

		}
		// Continuation rows with no following ordinary row are dropped and reach no container.
		if (pendingRows.size() > 0) {
			logError("There are some row need move to next row, can not be handled!");
			pendingRows.clear();
			pendingRows = null;
		}

		return rows;
	}

	private RowContainer createRowContainer() {
		if (type == RemoveGroupTool.RTF) {
			return new RowContainerImp(columnInfo);
		} else {
			return new RowLayoutImp(exportingInfo, tool, columnInfo);
		}

	}

	private void processRow(LogicRow logicRow) {
		RowContainer row;
		if (logicRow.isContinue()) {
			pendingRows.add(logicRow);
		} else {
			rowIndex++;
			// A container may already exist here because an earlier row-spanning cell created it.
			if (rowIndex < rows.size()) {
				row = rows.get(rowIndex);
			} else {
				row = createRowContainer();
				rows.add(row);
			}
			row.setDsrow(logicRow.getRow());
			row.setBackground(tool.getBackGround(logicRow.getRow()));
			row.setPosition(logicRow.getX(), logicRow.getY(),logicRow.getWidth(),
					logicRow.getHeight());

			// add cells of pending rows:
			LogicRow tempRow;
			for (int i = 0; i < pendingRows.size(); i++) {
				tempRow = pendingRows.get(i);
				addRowCells(tempRow, row);
			}
			pendingRows.clear();

			addRowCells(logicRow, row);
		}
	}

	private void addRowCells(LogicRow logicRow, RowContainer row) {
		CellWrapper cell;
		while (logicRow.hasMoreChild()) {
			cell = (CellWrapper) logicRow.nextChild();
			row.addCell(cell);

			addRowSpanCells(cell);// add all row span cells to below rows
		}
	}

	private void addRowSpanCells(CellWrapper cell) {

		int rsp = cell.getRowSpan();
		if (rsp > 1) {
			// Example: a cell with row span 3 met at rowIndex 2 puts one shared copy into
			// containers 3 and 4, creating any that don't exist yet.
			int indx = rowIndex + 1;
			CellWrapper cloneCell = cell.copySimple();

			RowContainer row;
			int rsize = rows.size();
			while (rsp > 1) {
				if (indx < rsize) {
					// Existing containers are reused whatever their type.
					row = rows.get(indx);
				} else {
					row = createRowContainer();
					rows.add(row);
				}
				row.addCell(cloneCell);

				indx++;
				rsp--;
			}
		}

	}

	private void logError(String message) {
		if (logErrors && JRLog.isError(2)) {
			JRLog.error(2, message);
		}

	}

}
