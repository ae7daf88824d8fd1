// Plain stand-in for the chart renderer (an outside library that can't be had): the chart types of the second definition version: a type is row * 100 + column.
package chart.data;

public class ChartTypeInfoVersion2 {

    /** Rows: bar, bench, line, area, pie, bar with line on a second axis, line with line, bar with area, stock, radar, scatter, bubble. */
    public static final int[][] BUILTINTYPES = new int[12][];
    static final int[] COLUMNS = {7, 7, 4, 6, 2, 6, 1, 3, 2, 1, 3, 1};

    static {
        for (int i = 0; i < BUILTINTYPES.length; i++) {
            BUILTINTYPES[i] = new int[COLUMNS[i]];
            for (int k = 0; k < COLUMNS[i]; k++) {
                BUILTINTYPES[i][k] = i * 100 + k;
            }
        }
    }

}
