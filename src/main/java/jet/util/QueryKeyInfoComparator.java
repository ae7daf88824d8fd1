package jet.util;

/**
 * Tells whether two query keys name the same query. How catalogs compare is left to subclasses.
 */
public abstract class QueryKeyInfoComparator {
    public abstract boolean isCatalogInfoEquals(QueryKeyInfo.CatalogInfo info1, QueryKeyInfo.CatalogInfo info2);

    public boolean isEquals(QueryKeyInfo key1, QueryKeyInfo key2) {
        if (key1 == null || key2 == null) {
            // Two null keys are equal; a null key never equals a non-null one.
            return key1 == key2;
        }
        // Names are compared ignoring case, and catalogs only after all else matches, by the
        // subclass.
        return key1.getDataResourceType() == key2.getDataResourceType()
                && same(key1.getDataSourceName(), key2.getDataSourceName())
                && same(key1.getQueryName(), key2.getQueryName())
                && same(key1.getBVName(), key2.getBVName())
                && isCatalogInfoEquals(key1.getCatalogInfo(), key2.getCatalogInfo());
    }

    private static boolean same(String s1, String s2) {
        // Null equals only null; otherwise "Sales" equals "SALES".
        return s1 == null ? s2 == null : s1.equalsIgnoreCase(s2);
    }
}
