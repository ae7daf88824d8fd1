/*
 * Carries what a data container states directly. The constructor fixes its data source, query,
 * business view, data set type and scope, while flags and collections are filled in afterwards.
 * The getters hand out the held Vector and Hashtable instances themselves, so callers add to them
 * in place rather than through setters.
 */
package jet.rptservice.pub;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.icontrols.QueryInfo;
import jet.rptengine.RptFilterInfoContainer;

/**
 * What a data container of a prepared report gives directly: its data source, query and business
 * view, data set type and scope, sub reports and linked containers, parameters, filters, and the
 * keys of its special columns (crosstab sort bys, org chart parent and child columns).
 */
public class DataContainerDirectInfo {
    /**
     * String keys, each equal to its own constant name, that label the special columns kept for
     * crosstab sort bys and org chart parent and child columns.
     */
    public static final String CROSSTAB_COL_SORTBY = "CROSSTAB_COL_SORTBY";
    public static final String CROSSTAB_ROW_SORTBY = "CROSSTAB_ROW_SORTBY";
    public static final String CHART_ORG_PARENT_COLNAME = "CHART_ORG_PARENT_COLNAME";
    public static final String CHART_ORG_CHILD_COLNAME = "CHART_ORG_CHILD_COLNAME";

    private String dataSourceName, queryName, blName;
    /**
     * The -1 start is never seen on a built object, because the only constructor always overwrites
     * dataSetType.
     */
    private int dataSetType = -1, scopeType;
    private boolean underDetailPanelSupressedTrue, parallel, specFldsForTotal, rangeGroupEnable;
    /**
     * Created empty at construction and never null; callers fill these raw Vectors through their
     * getters.
     */
    private Vector subRptInstNames = new Vector(), dataContainerLinks = new Vector(), pNameInParamLink = new Vector();
    private List<String> includingDC = new Vector<String>();
    private Vector<String> paramsHasDataProvider = new Vector<String>();
    private Vector<QueryInfo> otherQueryInfos = new Vector<QueryInfo>();
    /**
     * The only reference field left null until setFilterContainer is called, so readers must check
     * it.
     */
    private RptFilterInfoContainer filterContainer;
    /**
     * Starts empty; how long each array is and what each slot holds are decided by the code that
     * fills it.
     */
    private Hashtable<String, Vector<String>[]> fieldToCrosstabFormula = new Hashtable<String, Vector<String>[]>();

    public DataContainerDirectInfo(String dataSourceName, String queryName, String blName, int dataSetType, int scopeType) {
        this.dataSourceName = dataSourceName;
        this.queryName = queryName;
        this.blName = blName;
        this.dataSetType = dataSetType;
        this.scopeType = scopeType;
    }

    public String getDataSourceName() { return dataSourceName; }
    public String getQueryName() { return queryName; }
    public String getBLName() { return blName; }
    public int getDataSetType() { return dataSetType; }
    public int getScopeType() { return scopeType; }
    public boolean isUnderDetailPanelSupressedTrue() { return underDetailPanelSupressedTrue; }
    public void setUnderDetailPanelSupressedTrue(boolean b) { underDetailPanelSupressedTrue = b; }
    public boolean isParallel() { return parallel; }
    public void setParallel(boolean b) { parallel = b; }
    public boolean hasSpecFldsForTotal() { return specFldsForTotal; }
    public void setHasSpecFldsForTotal(boolean b) { specFldsForTotal = b; }
    public boolean isRangeGroupEnable() { return rangeGroupEnable; }
    public void setRangeGroupEnable(boolean b) { rangeGroupEnable = b; }
    /**
     * Returns the live Vector, so anything a caller adds is seen by every later reader of this
     * info.
     */
    public Vector getSubRptInstNames() { return subRptInstNames; }
    public Vector getDataContainerLinks() { return dataContainerLinks; }
    public Vector getPNameInParamLink() { return pNameInParamLink; }
    public List<String> getIncludingDC() { return includingDC; }
    public Vector<String> getParamsHasDataProvider() { return paramsHasDataProvider; }
    public Vector<QueryInfo> getOtherQueryInfos() { return otherQueryInfos; }
    public RptFilterInfoContainer getFilterContainer() { return filterContainer; }
    public void setFilterContainer(RptFilterInfoContainer c) { filterContainer = c; }
    public Hashtable<String, Vector<String>[]> getFieldToCrosstabFormula() { return fieldToCrosstabFormula; }
}
