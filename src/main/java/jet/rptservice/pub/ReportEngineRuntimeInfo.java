/*
 * Gathers the objects of an engine's run into one holder that is filled through setters and
 * emptied by clear. The run flags live in a nested ReportEngineRunInitInfo, created once with the
 * holder and never replaced, so callers read and change them through getReportEngineRunInitInfo.
 * Both container tables start empty. The container runtime table only grows entry by entry through
 * addContainerRuntimeInfos. The group thread manager table can be swapped whole by its setter.
 * None of the holder's own methods synchronize; only the Hashtable operations themselves do.
 */
package jet.rptservice.pub;

import java.util.Hashtable;

import jet.formula.IGlobalVariableScope;
import jet.report.JetRptSystemVariable;
import jet.reportset.JetRptReport;
import jet.rptengine.ContainerRuntimeInfo;
import jet.rptengine.JCommunicator;
import jet.rptengine.RuntimeDataSourceInfo;
import jet.rptservice.util.SubLinkProcessor;

/**
 * The state of an engine's run, stored so that the run can be restored: its report, result,
 * parameters, variables, data source infos, group thread and the runtime infos and queries of
 * its data containers.
 */
public class ReportEngineRuntimeInfo {
    /**
     * Final and built with the holder, and clear does not touch it, so the run flags survive clear
     * and must be reset on this object separately.
     */
    private final ReportEngineRunInitInfo runInitInfo = new ReportEngineRunInitInfo();
    private JetRptReport rptReport;
    private JCommunicator communicator;
    /**
     * clear does not reset this status, so the last value set survives it.
     */
    private int commComeStatus;
    private Thread groupEngineThread;
    private Hashtable parameterBuff;
    private JetRptSystemVariable systemVariable;
    private SubLinkProcessor subLinkProcessor;
    private Hashtable<String, RuntimeDataSourceInfo> runtimeDataSourceInfo;
    private Hashtable<String, IGlobalVariableScope> htDs2VarScope, dcGlobalVariableScopes;
    /**
     * Created here and emptied in place by clear rather than nulled, so its getter never returns
     * null, and callers that kept the table see it empty after clear.
     */
    private Hashtable<String, ContainerRuntimeInfo> containerRuntimeInfos = new Hashtable<String, ContainerRuntimeInfo>();
    /**
     * Starts empty, but setContainerGTManagerInfos replaces the whole table, so clear empties
     * whichever table was set last.
     */
    private Hashtable<String, ContainerGTManagerInfo> containerGTManagerInfos = new Hashtable<String, ContainerGTManagerInfo>();

    public ReportEngineRunInitInfo getReportEngineRunInitInfo() { return runInitInfo; }
    public JetRptReport getRptReport() { return rptReport; }
    public void setRptReport(JetRptReport r) { rptReport = r; }
    public JCommunicator getCommunicator() { return communicator; }
    public void setCommunicator(JCommunicator c) { communicator = c; }
    public int getCommComeStatus() { return commComeStatus; }
    public void setCommComeStatus(int s) { commComeStatus = s; }
    public Thread getGroupEngineThread() { return groupEngineThread; }
    public void setGroupEngineThread(Thread t) { groupEngineThread = t; }
    public Hashtable getParameterBuff() { return parameterBuff; }
    public void setParameterBuff(Hashtable h) { parameterBuff = h; }
    public JetRptSystemVariable getSystemVariable() { return systemVariable; }
    public void setSystemVariable(JetRptSystemVariable v) { systemVariable = v; }
    public SubLinkProcessor getSubLinkProcessor() { return subLinkProcessor; }
    public void setSubLinkProcessor(SubLinkProcessor p) { subLinkProcessor = p; }
    public Hashtable<String, RuntimeDataSourceInfo> getRuntimeDataSourceInfo() { return runtimeDataSourceInfo; }
    public void setRuntimeDataSourceInfo(Hashtable<String, RuntimeDataSourceInfo> h) { runtimeDataSourceInfo = h; }
    public Hashtable<String, IGlobalVariableScope> getHtDs2VarScope() { return htDs2VarScope; }
    public void setHtDs2VarScope(Hashtable<String, IGlobalVariableScope> h) { htDs2VarScope = h; }
    public Hashtable<String, IGlobalVariableScope> getDcGlobalVariableScopes() { return dcGlobalVariableScopes; }
    public void setDcGlobalVariableScopes(Hashtable<String, IGlobalVariableScope> h) { dcGlobalVariableScopes = h; }
    public Hashtable<String, ContainerRuntimeInfo> getContainerRuntimeInfos() { return containerRuntimeInfos; }
    /**
     * Hashtable.put throws NullPointerException on a null name or info, and a repeated name
     * replaces the earlier info.
     */
    public void addContainerRuntimeInfos(String name, ContainerRuntimeInfo info) { containerRuntimeInfos.put(name, info); }
    public Hashtable<String, ContainerGTManagerInfo> getContainerGTManagerInfos() { return containerGTManagerInfos; }
    public void setContainerGTManagerInfos(Hashtable<String, ContainerGTManagerInfo> h) { containerGTManagerInfos = h; }

    /** Drops the stored state. */
    public void clear() {
        // These references are nulled rather than their tables cleared, so a table handed out
        // earlier by a getter keeps its contents; only the two container tables below are emptied
        // in place.
        rptReport = null;
        communicator = null;
        groupEngineThread = null;
        parameterBuff = null;
        systemVariable = null;
        subLinkProcessor = null;
        runtimeDataSourceInfo = null;
        htDs2VarScope = null;
        dcGlobalVariableScopes = null;
        containerRuntimeInfos.clear();
        containerGTManagerInfos.clear();
    }
}
