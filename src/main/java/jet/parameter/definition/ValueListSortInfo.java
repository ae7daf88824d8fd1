package jet.parameter.definition;

import java.util.Vector;

/**
 * How the value list of a parameter is sorted: the sort type and, for sorting by columns, the
 * columns.
 */
public class ValueListSortInfo {
    /**
     * Holds the sort type; for sorting by columns, the columns come from getSortByColumns.
     */
    private final int sortType;
    private final Vector<SortByColumn> columns;

    public ValueListSortInfo(int sortType, Vector<SortByColumn> columns) {
        this.sortType = sortType;
        // A null list becomes an empty one, so getSortByColumns never returns null.
        this.columns = columns == null ? new Vector<SortByColumn>() : columns;
    }

    public int getSortType() {
        return sortType;
    }

    /**
     * Returns the stored list itself, so changes made through it change this sort info.
     */
    public Vector<SortByColumn> getSortByColumns() {
        return columns;
    }
}
