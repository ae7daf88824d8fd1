package jet.export.relayout.table;

import java.io.IOException;

import jet.datastream.DSTableObject;
import jet.export.relayout.table.imp.ExpandTable;
import jet.export.util.ExportingInfo;
import jet.export.util.ViewerExportingInfo;

/**
 * The rows of a table laid out for drawing, with the cell rectangles and what each shows.
 */
public abstract class DrawingTable {
    public abstract boolean hasMoreChild();

    public abstract Row nextChild();

    /**
     * @param format 0 PDF, 1 RTF, 2 HTML, 3 viewer
     */
    public static DrawingTable getInstance(DSTableObject table, ExportingInfo exportingInfo, byte format)
            throws IOException {
        // Every format gets an expanding table, and the format only changes how it is laid out.
        ExpandTable ret = new ExpandTable();
        // Without exporting info, the viewer's defaults are used.
        ret.initial(table, exportingInfo == null ? new ViewerExportingInfo() : exportingInfo, format);
        return ret;
    }
}
