package jet.rptservice.engine.infocenter;

/**
 * A sort a viewer asked for on a group panel: the column to sort the groups by, and the order.
 */
public class SortInfo {
    private final String sortBy;
    private final boolean ascending;

    public SortInfo(String sortBy, boolean ascending) {
        this.sortBy = sortBy;
        this.ascending = ascending;
    }

    /**
     * Valid only with a sort column that is neither null nor all white space.
     */
    public boolean isValid() {
        return sortBy != null && sortBy.trim().length() > 0;
    }

    public String getSortBy() {
        return sortBy;
    }

    public boolean isAscending() {
        return ascending;
    }
}
