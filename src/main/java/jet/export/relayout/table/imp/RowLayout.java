package jet.export.relayout.table.imp;

import java.io.IOException;

import jet.datastream.DSTableRow;

/**
 * A rebuilt row that lays its cells out as rectangles with their contents.
 */
interface RowLayout extends RowContainer {
    void produceCells(boolean isExpand) throws IOException;

    int size();

    /**
     * index runs from 0 to size() - 1.
     */
    RectCellImp getRectCell(int index);

    DSTableRow getDSRow();

    int getX();

    int getY();

    int getWidth();

    int getHeight();

    void clear();
}
