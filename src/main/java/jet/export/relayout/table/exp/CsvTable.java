package jet.export.relayout.table.exp;

import jet.datastream.DSTableObject;
import jet.export.ExpException;

/**
 * A table laid out as a grid of objects for text output: register the table, then get its grid.
 */
public interface CsvTable {
    void register(DSTableObject table);

    /**
     * Register the table before asking for its grid, and free releases what registration holds.
     */
    Object[][] getTableObject(DSTableObject table) throws ExpException;

    void free();
}
