package jet.export.text;

import jet.datastream.DSField;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;

/**
 * CSV export filter. It applies the shared checks first, then lets header/footer-type objects
 * through only when headFootEnabled is set, and drops subreports that report an error.
 */
public class CSVCache extends TextBaseCache
{
	private boolean headFootEnabled;
	private FieldTool fieldTool;

	CSVCache(ExportAuxInfo exportAuxInfo, boolean hasHeadFoot, boolean isColumned)
	{
		super(exportAuxInfo, "SDFText");
		headFootEnabled = hasHeadFoot;
		firstLogid = 2402104;
		secondLogid = 2402105;
		// Columned output formats field values through ColumndTool. Otherwise the plain FieldTool
		// is used.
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
				case 513:
				case 514:
				case 515:
				case 516:
				case 517:
				case 518:
				case 2561:
				case 2562:
				case 2563:
				case 2564:
					bRet = headFootEnabled;
					break;
				case 33:
				case 37:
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
