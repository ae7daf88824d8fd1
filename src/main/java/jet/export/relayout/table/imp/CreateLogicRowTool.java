package jet.export.relayout.table.imp;

import java.util.Vector;

import jet.datastream.DSTableCell;
import jet.datastream.DSTableRow;
import jet.export.relayout.table.LogicRow;

/**
 * Builds logic rows with every cell of the row and all its children, leaving the choice of what
 * is exported to the format.
 */
class CreateLogicRowTool {
    public LogicRow crateLogicRow(DSTableRow dsrow, boolean needContinue, boolean isHorTable) {
        LogicRowImp row = new LogicRowImp(dsrow, needContinue, isHorTable);
        Vector cells = dsrow.getChildren();
        for (int i = 0; i < cells.size(); i++) {
            if (!(cells.get(i) instanceof DSTableCell))
                continue;
            DSTableCell dsCell = (DSTableCell) cells.get(i);
            // No tool is given, so these cells cannot ask a format what to export.
            CellWrapper cell = new CellWrapper(dsCell.getX(), dsCell.getY(), dsCell.getWidth(), dsCell.getHeight(), null);
            cell.setDSCell(dsCell);
            // The list is copied, and every child is kept; none is filtered here.
            cell.setChildren(new Vector(dsCell.getChildren()));
            row.addCell(cell);
        }
        return row;
    }
}
