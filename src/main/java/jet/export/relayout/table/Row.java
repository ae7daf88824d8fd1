package jet.export.relayout.table;

import jet.datastream.DSTableRow;

/**
 * A row of a drawing table: its position in the table and its cell rectangles, read once in order.
 */
public interface Row extends ContainerInfo {
    DSTableRow getDSRow();
    int getX();
    /**
     * The row is placed in the table, and its cell rectangles are placed relative to the row.
     */
    int getY();
    int getWidth();
    int getHeight();
    boolean hasMoreChild();
    RectCell nextChild();
}
