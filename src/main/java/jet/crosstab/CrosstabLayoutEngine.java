package jet.crosstab;

import jet.crosstab.layout.CTBlockManager;
import jet.crosstab.layout.CTSpaceManager;
import jet.crosstab.layout.CTSplitManager;
import jet.crosstab.layout.CrosstabVariables;

/**
 * The layout state of a crosstab: block position and size, sizes, and how far the blocks went.
 * In logic mode the block size is given (web view); otherwise it is what fits the space.
 */
public class CrosstabLayoutEngine {
    /**
     * Holds the current block indexes and rows and columns per block between calls.
     */
    private final CrosstabVariables ctps = new CrosstabVariables();
    private final CTSpaceManager space = new CTSpaceManager();
    private final CTSplitManager splitManager = new CTSplitManager();
    private final CTBlockManager blockManager = new CTBlockManager();
    /**
     * When true, the rows and columns per block are taken as given instead of from the space.
     */
    private boolean logicMode;

    public CrosstabVariables getCtps() {
        return ctps;
    }

    public CTSpaceManager getSpace() {
        return space;
    }

    public CTSplitManager getSplitManager() {
        return splitManager;
    }

    public CTBlockManager getBlockManager() {
        return blockManager;
    }

    public boolean isLogicMode() {
        return logicMode;
    }

    public void setLogicMode(boolean b) {
        logicMode = b;
    }
}
