package jet.export.util;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.util.Propertiable;

/**
 * Decides, while a report runs, whether an export format will write an object: not invisible and
 * its ExportTo property of the format not false.
 */
public class ExportingCheckTool {
	/**
	 * The only instance, since the constructor is private. It checks "ExportToXLS".
	 */
	private static final ExportingCheckTool excelTool = new ExportingCheckTool("ExportToXLS");

	private String exportProperty;

	private ExportingCheckTool(String exportProperty) {
		this.exportProperty = exportProperty;
	}

	public static ExportingCheckTool getExcelToolInstance() {
		return excelTool;
	}

	public boolean isExport(JRObjectResult object, Record record) {
		Propertiable p = object.getPropertyByName("Invisible", record);
		// Only Boolean TRUE hides the object. A missing property or any other value counts as
		// visible.
		if (p != null && Boolean.TRUE.equals(p.getObject()))
			return false;
		p = object.getPropertyByName(exportProperty, record);
		// The object is written unless the format's property is Boolean FALSE. A missing property
		// means export.
		return p == null || !Boolean.FALSE.equals(p.getObject());
	}
}
