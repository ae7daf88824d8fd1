// Plain stand-in for the chart renderer (an outside library that can't be had): converts chart types of the second definition version to the current ones.
package chart.data;

public class ChartAdapter {

    /** The current types of a version 2 type: one type, or two for a chart with a second axis. */
    public static int[] convertVersion2ToVersion3(int v2) {
        int row = v2 / 100, col = v2 % 100;
        int[][] t = ChartTypeInfo.BUILTINTYPES;
        switch (row) {
            case 0: case 1: case 2: case 3: case 4: return new int[] {t[row][col]};
            case 5: return new int[] {t[0][col % 3], t[2][col / 3]};
            case 6: return new int[] {t[2][0], t[2][0]};
            case 7: return new int[] {t[0][col], t[3][1]};
            case 8: return new int[] {t[10][col + 1]};
            case 9: return new int[] {t[5][0]};
            case 10: return new int[] {t[8][col]};
            case 11: return new int[] {t[9][0]};
            default: return new int[] {t[0][0]};
        }
    }

}
