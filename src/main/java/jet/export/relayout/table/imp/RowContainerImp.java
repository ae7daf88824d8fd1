/*
 * Collects the cells of one rebuilt row with its row, background and position, keeping the cells
 * sorted by column. A cell's column is the number of distinct left edges smaller than its own,
 * counted in the ColumnInfoContainer that other rows share, so an edge added later by any row can
 * shift columns.
 */
package jet.export.relayout.table.imp;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSTableRow;

/**
 * Holds the cells of a rebuilt row in column order.
 */
class RowContainerImp implements RowContainer {
    protected int rowx, rowy, roww, rowh;
    protected DSTableRow dsRow;
    protected Color background;
    /**
     * Shared edge set; every addCell call adds the new cell's edge to it.
     */
    private ColumnInfoContainer columnInfo;
    private List<CellWrapper> cells = new ArrayList<CellWrapper>();
    private List<Integer> columns = new ArrayList<Integer>();

    RowContainerImp(ColumnInfoContainer columnInfo) {
        this.columnInfo = columnInfo;
    }

    public void setDsrow(DSTableRow row) {
        dsRow = row;
    }

    public DSTableRow getDSRow() {
        return dsRow;
    }

    public void setBackground(Color background) {
        this.background = background;
    }

    public void setPosition(int x, int y, int width, int height) {
        rowx = x;
        rowy = y;
        roww = width;
        rowh = height;
    }

    public int getX() {
        return rowx;
    }

    public int getY() {
        return rowy;
    }

    public int getWidth() {
        return roww;
    }

    public int getHeight() {
        return rowh;
    }

    /** Inserts the cell after the cells of columns left of or equal to its own. */
    public void addCell(CellWrapper cell) {
        int col = columnInfo.getColumn(cell.getX());
        int i = columns.size();
        // Columns of cells already held are recomputed rather than read from columns, because
        // edges added since may have moved them. For example, a cell at x 100 gets column 0, but
        // adding a cell at x 0 makes the first cell column 1, so the new cell goes in front. Only
        // strictly greater columns are passed over, so equal columns keep their insertion order.
        while (i > 0 && columnInfo.getColumn(cells.get(i - 1).getX()) > col)
            i--;
        columns.add(i, Integer.valueOf(col));
        cells.add(i, cell);
    }

    CellWrapper getCell(int index) {
        return cells.get(index);
    }

    public int size() {
        return cells.size();
    }

    public void clear() {
        cells.clear();
        columns.clear();
    }
}
