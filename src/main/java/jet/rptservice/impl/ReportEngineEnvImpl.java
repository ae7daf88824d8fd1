/*
 * Answers a report view engine's questions from three sources. Settings fixed by the report set
 * engine are looked up through the view center on every call. Values a viewer or host sets are
 * kept in this object's own tables and fields. The run's parameters come from their own table. The
 * per-container tables are keyed by data container name, and setting null for a container removes
 * its entry.
 */
package jet.rptservice.impl;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.TimeZone;

import com.mirevo.resstore.ResourceStore;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataservice.api.JDenyListProvider;
import jet.formula.ParamDesc;
import jet.report.JetRptSortContainer;
import jet.reportset.JetRptReportSet;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.rptservice.api.IDataContainerContext;
import jet.rptservice.api.IFilterControlInfoProvider;
import jet.rptservice.api.ILinkInfoProvider;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.api.ReportEngineEnv;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.PrincipalAttributes;
import jet.rptservice.pub.ReportFullInfo;
import jet.universe.JetUUniverse;
import jet.util.JFieldValueNLSManager;
import jet.util.nls.INLSMap;
import jet.util.nls.NLSApplyParam;

/**
 * The environment of a report view engine: what it takes from its report set engine (catalog,
 * locale, NLS, threads, type, security) through its view center, the parameters of its run, and
 * what a viewer sets on the view (browse filters and sorts, on-screen filters, providers, the
 * runtime info agent, export type, prepared report info).
 */
public class ReportEngineEnvImpl implements ReportEngineEnv {
    /**
     * Must not be null: every getter that delegates dereferences it and would throw
     * NullPointerException.
     */
    private final ReportViewCenter viewCenter;
    private Hashtable<String, ParamDesc> parameters;
    /**
     * These Hashtables reject null keys and values, so a null dcName throws, and null values are
     * turned into removals by put.
     */
    private final Hashtable<String, IExpression> browseFilters = new Hashtable<String, IExpression>();
    private final Hashtable<String, JetRptSortContainer> browseSorts = new Hashtable<String, JetRptSortContainer>();
    private final Hashtable<String, JetRptSortContainer> browseSortsByOther = new Hashtable<String, JetRptSortContainer>();
    private final Hashtable<String, JetRptSortContainer> majorSorts = new Hashtable<String, JetRptSortContainer>();
    private final Hashtable<String, IExpression> runtimeOSFs = new Hashtable<String, IExpression>();
    private final Hashtable<String, List<IDataContainerContext>> dcContexts = new Hashtable<String, List<IDataContainerContext>>();
    /**
     * No setter exists; callers fill this table through the live map that getDynamicDisplayMap
     * returns.
     */
    private final Hashtable<String, String> dynamicDisplayMap = new Hashtable<String, String>();
    private IFilterControlInfoProvider filterControlInfoProvider;
    private ILinkInfoProvider linkInfoProvider;
    private LinkReportPathProvider linkReportPathProvider;
    private RuntimeInfoAgent runtimeInfoAgent;
    private JFieldValueNLSManager nlsManager;
    private ReportFullInfo reportFullInfo;
    private String encoding = "UTF-8";
    /**
     * The JVM default zone is read once, when the object is constructed, so later changes to the
     * default are not seen here.
     */
    private TimeZone timeZone = TimeZone.getDefault();
    /**
     * The default -1 means no export format until setExportType is called.
     */
    private int exportType = -1;
    private int reportSortType = 0;
    private boolean pipe, onDemandReport, cacheZip;
    private String imgResourceId;
    private String catServerPath, rptSetServerPath;

    public ReportEngineEnvImpl(ReportViewCenter viewCenter) {
        this.viewCenter = viewCenter;
    }

    /**
     * Nothing is cached; each call walks view center, report center and report set center again,
     * so every getter sees whatever engine the report set center holds at that moment.
     */
    private JRptSetEngine setEngine() {
        return viewCenter.getRptCenter().getRptSetCenter().getRptSetEngine();
    }

    public String getRptName() { return viewCenter.getRptName(); }
    public String getRptViewName() { return viewCenter.getViewName(); }
    public JetUUniverse getUniverse() { return setEngine().getUniverse(); }
    public int getType() { return setEngine().getType(); }
    public boolean isSingleThread() { return setEngine().isSingleThread(); }
    public boolean isDhtmlPipeLine() { return setEngine().isDhtmlPipeline(); }
    public boolean isRSD() { return setEngine().isRsd(); }
    public Locale getLocale() { return setEngine().getLocale(); }
    public NLSApplyParam getNLSParam() { return setEngine().getNLSParam(); }

    public INLSMap getNLSMap() {
        NLSApplyParam p = getNLSParam();
        // Null when the engine has no NLS param; otherwise the param is asked on each call to
        // create a table from its own bundle, and no table is kept here.
        return p == null ? null : p.createNLSTable(p.getNLSBundle());
    }

    public ResourceStore getResourceStore() {
        // Null when the report set engine has no engine env; the chain to the engine is walked
        // twice here.
        return setEngine().getEngineEnv() == null ? null : setEngine().getEngineEnv().getResourceStore();
    }

    public ISecurityProvider getSecurityProvider() {
        return setEngine().getEngineEnv() == null ? null : setEngine().getEngineEnv().getSecurityProvider();
    }

    public JDenyListProvider getDenyListProvider() throws DSException {
        // Any DSException from the report set engine passes to the caller unchanged.
        return setEngine().getAccessDenyListProvider();
    }

    /** The parameters of the run, by upper-case name; an empty table after setParameters(null). */
    public synchronized Hashtable<String, ParamDesc> getParameters() {
        // The table made here is kept, so entries callers put into it last until the next
        // setParameters. Both methods are synchronized, so two first calls share one table.
        if (parameters == null) {
            parameters = new Hashtable<String, ParamDesc>();
        }
        return parameters;
    }

    public synchronized void setParameters(Hashtable params) {
        // The raw table is stored as given, with no check of key or value types. Passing null
        // makes the next getParameters start over with an empty table.
        parameters = params;
    }

    // ---- resources

    /** The catalog's file, under which its images and resources are found. */
    public String getCatLevelResourcePath() {
        JetUUniverse u = getUniverse();
        // Null when the report set engine has no catalog.
        return u == null ? null : u.getFullFileName();
    }

    /** The folder of the report set, ending with a separator. */
    public String getRptLevelResourcePath() {
        return viewCenter.getRptCenter().getRptSetCenter().getRptSet().getPath();
    }

    public String getImgResourceId() {
        // Falls back to the report set's full file name when no id has been set, and setting null
        // restores that fallback.
        return imgResourceId != null ? imgResourceId : viewCenter.getRptCenter().getRptSetCenter().getRptSet().getFullFileName();
    }

    public void setImgResourceId(String id) { imgResourceId = id; }

    public PrincipalAttributes<JetUUniverse> getCataLogAttributes() {
        // A new attributes object is built on each call, and its server path stays null until
        // setServerPaths is called.
        return new PrincipalAttributes<JetUUniverse>(getUniverse(), getCatLevelResourcePath(), catServerPath);
    }

    public PrincipalAttributes<JetRptReportSet> getRptSetAttributes() {
        JetRptReportSet set = viewCenter.getRptCenter().getRptSetCenter().getRptSet();
        // For the report set, its full file name serves as the resource path, whereas the catalog
        // uses getCatLevelResourcePath.
        return new PrincipalAttributes<JetRptReportSet>(set, set.getFullFileName(), rptSetServerPath);
    }

    /** The paths of the catalog and the report set in the server's resource tree. */
    public void setServerPaths(String catalog, String reportSet) {
        catServerPath = catalog;
        rptSetServerPath = reportSet;
    }

    // ---- what a viewer sets

    public IExpression getBrowseFilter(String dcName) { return browseFilters.get(dcName); }
    /**
     * Only boolean expressions are accepted here, although the getter returns them as IExpression.
     */
    public void setBrowseFilter(String dcName, IBooleanExpression filter) { put(browseFilters, dcName, filter); }
    public JetRptSortContainer getBrowseSortContainer(String dcName) { return browseSorts.get(dcName); }
    public void setBrowsSortContainer(String dcName, JetRptSortContainer s) { put(browseSorts, dcName, s); }
    public JetRptSortContainer getBrowseSortByOtherContainer(String dcName) { return browseSortsByOther.get(dcName); }
    public void setBrowseSortByOtherContainer(String dcName, JetRptSortContainer s) { put(browseSortsByOther, dcName, s); }
    public JetRptSortContainer getMajorSortContainer(String dcName) { return majorSorts.get(dcName); }
    public void setMajorSortContainer(String dcName, JetRptSortContainer s) { put(majorSorts, dcName, s); }
    public IExpression getRuntimeOnScreenFilter(String dcName) { return runtimeOSFs.get(dcName); }
    public void setRuntimeOnScreenFilter(String dcName, IExpression filter) { put(runtimeOSFs, dcName, filter); }

    /**
     * Routes a null value to remove, because Hashtable.put throws on null. For example,
     * setMajorSortContainer("dc1", null) drops dc1's sort, and getMajorSortContainer("dc1") then
     * returns null as though none was ever set.
     */
    private static <T> void put(Hashtable<String, T> h, String key, T value) {
        if (value == null) {
            h.remove(key);
        } else {
            h.put(key, value);
        }
    }

    /**
     * The stored list is returned as it is, so changes to it affect what this environment holds.
     */
    public List<IDataContainerContext> getDataContainerContext(String dcName) { return dcContexts.get(dcName); }
    public void setDataContainerContext(String dcName, List<IDataContainerContext> contexts) { put(dcContexts, dcName, contexts); }
    public Map<String, String> getDynamicDisplayMap() { return dynamicDisplayMap; }
    public IFilterControlInfoProvider getFilterControlInfoProvider() { return filterControlInfoProvider; }
    public void setFilterControlInfoProvider(IFilterControlInfoProvider p) { filterControlInfoProvider = p; }
    public ILinkInfoProvider getLinkInfoProvider() { return linkInfoProvider; }
    public void setLinkInfoProvider(ILinkInfoProvider p) { linkInfoProvider = p; }
    public LinkReportPathProvider getLinkReportPathProvider() { return linkReportPathProvider; }
    public void setLinkReportPathProvider(LinkReportPathProvider p) { linkReportPathProvider = p; }
    public RuntimeInfoAgent getRuntimeInfoAgent() { return runtimeInfoAgent; }
    public void setRuntimeInfoAgent(RuntimeInfoAgent agent) { runtimeInfoAgent = agent; }
    public JFieldValueNLSManager getNlsManager() { return nlsManager; }
    public void setNlsManager(JFieldValueNLSManager m) { nlsManager = m; }
    public ReportFullInfo getReportFullInfo() { return reportFullInfo; }
    public void setReportFullInfo(ReportFullInfo info) { reportFullInfo = info; }
    public String getEncoding() { return encoding; }
    public void setEncoding(String e) { encoding = e; }
    public TimeZone getTimeZone() { return timeZone; }
    public void setTimeZone(TimeZone tz) { timeZone = tz; }
    /** The format the result is exported to (0 HTML, 2 PDF, 4 RTF, 5 text, 6 Excel …), -1 for none. */
    public int getExportType() { return exportType; }
    /**
     * No range check is made; any int is kept as given.
     */
    public void setExportType(int t) { exportType = t; }
    public int getReportSortType() { return reportSortType; }
    public void setReportSortType(int t) { reportSortType = t; }
    /**
     * These three flags are false until set.
     */
    public boolean isPipe() { return pipe; }
    public void setPipe(boolean b) { pipe = b; }
    public boolean isOnDemandReport() { return onDemandReport; }
    public void setOnDemandReport(boolean b) { onDemandReport = b; }
    public boolean isCacheZip() { return cacheZip; }
    public void setCacheZip(boolean b) { cacheZip = b; }
}
