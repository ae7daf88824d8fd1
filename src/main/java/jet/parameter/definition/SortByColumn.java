package jet.parameter.definition;

/**
 * A column the value list of a parameter is sorted by, and the direction.
 */
public class SortByColumn {
    /**
     * Sort type and column name are stored as given; nothing here checks them.
     */
    private final int sortType;
    private final String column;

    public SortByColumn(int sortType, String column) {
        this.sortType = sortType;
        this.column = column;
    }

    public int getSortType() {
        return sortType;
    }

    public String getSortByColumn() {
        return column;
    }
}
