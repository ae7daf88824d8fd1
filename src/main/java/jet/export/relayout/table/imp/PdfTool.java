/*
 * Makes PDF export round widths and heights at absolute positions.
 */
package jet.export.relayout.table.imp;

import jet.export.util.ExportingInfo;

public class PdfTool extends AllFormatTool {

	public PdfTool(ExportingInfo exportingInfo) {
		super(exportingInfo);
	}

	/* (non-Javadoc)
	 * @see jet.export.relayout.table.imp.AllFormatTool#getRoundWH(int, int, int, int)
	 */
	@Override
	public int getRoundWH(int tablexy, int xy, int wh, int resolution) {
		// With the table offset zero, rounding sees xy as tablexy plus xy.
		xy += tablexy;
        return super.getRoundWH(0, xy, wh, resolution);
	}

}
