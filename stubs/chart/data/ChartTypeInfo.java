// Plain stand-in for the chart renderer (an outside library that can't be had): the built-in chart types: a type is primary type * 100 + sub type.
package chart.data;

public class ChartTypeInfo {

    /** Rows by primary type: bar, bench, line, area, pie, radar, gauge, surface, scatter, bubble, stock, KPI, sparkline, indicator, organization, motion, bullet, LED, range, heat map. */
    public static final int[][] BUILTINTYPES = new int[20][];
    static final int[] SUBTYPES = {7, 7, 4, 6, 2, 1, 3, 1, 3, 1, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1};
    /** The names of the types, in BUILTINTYPES order read row by row (the first 38). */
    public static final String[] NAMES = {"2DBarSideBySide", "2DBarStack", "2DBarPercent", "3DBarSideBySide", "3DBarStack", "3DBarPercent", "3DBarArray",
        "2DBenchSideBySide", "2DBenchStack", "2DBenchPercent", "3DBenchSideBySide", "3DBenchStack", "3DBenchPercent", "3DBenchArray",
        "2DLineArray", "2DLineStack", "2DLinePercent", "3DLineArray", "2DAreaArray", "2DAreaStack", "2DAreaPercent", "3DAreaArray",
        "3DAreaStack", "3DAreaPercent", "2DPieSideBySide", "3DPieSideBySide", "2DRadar", "2DGaugeDial", "2DGaugeBar", "2DGaugeBall",
        "3DSurface", "2DScatterArray", "2DScatterStack", "2DScatterSideBySide", "2DBubble", "2DHigh_LowStock", "2DHigh_Low_CloseStock",
        "2DOpen_High_Low_CloseStock"};

    static {
        for (int i = 0; i < BUILTINTYPES.length; i++) {
            BUILTINTYPES[i] = new int[SUBTYPES[i]];
            for (int k = 0; k < SUBTYPES[i]; k++) {
                BUILTINTYPES[i][k] = i * 100 + k;
            }
        }
    }

    public static int getPrimType(int type) { return type / 100; }
    public static int getSubType(int type) { return type % 100; }

    /** The {primary, sub} index of the n-th built-in type, read row by row; null past the end. */
    public static int[] getIndexOfBuildInTypes(int n) {
        for (int i = 0; i < BUILTINTYPES.length; i++) {
            if (n < BUILTINTYPES[i].length) {
                return new int[] {i, n};
            }
            n -= BUILTINTYPES[i].length;
        }
        return null;
    }

    /** The type of a type name, such as "2DBarStack"; a number is taken as the type itself. */
    public static int typeOfName(String name) {
        for (int n = 0; n < NAMES.length; n++) {
            if (NAMES[n].equalsIgnoreCase(name)) {
                int[] ix = getIndexOfBuildInTypes(n);
                return BUILTINTYPES[ix[0]][ix[1]];
            }
        }
        try {
            return Integer.parseInt(name.trim());
        } catch (RuntimeException e) {
            return BUILTINTYPES[0][0];
        }
    }

    public static String nameOfType(int type) {
        for (int n = 0; n < NAMES.length; n++) {
            int[] ix = getIndexOfBuildInTypes(n);
            if (BUILTINTYPES[ix[0]][ix[1]] == type) {
                return NAMES[n];
            }
        }
        return String.valueOf(type);
    }

}
