package jet.rptservice.api;

import java.util.HashSet;

import jet.dataengine.api.Group;
import jet.dataengine.api.crosstabdata.ParallelCrosstabDataResults;
import jet.rptengine.componentLayoutInfo.LayoutInfo;

/**
 * The data fetched for a data container: its group tree (or crosstab results), whether only
 * part of the data was fetched, its layout info, and its resource info.
 */
public interface IDataResultInfo {
    /**
     * A container fills either this group tree or, for crosstab results, the method below.
     */
    Group getGroupTree();

    ParallelCrosstabDataResults getCrosstabDataResult();

    Object getCubeViewDataResult();

    /**
     * true when only part of the container's data was fetched.
     */
    boolean isPartialData();

    LayoutInfo getLayoutInfo();

    IDCResourceInfo getDCResourceInfo();

    HashSet<String> getDenyList();
}
