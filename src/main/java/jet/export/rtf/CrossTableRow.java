package jet.export.rtf;

import java.util.Hashtable;

/**
 * A row of a crosstab laid out as a table: its cells by column index.
 */
class CrossTableRow {
    /**
     * Keys are column indexes counted from 0, one for each column band of the crosstab.
     */
    private final Hashtable<Integer, CTCell> cells = new Hashtable<Integer, CTCell>();

    Hashtable<Integer, CTCell> getCells() {
        return cells;
    }
}
