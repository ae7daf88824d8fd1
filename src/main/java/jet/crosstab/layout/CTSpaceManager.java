package jet.crosstab.layout;

/**
 * The sizes of a crosstab in report units: the width of the row headers, the height of the
 * column headers, the width of each data column and the height of each data row, and the
 * bounds of the whole result.
 */
public class CTSpaceManager {
    private int rowHeaderWidth, colHeaderHeight;
    private int[] colWidths = new int[0], rowHeights = new int[0];

    /**
     * The arrays are kept as given, not copied, so later changes to them show here.
     */
    public void set(int rowHeaderWidth, int colHeaderHeight, int[] colWidths, int[] rowHeights) {
        this.rowHeaderWidth = rowHeaderWidth;
        this.colHeaderHeight = colHeaderHeight;
        this.colWidths = colWidths;
        this.rowHeights = rowHeights;
    }

    public int getCalculateRowWidth() {
        return rowHeaderWidth;
    }

    public int getCalculateColHeight() {
        return colHeaderHeight;
    }

    /**
     * Any index out of range, negative included, gives 0 rather than an exception.
     */
    public int getBodyColWidthByIndex(int i) {
        return i >= 0 && i < colWidths.length ? colWidths[i] : 0;
    }

    public int getBodyRowHeightByIndex(int i) {
        return i >= 0 && i < rowHeights.length ? rowHeights[i] : 0;
    }

    /** How many columns from start fit in the width (at least one while any is left). */
    public int getColBlockByStartAndWidth(int start, int width) {
        return fit(colWidths, start, width);
    }

    public int getRowBlockByStartAndHeight(int start, int height) {
        return fit(rowHeights, start, height);
    }

    /**
     * A negative start counts from 0. E.g. sizes 30, 40, 50 from 0 in 75: 30 and 40 make 70 and
     * fit, 120 does not, giving 2. A first size of 90 in 75 still gives 1.
     */
    private static int fit(int[] sizes, int start, int space) {
        int n = 0, used = 0;
        for (int i = Math.max(0, start); i < sizes.length; i++) {
            if (n > 0 && used + sizes[i] > space) {
                break;
            }
            used += sizes[i];
            n++;
        }
        return n;
    }

    /** Width and height of the whole crosstab, all blocks side by side. */
    public long[] getResultBounds() {
        // The sum is kept in long, so many large int sizes cannot overflow it.
        long w = rowHeaderWidth, h = colHeaderHeight;
        for (int c : colWidths) {
            w += c;
        }
        for (int r : rowHeights) {
            h += r;
        }
        return new long[]{w, h};
    }
}
