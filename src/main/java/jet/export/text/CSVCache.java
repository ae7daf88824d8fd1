/*
 * Decides which report objects go into delimited text output and how field values become strings.
 * It narrows the inherited filter: report, page, group and section headers and footers pass only
 * when head/foot output was requested, and subreports or floating components pass only when they
 * report no error. Field-to-text conversion is handed to a FieldTool, picked once here from the
 * columned flag.
 */
package jet.export.text;

import jet.datastream.DSField;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;

public class CSVCache extends TextBaseCache
{
	private boolean headFootEnabled;
	private FieldTool fieldTool;

	/**
	 * The two log ids are read by the inherited isExport when an object has a non-positive width
	 * or height.
	 */
	CSVCache(ExportAuxInfo exportAuxInfo, boolean hasHeadFoot, boolean isColumned)
	{
		super(exportAuxInfo, "SDFText");
		headFootEnabled = hasHeadFoot;
		firstLogid = 2402104;
		secondLogid = 2402105;
		if(isColumned) {
			fieldTool = new ColumndTool();
		} else {
			fieldTool = new FieldTool();
		}
	}

	public boolean isExport(JRObjectResult object)
	{
		boolean bRet = super.isExport(object);
		if(bRet){
			int type = object.getObjectType();
			switch(type){
				case DSTemplatible.REPORT_HEADER_PANEL:
				case DSTemplatible.PAGE_HEADER_PANEL:
				case DSTemplatible.GROUP_HEADER_PANEL:
				case DSTemplatible.REPORT_FOOTER_PANEL:
				case DSTemplatible.PAGE_FOOTER_PANEL:
				case DSTemplatible.GROUP_FOOTER_PANEL:
				case DSTemplatible.SECTION_HEADER:
				case DSTemplatible.SECTION_FOOTER:
				case DSTemplatible.SECTION_PAGEHADER:
				case DSTemplatible.SECTION_PAGEFOOTER:
					bRet = headFootEnabled;
					break;
				case DSTemplatible.SUB_REPORT:
				case DSTemplatible.COMPFLOAT:
					bRet = !((DSSubReport)object).isError();
					break;
				default:;
			}
		}
		return bRet;
	}

	boolean checkExportProperty(JRObjectResult object) {
		return CCUtil.getBooleanPropertyByName(object, "ExportToCSV");
	}

	protected String getToString(DSField field) {
		return fieldTool.getToString(field);
	}

}
