package jet.export.relayout.table.imp;

import java.awt.Color;

import jet.datastream.DSTableRow;

/**
 * A row being rebuilt from a visible row, the continuing rows before it and the cells spanning
 * into it.
 */
interface RowContainer {
    void setDsrow(DSTableRow row);

    void setBackground(Color background);

    void setPosition(int x, int y, int width, int height);

    /**
     * The implementation in this package orders cells by column, not by the order of the calls.
     */
    void addCell(CellWrapper cell);
}
