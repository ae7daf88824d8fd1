package jet.export.relayout.table;

import jet.datastream.DSTableCell;

/**
 * A cell rectangle of a drawing row, placed relative to its row, and the contents drawn in it.
 */
public interface RectCell extends ContainerInfo {
    DSTableCell getDSTableCell();
    Row getParent();
    /**
     * These positions are relative to the parent row, not to the table.
     */
    int getX();
    int getY();
    int getWidth();
    int getHeight();
    boolean isMerged();
    boolean hasMoreChild();
    ContentCell nextChild();
}
