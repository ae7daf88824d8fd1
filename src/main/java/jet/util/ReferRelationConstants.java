package jet.util;

/**
 * The reference types of the cross reference store and their names.
 */
public class ReferRelationConstants {
    public static final int FIELD = 0;
    public static final int TABLE = 1;
    public static final int VIEW = 2;
    public static final int PROCEDURE = 3;
    public static final int FILE_QUERY = 4;
    public static final int USER_DATASOURCE = 5;
    public static final int HIER_DATASOURCE = 6;
    public static final int QUERY = 7;
    public static final int FORMULA = 8;
    public static final int SUMMARY = 9;
    public static final int PARAMETER = 10;
    public static final int REPORT = 11;
    public static final int GROUP = 12;
    public static final int AGGREGATION = 13;
    public static final int DETAIL = 14;
    /**
     * No type uses 15, so TYPE_NAMES holds null at index 15.
     */
    public static final int CATEGORY = 16;
    public static final int BUSINESS_VIEW = 17;
    public static final int BC_FILTER = 18;
    public static final int PREFILTER = 19;
    public static final int DATABASE = 20;
    public static final int SYNONYM = 21;
    public static final int APE_QUERY = 22;

    /**
     * A type's name sits at the index equal to its number; a new type needs its name at the
     * matching index.
     */
    private static final String[] TYPE_NAMES = {"Field", "Table", "View", "Procedure", "FileQuery",
        "UserDataSource", "HierDataSource", "Query", "Formula", "Summary", "Parameter", "Report",
        "Group", "Aggregation", "Detail", null, "Category", "BusinessView", "BCFilter", "Prefilter",
        "Database", "Synonym", "ApeQuery"};

    /** The name of a reference type, or its number when it has none. */
    public static String refTypeDesc(int type) {
        // Out-of-range or unnamed types give their number, so 15 gives "15" and 99 gives "99".
        return type >= 0 && type < TYPE_NAMES.length && TYPE_NAMES[type] != null ? TYPE_NAMES[type] : String.valueOf(type);
    }
}
