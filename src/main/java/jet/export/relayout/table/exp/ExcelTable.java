package jet.export.relayout.table.exp;

import jet.JRStopEngineException;
import jet.datastream.DSTableObject;
import jet.export.ExpException;
import jet.export.excel.api.DocumentException;
import jet.export.excel.reLayout.ExcelInfo;

/**
 * A table laid out as a grid of objects for a sheet: register the table, then get its grid.
 */
public interface ExcelTable {
    /**
     * Register the table with its page number before asking for its grid. free releases what
     * registration holds.
     */
    void register(DSTableObject table, int currentPageNumber) throws DocumentException;

    Object[][] getTableObject(DSTableObject table, ExcelInfo info) throws JRStopEngineException, ExpException;

    void free();
}
