package jet.rptservice.util;

import java.util.Hashtable;

import jet.ireport.IDataContainer;
import jet.reportset.JetRptReport;
import jet.rptservice.pub.DataContainerDirectInfo;
import jet.rptservice.pub.DataContainerFullInfo;
import jet.rptservice.pub.DataContainerParseRunInfo;
import jet.rptservice.pub.EngineConstantDef;
import jet.universe.JetUUniverse;

/**
 * Collects what running a data container of a prepared report needs: the parse run info kept in
 * its full info, whose group structures are completed with the default group structure (a root
 * without a group source) when none was kept.
 */
public class DataContainerRunInfoCollectTool {
    private final JetUUniverse universe;

    public DataContainerRunInfoCollectTool(JetUUniverse universe) {
        this.universe = universe;
    }

    public DataContainerParseRunInfo ParseRunInfo(JetRptReport report, IDataContainer container, DataContainerDirectInfo directInfo,
            DataContainerFullInfo fullInfo) {
        // With no full info, or none kept in it, a new empty parse info is made and is not stored
        // back into the full info.
        DataContainerParseRunInfo info = fullInfo == null || fullInfo.getParseRunInfo() == null ? new DataContainerParseRunInfo()
            : fullInfo.getParseRunInfo();
        Hashtable<String, GroupStructionInfo> groups = info.getGroupInfos();
        // The default is added only when absent, so a kept default is never overwritten. The kept
        // parse info is changed in place, so the addition stays for later calls.
        if (!groups.containsKey(EngineConstantDef.GroupModelKey_Default)) {
            groups.put(EngineConstantDef.GroupModelKey_Default, new GroupStructionInfo("", null, null, null, "", null));
        }
        return info;
    }
}
