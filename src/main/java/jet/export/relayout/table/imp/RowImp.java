/*
 * A drawn row that holds its row and its cell rectangles and hands the cells out once, in the
 * order they were added, through hasMoreChild and nextChild.
 */
package jet.export.relayout.table.imp;

import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSTableRow;
import jet.export.relayout.table.RectCell;
import jet.export.relayout.table.Row;
import jet.export.relayout.table.Tool;

/**
 * A drawn row: its place in the table, its look and its cell rectangles.
 */
class RowImp extends RectInfo implements Row {
    private DSTableRow dsRow;
    private List<RectCellImp> cells = new ArrayList<RectCellImp>();
    private int next = 0;

    RowImp(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    void setDsRow(DSTableRow row, Tool tool) {
        dsRow = row;
        // A BaseTool sets the row's look from the row itself; any other tool supplies only the
        // background.
        if (tool instanceof BaseTool)
            ((BaseTool) tool).setRectInfo(this, row);
        else
            setBackground(tool.getBackGround(row));
    }

    public DSTableRow getDSRow() {
        return dsRow;
    }

    void addCell(RectCellImp cell) {
        cell.setParent(this);
        cells.add(cell);
    }

    public boolean hasMoreChild() {
        return next < cells.size();
    }

    public RectCell nextChild() {
        // next is never reset, so a second pass finds no cells, and calling past the end throws
        // IndexOutOfBoundsException.
        return cells.get(next++);
    }
}
