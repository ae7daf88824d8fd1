package jet.export.relayout.table;

import jet.datastream.DSTableRow;

/**
 * A visible row; a row that continues hands its cells to the next row.
 */
public interface LogicRow extends LogicObj {
    DSTableRow getRow();
    int getDSObjectType();
    boolean isContinue();
    int getX();
    int getY();
    int getWidth();
    int getHeight();
    boolean hasMoreChild();
    /**
     * Cells are read once, in order, so check hasMoreChild before each call.
     */
    TableCellWrap nextChild();
}
