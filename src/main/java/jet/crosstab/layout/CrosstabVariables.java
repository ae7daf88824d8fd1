package jet.crosstab.layout;

/**
 * Where the next block of a crosstab starts (row and column index, -1 before the first) and how
 * many rows and columns a block holds.
 */
public class CrosstabVariables {
    /**
     * Both indexes are -1 until set; the per-block counts stay 0 until set.
     */
    private int currentRowBlockIndex = -1;
    private int currentColumnBlockIndex = -1;
    private int rowPerBlock;
    private int colPerBlock;

    public int getCurrentRowBlockIndex() {
        return currentRowBlockIndex;
    }

    public void setCurrentRowBlockIndex(int i) {
        currentRowBlockIndex = i;
    }

    public int getCurrentColumnBlockIndex() {
        return currentColumnBlockIndex;
    }

    public void setCurrentColumnBlockIndex(int i) {
        currentColumnBlockIndex = i;
    }

    public int getRowPerBlock() {
        return rowPerBlock;
    }

    public void setRowPerBlock(int n) {
        rowPerBlock = n;
    }

    public int getColPerBlock() {
        return colPerBlock;
    }

    public void setColPerBlock(int n) {
        colPerBlock = n;
    }
}
