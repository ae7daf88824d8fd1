package jet.export.relayout.table.imp;

/**
 * The grid columns a table's cells occupy, shared by all rows of one layout.
 */
class TableColInfo {
    private boolean[] used;
    private boolean horizontal;

    TableColInfo(int colCount, boolean horizontal) {
        // There is always at least one slot, even for a table with no columns.
        used = new boolean[Math.max(colCount, 1)];
        this.horizontal = horizontal;
    }

    boolean isHorTable() {
        return horizontal;
    }

    /** Marks the span grid columns from gridx on as used. */
    void registerColumn(int gridx, int span) {
        // The array grows to fit a span reaching past the known columns, and earlier marks are
        // kept.
        if (gridx + span > used.length) {
            boolean[] n = new boolean[gridx + span];
            System.arraycopy(used, 0, n, 0, used.length);
            used = n;
        }
        for (int i = gridx; i < gridx + span; i++)
            used[i] = true;
    }

    /** the number of used grid columns */
    int getUsedTotal() {
        return getUsedColumnSize(0, used.length);
    }

    /** the number of used grid columns from begin up to, not including, end */
    int getUsedColumnSize(int begin, int end) {
        int n = 0;
        // The bounds are clipped: a negative begin counts from 0, and an end past the array stops
        // at its end.
        for (int i = Math.max(begin, 0); i < end && i < used.length; i++)
            if (used[i])
                n++;
        return n;
    }
}
