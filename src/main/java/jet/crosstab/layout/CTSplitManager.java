package jet.crosstab.layout;

/**
 * Whether the last block laid out reached the last row and the last column of the crosstab.
 */
public class CTSplitManager {
    private boolean blockEnd, colBlockEnd;

    /**
     * Each call overwrites both flags.
     */
    public void set(boolean rowsDone, boolean colsDone) {
        blockEnd = rowsDone;
        colBlockEnd = colsDone;
    }

    public boolean isBlockEnd() {
        return blockEnd;
    }

    public boolean isColBlockEnd() {
        return colBlockEnd;
    }
}
