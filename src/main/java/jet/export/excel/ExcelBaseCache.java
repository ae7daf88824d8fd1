package jet.export.excel;

import jet.datastream.JRObjectResult;
import jet.export.ExportAuxInfo;
import jet.export.util.ExportCache;
import jet.util.Propertiable;

/**
 * What the Excel exports keep while they run; an object is exported unless it is invisible or its
 * ExportToXLS property is false.
 */
public class ExcelBaseCache extends ExportCache {
	private boolean oneHeaderFooter;

	public ExcelBaseCache(ExportAuxInfo exportAuxInfo, String exportFormat) {
		super(exportAuxInfo, exportFormat);
	}

	public boolean isExport(JRObjectResult object) {
		// The checks of ExportCache come first, and this only adds the ExportToXLS test.
		if (!super.isExport(object))
			return false;
		Propertiable p = object.getPropertyByName("ExportToXLS");
		// Only an explicit Boolean FALSE stops the export; a missing property or any other value
		// keeps the object.
		return p == null || !Boolean.FALSE.equals(p.getObject());
	}

	/** true when the page header and footer are written once per sheet */
	public boolean isOneHeaderFooter() {
		return oneHeaderFooter;
	}

	public void setIsOneHeaderFooter(boolean oneHeaderFooter) {
		this.oneHeaderFooter = oneHeaderFooter;
	}
}
