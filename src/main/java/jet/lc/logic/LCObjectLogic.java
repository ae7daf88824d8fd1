package jet.lc.logic;

import jet.icontrols.QueryInfo;
import jet.lc.LCObject;
import jet.lc.LCRefreshObj;
import jet.lc.impl.JetLCRefreshObj;
import jet.util.TreeIterater;

/**
 * Operations on library components.
 */
public class LCObjectLogic {
    /** The refresh settings of the query among the aid objects of the component, or null. */
    public LCRefreshObj getRefreshObject(LCObject lc, QueryInfo query) {
        TreeIterater it = new TreeIterater(lc.getAidObjects(), false);
        Object o;
        while ((o = it.next()) != null) {
            if (o instanceof JetLCRefreshObj && ((JetLCRefreshObj) o).getQueryInfo().isEquals(query)) {
                return (LCRefreshObj) o;
            }
        }
        return null;
    }
}
