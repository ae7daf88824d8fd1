package jet.rptservice.pub;

import jet.icontrols.QueryInfo;

/**
 * A column name the report uses, with the query it belongs to (null for the container's own),
 * whether it is a business view qualified name, and the property it came from. A column that may
 * be missing from the query (canIgnoreValid) is only added when the query has it.
 */
public class ColumnNameDataResourceTypeInfo {
    private final String columnName;
    private final QueryInfo queryInfo;
    private final boolean blColumnName;
    private final String propName;
    private final Object source;
    private boolean canIgnoreValid = false;

    public ColumnNameDataResourceTypeInfo(String columnName, String propName, boolean blColumnName) {
        // No query means the column belongs to the container's own query; there is no source.
        this(columnName, null, blColumnName, propName, null);
    }

    public ColumnNameDataResourceTypeInfo(String columnName, QueryInfo queryInfo, boolean blColumnName, String propName, Object source) {
        this.columnName = columnName;
        this.queryInfo = queryInfo;
        this.blColumnName = blColumnName;
        this.propName = propName;
        this.source = source;
    }

    public String getColumnName() {
        return columnName;
    }

    public QueryInfo getQueryInfo() {
        return queryInfo;
    }

    public boolean isBLColumName() {
        return blColumnName;
    }

    public String getPropName() {
        return propName;
    }

    public Object getSource() {
        return source;
    }

    public boolean canIgnoreValid() {
        return canIgnoreValid;
    }

    public void setCanIgnoreValid(boolean b) {
        canIgnoreValid = b;
    }

    public boolean equals(Object o) {
        if (!(o instanceof ColumnNameDataResourceTypeInfo)) {
            return false;
        }
        ColumnNameDataResourceTypeInfo c = (ColumnNameDataResourceTypeInfo) o;
        // Names match case-insensitively; two null queries are equal, a null and a non-null never.
        // propName, source and canIgnoreValid take no part, so infos from different properties
        // count as one in a set.
        return blColumnName == c.blColumnName && (columnName == null ? c.columnName == null : columnName.equalsIgnoreCase(c.columnName))
            && (queryInfo == null ? c.queryInfo == null : (c.queryInfo != null && queryInfo.isEquals(c.queryInfo)));
    }

    public int hashCode() {
        // Upper-casing makes names that differ only in case hash alike, as equals requires;
        // queryInfo is left out of the hash.
        return (columnName == null ? 0 : columnName.toUpperCase().hashCode()) + (blColumnName ? 1 : 0);
    }

    public String toString() {
        // For example column Price, business view qualified, from property P gives "Price(BL)[P]".
        return columnName + (blColumnName ? "(BL)" : "") + (propName == null ? "" : "[" + propName + "]");
    }
}
