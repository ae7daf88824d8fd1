package jet.export.excel;

import jet.datastream.DSPage;
import jet.datastream.DSSubReport;

/**
 * Gives the objects of a result laid out in rows and columns (columned exports) the row and column
 * they take when their report has not set them.
 */
public interface ExportColumnedTool {
	/** the objects of the sections of a page of a linked report */
	void setLinkRpCor(DSPage page);

	/** the objects of the sections of a subreport */
	void setSubCor(DSSubReport subreport);
}
