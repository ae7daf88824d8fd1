/*
 * Carries the results fetched for one data container between the code that fills it and the code
 * that reads it. The copy constructor and getDenyList tie it to other IDataResultInfo objects and
 * to the container's resource info.
 */
package jet.rptservice.impl;

import java.util.HashSet;

import jet.dataengine.api.Group;
import jet.dataengine.api.crosstabdata.ParallelCrosstabDataResults;
import jet.rptengine.componentLayoutInfo.LayoutInfo;
import jet.rptservice.api.IDCResourceInfo;
import jet.rptservice.api.IDataResultInfo;

/**
 * The data fetched for a data container.
 */
public class DataResultInfoImpl implements IDataResultInfo {
    private Group groupTree;
    private ParallelCrosstabDataResults crosstabDataResult;
    /**
     * Typed as Object, so readers must cast it to whatever the producer stored.
     */
    private Object cubeViewDataResult;
    /**
     * This is false by default, so a result counts as complete unless setIsPartialData(true) is
     * called.
     */
    private boolean partialData;
    private LayoutInfo layoutInfo;
    private IDCResourceInfo dcResourceInfo;

    public DataResultInfoImpl() {
    }

    /** A copy of another result's data and infos. */
    public DataResultInfoImpl(IDataResultInfo other) {
        // No copy is made of the values; each field holds what the other result's getter returns,
        // so the two results may share the same group tree, crosstab results and infos.
        groupTree = other.getGroupTree();
        crosstabDataResult = other.getCrosstabDataResult();
        cubeViewDataResult = other.getCubeViewDataResult();
        partialData = other.isPartialData();
        layoutInfo = other.getLayoutInfo();
        dcResourceInfo = other.getDCResourceInfo();
    }

    public Group getGroupTree() { return groupTree; }
    public void setGroupTree(Group g) { groupTree = g; }
    public ParallelCrosstabDataResults getCrosstabDataResult() { return crosstabDataResult; }
    public void setCrosstabDataResult(ParallelCrosstabDataResults r) { crosstabDataResult = r; }
    public Object getCubeViewDataResult() { return cubeViewDataResult; }
    public void setCubeViewDataResult(Object r) { cubeViewDataResult = r; }
    public boolean isPartialData() { return partialData; }
    public void setIsPartialData(boolean b) { partialData = b; }
    public LayoutInfo getLayoutInfo() { return layoutInfo; }
    public void setLayoutInfo(LayoutInfo info) { layoutInfo = info; }
    public IDCResourceInfo getDCResourceInfo() { return dcResourceInfo; }
    public void setDCResourceInfo(IDCResourceInfo info) { dcResourceInfo = info; }

    public HashSet<String> getDenyList() {
        // Returns null when no resource info is set, and also when the resource info holds no
        // list, as a DCResourceInfoImpl does before setDenyList.
        return dcResourceInfo == null ? null : dcResourceInfo.getDenyList();
    }
}
