package jet.thinviewer;

import jet.export.ExportAuxInfo;
import jet.export.util.ExportingInfo;
import jet.udo.JRObjectRender;

/**
 * A viewer component showing one result object, told what to export and how the view is shown.
 */
public interface JReportObjectRender extends JRObjectRender {
	void setExportInfo(ExportingInfo info);

	void setauxinfo(ExportAuxInfo auxinfo);

	/**
	 * Returns nothing; the shown LC controls leave all four of these empty.
	 */
	void getAuxinfo();

	void setLcView(boolean lcview);
}
