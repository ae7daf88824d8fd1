/*
 * Format tool for HTML export that passes logic row creation to its own CreateLogicRowTool.
 */
package jet.export.relayout.table.imp;

import jet.datastream.DSTableRow;
import jet.export.relayout.table.LogicRow;
import jet.export.util.ExportingInfo;

public class HtmlTool extends AllFormatTool {

	private CreateLogicRowTool logicRowTool = new CreateLogicRowTool();

	public HtmlTool(ExportingInfo exportInfo) {
		super(exportInfo);
	}

	public LogicRow crateLogicRow(DSTableRow dsrow, boolean needContinue,
			boolean isHorTable) {
		return logicRowTool.crateLogicRow(dsrow, needContinue, isHorTable);
	}

}
