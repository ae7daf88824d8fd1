package jet.rptservice.util;

import jet.ireport.IDataContainer;

/**
 * A data container touched by an action, and how deep: R1 its own data, R2 the data of what
 * inherits from it too.
 */
public class ActionRelationInfo {
    public static final int DataLevel_R1 = 1;
    public static final int DataLevel_R2 = 2;

    private final IDataContainer container;
    private final int dataLevel;

    public ActionRelationInfo(IDataContainer container, int dataLevel) {
        this.container = container;
        this.dataLevel = dataLevel;
    }

    public IDataContainer getContainer() {
        return container;
    }

    public int getDataLevel() {
        return dataLevel;
    }

    /**
     * For example "Orders:R2"; a null container prints "null:R1". The level is not checked against
     * the two constants.
     */
    public String toString() {
        return (container == null ? null : container.getInstName()) + ":R" + dataLevel;
    }
}
