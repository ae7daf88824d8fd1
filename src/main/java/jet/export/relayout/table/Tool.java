package jet.export.relayout.table;

import java.awt.Color;

import jet.datastream.DSField;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;

/**
 * What a relayout asks of the export format: which objects and rows are exported and how rows
 * are built.
 */
public interface Tool {
    /**
     * Objects for which this returns false are left out of every row and cell.
     */
    boolean isExport(JRObjectResult obj);

    int getLeftPadding(DSField field);

    int getRightPadding(DSField field);

    Color getBackGround(DSTableRow row);

    /** true when the row is left out and the rows after it move up */
    boolean isCompressRow(DSTableRow row);

    LogicRow crateLogicRow(DSTableRow dsrow, boolean needContinue, boolean isHorTable);
}
