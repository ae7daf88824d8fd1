package jet.export.relayout.table.imp;

import java.util.TreeSet;

/**
 * The left edges of the cells of all rows of one table, giving each cell its column.
 */
class ColumnInfoContainer {
    private TreeSet<Integer> lefts = new TreeSet<Integer>();

    /** Records the left edge x and returns the column it starts. */
    int getColumn(int x) {
        lefts.add(Integer.valueOf(x));
        // This counts the recorded edges smaller than x. With edges 0, 40 and 100, x = 40 is
        // column 1. A smaller edge recorded later raises the column of every greater edge by one.
        return lefts.headSet(Integer.valueOf(x)).size();
    }
}
