package jet.export.util;

import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;

/**
 * What an export, or the viewer, decides about the objects of a result while it walks them.
 */
public interface ExportingInfo {
	/** the name of the output format */
	String getFormat();

	/**
	 * false when the object must be left out of the output.
	 */
	boolean isExport(JRObjectResult object);

	boolean isTextField(DSField field);

	Render getRender(DSField field);

	FontInfo getFontInfo(JRVisiableResult object);

	FontInfo getUdoFontInfo(JRVisiableResult udo);

	/**
	 * Each begin needs a matching end, so that isExport sees exactly the containers the object is
	 * in.
	 */
	void handleContainerBegin(DSContainer container);

	void handleContainerEnd(DSContainer container);
}
