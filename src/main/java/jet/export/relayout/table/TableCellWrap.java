package jet.export.relayout.table;

import java.util.List;

import jet.datastream.DSTableCell;

/**
 * A table cell of a visible row: position in its row, spans and the exported children.
 */
public interface TableCellWrap {
    DSTableCell getDSCell();
    /**
     * A raw list of the objects the format exports from this cell.
     */
    List getChildren();
    int getX();
    int getY();
    int getWidth();
    int getHeight();
    int getColSpan();
    int getRowSpan();
}
