package jet.export.rtf.api;

/**
 * A row of a table (index from the top): its height in twips and its cells, taken as they are
 * added.
 */
public class TableRow {
    int height;
    /**
     * The two buffers are joined in take, so all cell definitions come before all cell contents.
     */
    private final StringBuilder defs = new StringBuilder(), contents = new StringBuilder();

    TableRow(int index, int height) {
        this.height = height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** Takes the cell, which is cleared. */
    public void addCell(TableCell cell) {
        cell.take(defs, contents);
    }

    /**
     * Both buffers are emptied, so the same row object can build the next row.
     */
    String take() {
        String ret = defs.toString() + contents;
        defs.setLength(0);
        contents.setLength(0);
        return ret;
    }
}
