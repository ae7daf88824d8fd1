package jet.export.relayout.table.imp;

import guitools.toolkit.Unit;

import jet.datastream.DSTableRow;
import jet.export.relayout.table.LogicRow;
import jet.export.util.ExportingInfo;

/**
 * Relayout rules shared by the drawing formats: no row is left out.
 */
public class AllFormatTool extends BaseTool {
    public AllFormatTool(ExportingInfo exportingInfo) {
        super(exportingInfo);
    }

    /**
     * No row is ever compressed, so RowTable keeps every header row and its reduce total stays 0.
     */
    public boolean isCompressRow(DSTableRow row) {
        return false;
    }

    public LogicRow crateLogicRow(DSTableRow dsrow, boolean needContinue, boolean isHorTable) {
        return createRow(dsrow, needContinue, isHorTable);
    }

    /**
     * The size in pixels of wh units placed at xy inside a table at tablexy, rounded on the
     * position inside the table so that neighbours meet without gaps.
     */
    public int getRoundWH(int tablexy, int xy, int wh, int resolution) {
        // The end and the start are rounded separately so neighbours add up: cells at 0 and 10,
        // each 10 wide, give p(10)-p(0) and p(20)-p(10), together p(20)-p(0), and no rounding
        // error builds up.
        return Unit.convertUnitToPixel(xy + wh, resolution) - Unit.convertUnitToPixel(xy, resolution);
    }
}
