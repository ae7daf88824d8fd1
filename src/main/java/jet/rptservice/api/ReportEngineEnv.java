package jet.rptservice.api;

import java.util.Hashtable;

import com.mirevo.resstore.ResourceStore;

import jet.formula.ParamDesc;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.universe.JetUUniverse;
import jet.util.JFieldValueNLSManager;
import jet.util.nls.INLSMap;
import jet.util.nls.NLSApplyParam;

/**
 * The environment of one report view engine: its catalog and resources, the parameters of the
 * run, how it runs (threads, pipe, on demand, DHTML, RSD) and the NLS to apply.
 */
public interface ReportEngineEnv {
    /**
     * Resolves a linked report set name to its absolute path, or null to use the report's path.
     */
    interface LinkReportPathProvider {
        String getAbsolutePath(String rptSetName);
    }

    JetUUniverse getUniverse();

    ResourceStore getResourceStore();

    /**
     * JRptSetEngine hands values over by upper-cased name, so a parameter keyed in another case
     * gets no value.
     */
    Hashtable<String, ParamDesc> getParameters();

    String getCatLevelResourcePath();

    String getRptLevelResourcePath();

    String getImgResourceId();

    LinkReportPathProvider getLinkReportPathProvider();

    IFilterControlInfoProvider getFilterControlInfoProvider();

    RuntimeInfoAgent getRuntimeInfoAgent();

    NLSApplyParam getNLSParam();

    INLSMap getNLSMap();

    JFieldValueNLSManager getNlsManager();

    boolean isSingleThread();

    boolean isPipe();

    boolean isOnDemandReport();

    boolean isDhtmlPipeLine();

    boolean isRSD();
}
