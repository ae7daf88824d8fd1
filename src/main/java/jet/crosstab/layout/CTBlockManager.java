package jet.crosstab.layout;

/**
 * The extent of the crosstab (expected rows and columns of data) and of the last block laid
 * out (its first row, first and last column).
 */
public class CTBlockManager {
    private int expRow, expCol, startRow, startCol, endCol;

    /**
     * Rows and columns of data the whole crosstab is expected to have.
     */
    public void setExpected(int rows, int cols) {
        expRow = rows;
        expCol = cols;
    }

    /**
     * lastCol is the index of the block's last column, not a count of columns.
     */
    public void setBlock(int row, int col, int lastCol) {
        startRow = row;
        startCol = col;
        endCol = lastCol;
    }

    public int getExpRow() {
        return expRow;
    }

    public int getExpCol() {
        return expCol;
    }

    public int getStartRow() {
        return startRow;
    }

    public int getStartCol() {
        return startCol;
    }

    public int getEndCol() {
        return endCol;
    }
}
