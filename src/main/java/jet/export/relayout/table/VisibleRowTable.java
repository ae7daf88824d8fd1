package jet.export.relayout.table;

import jet.datastream.DSTableObject;
import jet.export.relayout.table.imp.HtmlTable;
import jet.export.relayout.table.imp.RowTable;
import jet.export.util.ExportingInfo;

/**
 * The rows and group marks of a table as a format exports them: left out rows and hidden columns
 * removed, read once in order.
 */
public abstract class VisibleRowTable {
    public abstract boolean hasMoreChild();

    public abstract LogicObj nextChild();

    public abstract boolean isHorTable();

    /**
     * @param type the format: 1 Excel, 5 HTML, 6 PDF; any other value uses the rules shared by
     *             all formats
     */
    public static VisibleRowTable getInstance(DSTableObject table, ExportingInfo exportingInfo, byte type) {
        // Every type gets a RowTable, and the type only chooses the rules it applies.
        return new RowTable(table, exportingInfo, type);
    }

    /** rows with the cells of continuing rows folded into the row that follows them */
    public static VisibleRowTable getHtmlInstance(DSTableObject table, ExportingInfo exportingInfo) {
        // Continuing rows are not returned as separate entries; their cells appear in the row that
        // follows.
        return new HtmlTable(table, exportingInfo);
    }
}
