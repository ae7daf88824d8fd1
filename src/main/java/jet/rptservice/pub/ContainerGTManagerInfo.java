package jet.rptservice.pub;

import jet.util.IntVector;

/**
 * The queries a data container had when its engine's state was stored: its raw data query, its
 * data (group) queries in order, its component queries and the current one.
 */
public class ContainerGTManagerInfo {
    private final int rawQueryId, currQueryId;
    private final IntVector dataQueryIds, componentQueryIds;

    public ContainerGTManagerInfo(int rawQueryId, IntVector dataQueryIds, IntVector componentQueryIds, int currQueryId) {
        this.rawQueryId = rawQueryId;
        // Stores clones rather than the caller's vectors; the getters return those stored clones
        // themselves. Null vectors throw here.
        this.dataQueryIds = (IntVector) dataQueryIds.clone();
        this.componentQueryIds = (IntVector) componentQueryIds.clone();
        this.currQueryId = currQueryId;
    }

    public int getRawQueryId() {
        return rawQueryId;
    }

    public IntVector getDataQueryIds() {
        return dataQueryIds;
    }

    public IntVector getComponentQueryIds() {
        return componentQueryIds;
    }

    public int getCurrQueryId() {
        return currQueryId;
    }
}
