package jet.rptservice.pub;

import java.util.Hashtable;
import java.util.List;

import jet.formula.ParamDesc;
import jet.ireport.osf.OnScreenFilter;
import jet.rptengine.util.RuntimeColMapPool;

/**
 * A report prepared once, given to an engine so that it need not parse the report again: its
 * direct info, its data container tree and each container's full info, its parameters by data
 * source, its on-screen filters by container, and its runtime column map pool.
 */
public class ReportFullInfo {
    private final ReportDirectInfo reportDirectInfo;
    private final DataConatinerStructureNode dcStructureRootNode;
    private final Hashtable<String, DataContainerFullInfo> containerFullInfos = new Hashtable<String, DataContainerFullInfo>();
    /**
     * The outer table is keyed by data source.
     */
    private Hashtable<String, Hashtable<String, ParamDesc>> reportParameters;
    private Hashtable<String, List<OnScreenFilter>> htDcToOnScreenFilters;
    private RuntimeColMapPool runtimeColMapPool;

    /**
     * Only the direct info and the structure root are fixed here; the parameters, on-screen
     * filters and column map pool stay null until set, while the container full infos start empty.
     */
    public ReportFullInfo(ReportDirectInfo reportDirectInfo, DataConatinerStructureNode dcStructureRootNode) {
        this.reportDirectInfo = reportDirectInfo;
        this.dcStructureRootNode = dcStructureRootNode;
    }

    public ReportDirectInfo getReportDirectInfo() { return reportDirectInfo; }
    public DataConatinerStructureNode getDCStructureRootNode() { return dcStructureRootNode; }
    /**
     * Null for a container with no full info set.
     */
    public DataContainerFullInfo getContainerFullInfo(String dcInstName) { return containerFullInfos.get(dcInstName); }
    /**
     * Replaces any earlier info for that name; a null name or info throws NullPointerException.
     */
    public void setContainerFullInfo(String dcInstName, DataContainerFullInfo info) { containerFullInfos.put(dcInstName, info); }
    public Hashtable<String, Hashtable<String, ParamDesc>> getReportParameters() { return reportParameters; }
    public void setReportParameters(Hashtable<String, Hashtable<String, ParamDesc>> h) { reportParameters = h; }
    public Hashtable<String, List<OnScreenFilter>> getHtDcToOnScreenFilters() { return htDcToOnScreenFilters; }
    public void setHtDcToOnScreenFilters(Hashtable<String, List<OnScreenFilter>> h) { htDcToOnScreenFilters = h; }
    public RuntimeColMapPool getRuntimeColMapPool() { return runtimeColMapPool; }
    public void setRuntimeColMapPool(RuntimeColMapPool p) { runtimeColMapPool = p; }
}
