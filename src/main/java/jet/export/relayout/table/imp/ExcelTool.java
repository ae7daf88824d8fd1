/*
 * Decides, for Excel export, whether a table row may be compressed, caching each row template's
 * RepeatHeaderForExcel setting, and hands logic-row creation to a CreateLogicRowTool.
 */
package jet.export.relayout.table.imp;

import java.util.Hashtable;

import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.export.excel.ExcelBaseCache;
import jet.export.relayout.table.LogicRow;
import jet.export.util.ExportingInfo;
import jet.util.Propertiable;

public class ExcelTool extends BaseTool
{
	private Hashtable<DSTemplatible, Boolean> repeatFlags = new Hashtable<DSTemplatible, Boolean>();
	private ExcelBaseCache exportCache;
	private CreateLogicRowTool logicRowTool = new CreateLogicRowTool();

	public ExcelTool(ExportingInfo exportInfo)
	{
		super(exportInfo);
		// The export info passed in must also be an ExcelBaseCache, or this cast throws
		// ClassCastException.
		exportCache = (ExcelBaseCache)exportInfo;
	}

	/**
	 * Never compresses while isBegin is set. A missing property counts as false and is cached, so
	 * each template's property is read only once; a template whose flag is true yields false
	 * unless the one header/footer rule applies.
	 */
	public boolean isCompressRow(DSTableRow row)
	{
		if (isBegin)
		{
			return false;
		}
		DSTemplatible key = row.getTemplate();
		Boolean ret = (repeatFlags.get(key));
		if (ret == null)
		{
			Propertiable prop = row.getPropertyByName("RepeatHeaderForExcel");
			if (prop != null)
				ret = ((Boolean) (prop.getObject()));
			else
				ret = Boolean.FALSE;
			repeatFlags.put(key, ret);
		}

		// table header rows are never compressed when only one header/footer is exported
		if (key.getObjectType() == DSTemplatible.TABLE_HEADER && exportCache.isOneHeaderFooter())
			return true;
		else
			return ! (ret.booleanValue());
	}

	public LogicRow crateLogicRow(DSTableRow dsrow, boolean needContinue,
			boolean isHorTable)
	{
		return logicRowTool.crateLogicRow(dsrow, needContinue, isHorTable);
	}

}
