package jet.export.relayout.table.imp;

import java.util.List;

import jet.datastream.DSTableCell;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.Tool;

/**
 * A table cell as the relayout sees it: its place in the row, its spans and grid position, its
 * borders and the children that are exported. A cell without a table cell (a span copy) is not
 * valid and only holds its place.
 */
public class CellWrapper extends RectInfo implements TableCellWrap {
    protected boolean valid = false;
    protected Tool tool;
    private DSTableCell dsCell;
    private List children;
    private int gridX, gridY;

    CellWrapper(int rectx, int recty, int width, int height, Tool tool) {
        super(rectx, recty, width, height);
        this.tool = tool;
        // Spans start at 1, so a wrapper without a table cell still covers one column and one row.
        rowSpan = colSpan = 1;
    }

    void setDSCell(DSTableCell cell) {
        dsCell = cell;
        valid = true;
        gridX = cell.getGridX();
        gridY = cell.getGridY();
        // Spans below 1 from the table cell are raised to 1.
        colSpan = Math.max(cell.getColSpan(), 1);
        rowSpan = Math.max(cell.getRowSpan(), 1);
    }

    public DSTableCell getDSCell() {
        return dsCell;
    }

    public List getChildren() {
        return children;
    }

    void setChildren(List children) {
        this.children = children;
    }

    boolean isValid() {
        return valid;
    }

    /** true when nothing of the cell is exported */
    boolean isNull() {
        return children == null || children.isEmpty();
    }

    /** true when the cell is never exported, not even as an empty rectangle */
    boolean canNotExport() {
        return false;
    }

    /** the grid column of the cell; the grid row in a horizontal table */
    int getGridX(boolean isHorTable) {
        return isHorTable ? gridY : gridX;
    }

    int getColIndex(boolean isHorTable) {
        return getGridX(isHorTable);
    }

    /** a cell of a column that takes no space */
    boolean isHideCell(boolean isHorTable) {
        // In a horizontal table a column runs across, so its size is the height.
        return isHorTable ? h <= 0 : w <= 0;
    }

    /** A placeholder standing where a spanning cell reaches: same place, spans and borders, no content. */
    CellWrapper copySimple() {
        CellWrapper ret = new CellWrapper(x, y, w, h, tool);
        // The copy gets no table cell, so it stays not valid and has no children, and isNull is
        // true for it.
        copyRectInfoTo(ret);
        ret.gridX = gridX;
        ret.gridY = gridY;
        return ret;
    }

    /** The rectangle drawn for this cell, without its contents. */
    RectCellImp createRectInfo() {
        RectCellImp ret = new RectCellImp(x, y, w, h);
        copyRectInfoTo(ret);
        ret.setDSCell(dsCell);
        // Span copies have no table cell, so no pattern style is set for them.
        if (dsCell != null)
            ret.setPatternStyle(BaseTool.intProp(dsCell, "PatternStyle"));
        return ret;
    }
}
